/*
 * Wraps a failure from camera setup; openDriver throws it and BaseCaptureActivity catches it.
 */
package barcode;

import app.drug.network.DrugLookupException;

public class CameraException extends DrugLookupException {
    public CameraException(Throwable throwable) {
        super(throwable);
    }
}
