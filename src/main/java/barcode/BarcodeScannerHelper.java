/*
 * Runs a camera scan that looks for a nine-digit "Rx#" label. start() must come first: it builds
 * the CameraManager2 decoder and a DecodeHandler on its own "Barcode Decoder" thread, which
 * startPreview and restartPreview then use. When the surface is created, or startCamera is called,
 * startPreview opens the driver, sets up a Play Services CameraSource fed to a TextRecognizer,
 * draws the scan frame on the view and hands a scaled copy to the decoder. The recognizer's
 * processor reports a match through ResultCallback and stops the camera. hasResult, kept across a
 * Bundle, decides whether preview frames are requested after startup.
 */
package barcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.dortevia.dortevia.scanner.BaseScannerView;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

public class BarcodeScannerHelper implements SurfaceHolder.Callback
{
    protected CameraManager2 decoder;
    protected ResultCallback listener;
    protected Messenger messenger;
    protected BaseScannerView scannerView;
    protected SurfaceHolder surfaceHolder;
    protected DecodeHandler decoderHandler;
    protected HandlerThread decoderThread;
    protected Point previewSize;
    protected CameraSource cameraSource;
    protected Context context;
    /**
     * Fractions of the frame size used by createScanRect; all start at 1.0 and are changed only
     * through their setters.
     */
    protected float heightScale;
    protected float widthScale;
    protected float verticalScale;
    /**
     * Stops repeated surfaceCreated calls from opening the preview twice; surfaceDestroyed clears
     * it again.
     */
    protected boolean surfaceReady;
    /**
     * When true, startPreview sets up the camera but requests no decoder frame; resume clears it.
     */
    protected boolean hasResult;

    /**
     * onCameraProblem is called when any step of startPreview throws; isAccepting is checked
     * before each match, and onSuccess receives only the nine digits.
     */
    public interface ResultCallback
    {
        void onCameraProblem();

        boolean isAccepting();

        void onSuccess(String value);
    }

    public BarcodeScannerHelper(Context context)
    {
        this.heightScale = 1.0F;
        this.widthScale = 1.0F;
        this.verticalScale = 1.0F;
        this.context = context;
    }

    /**
     * Maps the scan rect built for frameSize into targetSize coordinates, multiplying before
     * dividing so integer division loses less; e.g. left 108 in a 1080-wide frame becomes
     * 108*1920/1080 = 192 in a 1920-wide target.
     */
    private Rect scaleRect(Point targetSize, Point frameSize)
    {
        Rect scannerRect = createScanRect(frameSize);
        Rect scaledRect;
        scaledRect = new Rect(scannerRect);
        scaledRect.left = (scaledRect.left * targetSize.x / frameSize.x);
        scaledRect.right = (targetSize.x * scaledRect.right / frameSize.x);
        scaledRect.top = (targetSize.y * scaledRect.top / frameSize.y);
        scaledRect.bottom = (targetSize.y * scaledRect.bottom / frameSize.y);
        return scaledRect;
    }

    private void startPreview(SurfaceHolder holder)
    {
        try
        {
            decoder.openDriver(holder);
            decoder.startPreview();
            setUpCamera();
            // The unscaled rect is in view coordinates for drawing; the scaled one is in the
            // decoder's preview coordinates.
            Rect scannerFrame = createScanRect(previewSize);
            Rect scanRect = scaleRect(decoder.getPreviewSize(), previewSize);
            scannerView.setScannerFrame(scannerFrame);
            decoderHandler.setScannerFrame(scanRect);
            if (!hasResult) {
                restartPreview(true);
            }
        }
        catch (Exception e)
        {
            listener.onCameraProblem();
        }
    }

    /**
     * Any earlier CameraSource is released first, so repeated calls never hold two. If the
     * recognizer is not operational it is released and cameraSource stays null. Without camera
     * permission the source is built but not started, and a failing start is only logged.
     */
    private void setUpCamera()
    {
        if (cameraSource != null)
        {
            cameraSource.release();
            cameraSource = null;
        }
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        if (textRecognizer.isOperational())
        {
            cameraSource = new CameraSource.Builder(context, textRecognizer)
                    .setFacing(cameraFacing)
                    .setRequestedPreviewSize(1280, 1024)
                    .setAutoFocusEnabled(true)
                    .setRequestedFps(2.0f)
                    .build();

            int hasCameraPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA);

            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED)
            {
                try
                {
                    if (cameraSource != null)
                        cameraSource.start(surfaceHolder);
                }
                catch (Exception e)
                {
                    Log.e("DefaultScannerHelper", "error occurred at " + e.getMessage());
                }
            }

