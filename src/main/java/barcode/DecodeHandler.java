/*
 * Decodes camera frames on the looper it is given. Each R.id.decode message may be rotated and
 * cropped, then read by a zxing MultiFormatReader limited to the scan flow's formats with
 * TRY_HARDER. The reply goes to message.replyTo: decode_succeeded with a bundle holding the
 * thumbnail, text and format name, or decode_exception. setScannerFrame must be called first, or
 * every frame fails.
 */
package barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.AppLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class DecodeHandler extends Handler {

    private static final String TAG = "h";

    private final MultiFormatReader reader;
    /**
     * False by default. When true, the frame is rotated and only a top strip is cropped.
     */
    private boolean portrait;
    /**
     * Given in camera-preview coordinates by BaseCaptureActivity, and used for cropping only when
     * not in portrait.
     */
    private Rect scannerFrame;

    public DecodeHandler(ScanFlow scanFlow, Looper looper) {
        super(looper);

        reader = new MultiFormatReader();

        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, new Vector<BarcodeFormat>(Arrays.asList(scanFlow.getFormats())));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Returns null when no frame is set or no result is produced. A NotFoundException from zxing
     * propagates to handleMessage.
     */
    private DecodeResult decode(int width, int height, byte[] data) throws NotFoundException {
        // Check for framing rect
        if (scannerFrame == null) {
            AppLogger.warning(TAG, "Scanner frame is not provided. Is to expensive to decode the picture.");
            return null;
        }

        byte[] source = data;
        int sourceWidth = width;
        int sourceHeight = height;

        // Maps pixel (x, y) to row x, column height - 1 - y of the rotated image. Example: with
        // width 4 and height 2, pixel (1, 0) lands at index 1 * 2 + 2 - 0 - 1 = 3. Only width *
        // height bytes are written, so the rest of the new array stays zero.
        if (portrait) {
            // Rotate the luminance plane by 90 degrees
            source = new byte[data.length];

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    source[(x * height) + height - y - 1] = data[(y * width) + x];
                }
            }

            sourceWidth = height;
            sourceHeight = width;
        }

        int left;
        int top;
        int cropWidth;
        int cropHeight;

        // Portrait ignores scannerFrame and keeps the full width and the top 1/2.5 of the height.
        // A 1280x720 frame rotates to 720x1280 and is cropped to 720x512.
        if (portrait) {
            cropWidth = sourceWidth;
            left = 0;
            top = 0;
            cropHeight = (int) (sourceHeight / 2.5f);
        } else {
            left = scannerFrame.left;
            top = scannerFrame.top;
            cropWidth = scannerFrame.width();
            cropHeight = scannerFrame.height();
        }

        // The final false tells zxing not to mirror the crop horizontally.
        PlanarYUVLuminanceSource planarYUVLuminanceSource = new PlanarYUVLuminanceSource(source, sourceWidth, sourceHeight, left, top, cropWidth, cropHeight, false);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(planarYUVLuminanceSource));

        Result decoderResult = null;

        try {
            decoderResult = reader.decodeWithState(binaryBitmap);
            if (decoderResult != null) {
                DecodeResult decodeResult = new DecodeResult();
                decodeResult.text = decoderResult.getText();
                decodeResult.format = decoderResult.getBarcodeFormat();
                // zxing core renders the cropped luminance as a half-size greyscale thumbnail.
                decodeResult.bitmap = Bitmap.createBitmap(planarYUVLuminanceSource.renderThumbnail(),
                        planarYUVLuminanceSource.getThumbnailWidth(), planarYUVLuminanceSource.getThumbnailHeight(),
                        Bitmap.Config.ARGB_8888);
                return decodeResult;
            } else {
                return null;
            }
        } finally {
            // Resetting in finally clears reader state for the next frame, whether decoding
            // succeeded or threw.
            reader.reset();
        }
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setScannerFrame(Rect scannerFrame) {
        this.scannerFrame = scannerFrame;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                Message replyMessage;
                try {
                    DecodeResult decodeResult = decode(message.arg1, message.arg2, (byte[]) message.obj);
                    if (decodeResult == null) {
                        replyMessage = obtainMessage(R.id.decode_exception);
                    } else {
                        replyMessage = obtainMessage(R.id.decode_succeeded);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("barcode_bitmap", decodeResult.bitmap);
                        bundle.putString("barcode", decodeResult.text);
                        bundle.putString("barcode_format", decodeResult.format.name());
                        replyMessage.setData(bundle);
                    }
                } catch (ReaderException ex) {
                    AppLogger.error(TAG, "Unable to decode image.");
                    replyMessage = obtainMessage(R.id.decode_exception);
                }

                try {
                    message.replyTo.send(replyMessage);
                } catch (RemoteException ex) {
                    AppLogger.error(TAG, "ReplyTo target is no longer exists.", ex);
                }
                break;
            default:
                super.handleMessage(message);
        }
    }

    /**
     * Carries a decode result's thumbnail, text and format back to handleMessage.
     */
    private static class DecodeResult {
        private Bitmap bitmap;
        private String text;
        private BarcodeFormat format;
    }
}
