/*
 * Lists the barcode formats each scan flow accepts. DecodeHandler restricts its reader to the
 * chosen flow's formats.
 */
package barcode;

import com.google.zxing.BarcodeFormat;

public enum ScanFlow {

    PRESCRIPTION(BarcodeFormat.CODE_128),
    QR(BarcodeFormat.QR_CODE),
    EXTRA_CARE(BarcodeFormat.EAN_13, BarcodeFormat.CODE_128, BarcodeFormat.UPC_A),
    DRUG_INTERACTION(BarcodeFormat.CODE_128, BarcodeFormat.UPC_A),
    EASY_REFILL(BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.ITF);

    ScanFlow(BarcodeFormat... formats) {
        this.formats = formats;
    }

    private BarcodeFormat[] formats;

    /**
     * Returns the enum's own array, so any change a caller makes to it alters the flow's formats.
     */
    public BarcodeFormat[] getFormats() {
        return formats;
    }
}
