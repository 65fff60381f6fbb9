// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr.lock;

/** The repository's lock: also tells whether the repository took it for itself. */
public interface Lock extends javax.jcr.lock.Lock {

	/** True for locks the repository holds internally; false for the locks users take. */
	boolean isInternal();
}
