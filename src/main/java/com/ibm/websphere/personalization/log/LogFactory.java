package com.ibm.websphere.personalization.log;

/**
 * Hands out the library's loggers, one per class, backed by java.util.logging.
 */
public class LogFactory {

    private LogFactory() {
    }

    /**
     * Returns the logger for the given class, named after the class; never null.
     */
    public static Logger getLog(Class cls) {
        return new Logger(java.util.logging.Logger.getLogger(cls.getName()));
    }
}
