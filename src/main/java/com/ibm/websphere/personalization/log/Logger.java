package com.ibm.websphere.personalization.log;

import java.util.Arrays;
import java.util.logging.Level;

/**
 * The library's logger: a thin wrapper over a java.util.logging logger named after the class
 * that asked for it. Debug messages go out at FINE, entry, exit and throwing at FINER, errors at
 * SEVERE.
 */
public class Logger {

    private final java.util.logging.Logger _logger;

    Logger(java.util.logging.Logger logger) {
        _logger = logger;
    }

    public boolean isDebugEnabled() {
        return _logger.isLoggable(Level.FINE);
    }

    public boolean isEntryExitEnabled() {
        return _logger.isLoggable(Level.FINER);
    }

    public void entering(String className, String methodName) {
        _logger.entering(className, methodName);
    }

    /**
     * An Object[] is logged as the list of parameters, any other value as the one parameter.
     */
    public void entering(String className, String methodName, Object param) {
        if (param instanceof Object[]) {
            _logger.entering(className, methodName, (Object[]) param);
        } else {
            _logger.entering(className, methodName, param);
        }
    }

    public void exiting(String className, String methodName) {
        _logger.exiting(className, methodName);
    }

    public void exiting(String className, String methodName, Object result) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(className, methodName, describe(result));
        }
    }

    public void debug(String methodName, String message) {
        _logger.logp(Level.FINE, _logger.getName(), methodName, message);
    }

    /**
     * A Throwable is logged with its stack trace; any other object is appended to the message.
     */
    public void debug(String methodName, String message, Object obj) {
        if (!_logger.isLoggable(Level.FINE)) {
            return;
        }
        if (obj instanceof Throwable) {
            _logger.logp(Level.FINE, _logger.getName(), methodName, message, (Throwable) obj);
        } else {
            _logger.logp(Level.FINE, _logger.getName(), methodName, message + ": " + describe(obj));
        }
    }

    public void error(String className, String methodName, String message, Throwable t) {
        _logger.logp(Level.SEVERE, className, methodName, message, t);
    }

    public void throwing(String className, String methodName, Throwable t) {
        _logger.throwing(className, methodName, t);
    }

    private static String describe(Object obj) {
        if (obj instanceof Object[]) {
            return Arrays.deepToString((Object[]) obj);
        }
        return String.valueOf(obj);
    }
}
