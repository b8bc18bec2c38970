/*
 * Carries a message and, optionally, the underlying cause; callers must catch it or declare it.
 */
package com.dortevia.dortevia.core.exceptions;

/**
 * Checked exception for failures of the app's local data stores (databases, caches).
 */
public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
