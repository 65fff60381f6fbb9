// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.security.Principal;

/** The repository's ticket: also tells the logged-in user. */
public interface Ticket extends javax.jcr.Ticket {

	/** The user; its name is the login's user id, the string that lock owners carry. */
	Principal getUser();
}
