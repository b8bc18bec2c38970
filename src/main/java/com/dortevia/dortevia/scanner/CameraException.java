/*
 * A CvsException subtype, built bare or around a cause; BaseScannerActivity shows its camera
 * problem dialog when it catches one.
 */
package com.dortevia.dortevia.scanner;

import com.dortevia.dortevia.core.drug.interactions.service.CvsException;

/**
 * Camera connection exception.
 */
public class CameraException extends CvsException {

    public CameraException() {
        super();
    }

    public CameraException(Throwable cause) {
        super(cause);
    }
}
