/*
 * Decodes camera preview frames into barcodes on the looper it is given, using ZXing's
 * MultiFormatReader limited to the ScanFormatConfig formats and the try-harder hint. A
 * request_decode message carries width in arg1, height in arg2 and the frame bytes in obj. The
 * handler decodes one region of the frame and answers through the message's replyTo messenger. A
 * hit sends decode_success with a bundle of text, format name and cropped greyscale bitmap; a miss
 * sends request_retry. The scanner frame must be set first, and setIsPortrait chooses between
 * rotating and cropping a top band or cropping to the frame.
 */
package com.dortevia.dortevia.scanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import c8.ScanFormatConfig;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.L;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class DecodeHandler extends Handler {
    public static final String BARCODE_FORMAT = "barcode_format";
    public static final String BARCODE_IMAGE = "barcode_bitmap";
    public static final String BARCODE_TEXT = "barcode";
    /**
     * Portrait decoding keeps the top 1/2.5 of the rotated height: a 1280x720 frame rotates to
     * 720x1280, and (int)(1280/2.5f) gives 512 rows.
     */
    private static final float CROP_COEFF = 2.5f;
    private static final String TAG = DecodeHandler.class.getSimpleName();
    private final MultiFormatReader decoder = new MultiFormatReader();
    private Rect scannerFrame;
    private boolean isPortrait;

    public DecodeHandler(final ScanFormatConfig scanFormatConfig, final Looper looper) {
        super(looper);

        final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        final Vector<BarcodeFormat> formats = new Vector<>(Arrays.asList(scanFormatConfig.getFormats()));

        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        decoder.setHints(hints);
    }

    private BarcodeResult decode(int width, int height, byte[] pixels) throws NotFoundException {
        // Without a frame nothing is decoded and null is returned, which handleMessage turns into
        // a retry reply.
        if (scannerFrame == null) {
            L.w(TAG, "Scanner frame is not provided. Is to expensive to decode the picture.");
            return null;
        }

        final int oldWidth = width;
        int oldHeight = height;

        byte[] rotatedPixels = pixels;
        if (isPortrait) {
            // Rotates 90 degrees clockwise: pixel at row i, column j moves to row j, column
            // oldHeight-1-i of an image oldHeight wide. For a 4x2 frame, i=0, j=0 lands at
            // 0*2+2-0-1 = 1. Only the first width*height bytes are copied; any bytes after them
            // stay zero.
            rotatedPixels = new byte[pixels.length];

            for (int i = 0; i < oldHeight; i++) {
                for (int j = 0; j < oldWidth; j++) {
                    rotatedPixels[(j * oldHeight + oldHeight - i) - 1] = pixels[i * oldWidth + j];
                }
            }

            width = oldHeight;
            height = oldWidth;
        }

        // Crop the image and calculate crop settings.
        int left;
        int top;
        int actualWidth;
        int actualHeight;

        if (isPortrait) {
            left = 0;
            top = 0;
            actualWidth = width;
            actualHeight = (int) (height / CROP_COEFF);
        } else {
            // The landscape crop uses the scanner frame, which must be in camera pixels and fit
            // inside the frame, or PlanarYUVLuminanceSource throws IllegalArgumentException, which
            // the ReaderException catch does not handle.
            left = scannerFrame.left;
            top = scannerFrame.top;
            actualWidth = scannerFrame.width();
            actualHeight = scannerFrame.height();
        }

        // The false argument keeps ZXing from mirroring the data horizontally.
        final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedPixels, width, height,
                left, top, actualWidth, actualHeight, false);
        final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        BarcodeResult barcodeResult = null;
        try {
            // When no barcode is found, NotFoundException reaches handleMessage, which catches it
            // as a ReaderException and replies with a retry.
            final Result result = decoder.decodeWithState(bitmap);
            if (result != null) {
                barcodeResult = new BarcodeResult();
                barcodeResult.text = result.getText();
                barcodeResult.format = result.getBarcodeFormat();
                barcodeResult.bitmap = source.renderCroppedGreyscaleBitmap();
            }
        } finally {
            // Resetting in finally clears the reader's state between frames, whether decoding
            // succeeded or threw.
            decoder.reset();
        }

        return barcodeResult;
    }

    @Override
    public void handleMessage(Message m) {
        if (m.what != R.id.request_decode) {
            super.handleMessage(m);
        } else {
            Message msg;

            try {
                final BarcodeResult barcodeResult = decode(m.arg1, m.arg2, (byte[]) m.obj);

                if (barcodeResult == null) {
                    msg = obtainMessage(R.id.request_retry);
                } else {
                    msg = obtainMessage(R.id.decode_success);
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable(BARCODE_IMAGE, barcodeResult.bitmap);
                    bundle.putString(BARCODE_TEXT, barcodeResult.text);
                    // The format goes as its enum name, which BarcodeFormat.valueOf can turn back
                    // into the constant.
                    bundle.putString(BARCODE_FORMAT, barcodeResult.format.name());
                    msg.setData(bundle);
                }
            } catch (ReaderException re) {
                L.e(TAG, "Unable to decode image.");
                msg = obtainMessage(R.id.request_retry);
            }

            try {
                // Senders must set replyTo; if the target is gone, the RemoteException is only
                // logged and the reply is lost.
                m.replyTo.send(msg);
            } catch (RemoteException e) {
                L.e(TAG, "ReplyTo target is no longer exists.", e);
            }
        }
    }

    public void setScannerFrame(Rect scannerFrame) {
        this.scannerFrame = scannerFrame;
    }

    public void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    /**
     * Holds one decode outcome; its private fields are reachable only from code inside
     * DecodeHandler, which fills them in decode.
     */
    public static class BarcodeResult {

        private Bitmap bitmap;
        private String text;
        private BarcodeFormat format;
    }
}
