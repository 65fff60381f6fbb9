package com.ibm.websphere.personalization;

/**
 * A checked exception that carries a message key and the arguments for that message rather
 * than finished text; subclasses look the text up in their message bundle.
 */
public class PersonalizationException extends Exception {

    private final String _errorKey;
    private final String[] _messageArgs;

    /**
     * @param errorKey the message key
     * @param messageArgs the message arguments, or null
     */
    public PersonalizationException(String errorKey, String[] messageArgs) {
        super(errorKey);
        _errorKey = errorKey;
        _messageArgs = messageArgs;
    }

    /**
     * @param errorKey the message key
     * @param messageArgs the message arguments, or null
     * @param cause the wrapped exception
     */
    public PersonalizationException(String errorKey, String[] messageArgs, Throwable cause) {
        super(errorKey, cause);
        _errorKey = errorKey;
        _messageArgs = messageArgs;
    }

    public String getErrorKey() {
        return _errorKey;
    }

    /**
     * @return the arguments as given to the constructor, null included
     */
    public String[] getMessageArgs() {
        return _messageArgs;
    }
}
