/*
 * Checked exception that carries an optional message and cause and adds no fields or behaviour of
 * its own.
 */
package com.dortevia.dortevia.core.drug.interactions.service;

public class CvsException extends Exception {

    public CvsException() {
        super();
    }

    public CvsException(String message, Throwable cause) {
        super(message, cause);
    }

    public CvsException(Throwable cause) {
        super(cause);
    }
}
