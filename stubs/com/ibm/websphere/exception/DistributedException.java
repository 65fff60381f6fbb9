// Stand-in for the application server's DistributedException (the base of its checked
// exceptions), reduced to the two constructors that ui/utils/BaseUIException calls.
package com.ibm.websphere.exception;

/**
 * Stand-in: a checked exception whose message is the given message key.
 */
public class DistributedException extends Exception {

    public DistributedException(String message) {
        super(message);
    }

    public DistributedException(String message, Throwable cause) {
        super(message, cause);
    }
}
