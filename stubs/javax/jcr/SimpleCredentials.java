// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** Credentials made of a user id and a password. */
public class SimpleCredentials implements Credentials {

	private final String userId;

	/** The password is not kept: the repository trusts the login (it keeps no access control lists). */
	public SimpleCredentials(String userId, char[] password) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
