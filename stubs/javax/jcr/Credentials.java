// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** The identity a login is made with. */
public interface Credentials extends java.io.Serializable {

	/** The user id of the login. */
	String getUserId();
}