            // Called on the detector's thread for each processed frame, with every text block
            // found in it.
            Detector.Processor processor = new Detector.Processor()
            {
                @Override
                public void receiveDetections(Detector.Detections detections) {
                    SparseArray<TextBlock> items = detections.getDetectedItems();
                    if (items.size() != 0) {
                        for (int i = 0; i < items.size(); i++) {
                            TextBlock textBlock = items.valueAt(i);
                            String RxString = textBlock.getValue();
                            RxString = RxString.split("\n")[0];
                            String Rx = RxString;
                            // Only the first line of a block is checked; e.g. "Rx# 123-456-789"
                            // strips to "123456789", nine digits, and is reported.
                            Rx = Rx.replaceAll("[^0-9]", "");
                            // Only a first line labelled "Rx#" carrying exactly nine digits counts as a result
                            if (RxString.startsWith("Rx#") && Rx.length() == 9 && listener.isAccepting()) {
                                listener.onSuccess(Rx);
                                // The camera stops after a match, but the loop goes on with the
                                // remaining blocks of the same batch. stop() waits for this
                                // frame-processing thread to end, so it runs on the main thread.
                                if (cameraSource != null) {
                                    new Handler(Looper.getMainLooper()).post(cameraSource::stop);
                                }
                            }
                        }
                    }
                }
                @Override
                public void release() {
                }
            };
            textRecognizer.setProcessor(processor);
        }
        else
        {
            textRecognizer.release();
        }
    }

    /**
     * Centres the rect horizontally with its top fixed at 100; e.g. size 1080x1920, widthScale
     * 0.8, heightScale 0.5, verticalScale 1 gives width 864, left 108, rect (108, 100, 972, 1060).
     */
    protected Rect createScanRect(Point size)
    {
        int top = 100;

        int width = (int) (widthScale * size.x);
        int height = (int) (heightScale * size.y);
        int left = (size.x - width) / 2;
        return new Rect(left, top, width + left, (int) (verticalScale * height + top));
    }

    /**
     * Quitting the looper drops any decode messages still queued on the decoder thread.
     */
    public void shutdown()
    {
        decoderThread.quit();
    }

    public void start(ResultCallback callback, Point size, boolean flag, ScanFlow resultHandler)
    {
        listener = callback;
        previewSize = size;
        decoder = new CameraManager2(size, true);
        decoderThread = new HandlerThread("Barcode Decoder");
        decoderThread.start();
        decoderHandler = new DecodeHandler(resultHandler, decoderThread.getLooper());
        decoderHandler.setPortrait(true);
    }

    /**
     * With relock, autofocus is requested before asking for one more preview frame to be sent to
     * decoderHandler.
     */
    public void restartPreview(boolean relock) {
        if (relock)
            decoder.requestAutoFocus();
        decoder.requestPreviewFrame(decoderHandler, messenger);
    }

    public void resume() {
         hasResult = false;
         restartPreview(true);
    }

    /**
     * Reads the same "has_result" key that saveState writes; the two must stay in step.
     */
    public void restoreState(Bundle bundle)
    {
         hasResult = bundle.getBoolean("has_result");
    }

    public void saveState(Bundle bundle)
    {
        bundle.putBoolean("has_result", hasResult);
    }

    public void setHeightScale(float scale)
    {
        heightScale = scale;
    }

    public void setWidthScale(float scale)
    {
        widthScale = scale;
    }

    public void setHasResult(boolean value)
    {
         hasResult = value;
    }

    public void setVerticalScale(float scale)
    {
        verticalScale = scale;
    }

    public void setScannerView(BaseScannerView view)
    {
        scannerView = view;
    }

    public void setSurfaceHolder(SurfaceHolder holder)
    {
        surfaceHolder = holder;
    }

    /**
     * Uses the holder from setSurfaceHolder and, unlike surfaceCreated, does not check or set
     * surfaceReady.
     */
    public void startCamera() {
        startPreview(surfaceHolder);
    }

    /**
     * Stops only the text-recognition CameraSource; the decoder's preview keeps running until
     * releaseDecoder.
     */
    public void stopCamera() {
        if (cameraSource != null)
            cameraSource.stop();
    }


    /**
     * The decoder preview is stopped before its driver is closed, and cameraSource is nulled so
     * later calls see no source.
     */
    public void releaseDecoder()
    {
        decoder.stopPreview();
        decoder.closeDriver();
        if (cameraSource != null)
        {
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (!surfaceReady)
        {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Stops nothing; the camera runs on until stopCamera or releaseDecoder, and the next
        // surfaceCreated starts the preview again.
        surfaceReady = false;
    }
}
