/*
 * Runs camera scanning for a host that supplies a surface, overlay, messenger and ScannerListener,
 * combining the DecodeHandler barcode path with Mobile Vision text recognition.
 * createDefaultScannerEngine builds the CameraManager and decode thread, and the setters supply
 * the rest. startScanning or surfaceCreated then opens the camera, starts text recognition and
 * requests a decode. Text blocks whose first line starts with Rx# and holds exactly nine digits
 * reach onSuccess while the listener is alive, after which the text camera source is stopped on
 * the main thread. Startup failures go to onCameraProblem; stopScanning closes the camera, and
 * cleanUpResources ends the decode thread.
 */
package com.dortevia.dortevia.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import c8.CameraManager;
import c8.ScanFormatConfig;
import p2.PermissionCompat;

public class DefaultScannerHelper implements SurfaceHolder.Callback {

    private static final String HAS_RESULT_KEY = "has_result";
    private static final String TAG = "DefaultScannerHelper";
    public Context mContext;
    public CameraSource mCameraSource;
    /**
     * Set by the host through setHasResult or restoreState and cleared by rescan; while true,
     * initScanner skips the decode request.
     */
    public boolean hasResult;
    public boolean hasSurface;
    public CameraManager cameraManager;
    public DecodeHandler decodeHandler;
    public HandlerThread decodeThread;
    public Point screenResolution;
    public Messenger scanResultMessenger;
    public BaseScannerView scannerOverlay;
    public SurfaceHolder surfaceHolder;

    public ScannerListener receiver;
    /**
     * Fractions of the screen width and height used by the visible frame; 1 means the full size.
     */
    public float frameWidthScale = 1;
    public float frameHeightScale = 1;
    /**
     * Fraction of the frame height kept when computing its bottom edge, so only the upper part of
     * the frame is used.
     */
    public float partOfSurfaceViewToShow = 1;

    public DefaultScannerHelper(Context context) {
        mContext = context;
    }

    /**
     * Maps the visible frame to camera pixels per axis, with truncating integer division.
     */
    private Rect calcRealScannerFrame(Point cameraResolution, Point screenResolution) {
        Rect scannerFrame = new Rect(calcVisibleScannerFrame(screenResolution));

        scannerFrame.left = scannerFrame.left * cameraResolution.x / screenResolution.x;
        scannerFrame.right = scannerFrame.right * cameraResolution.x / screenResolution.x;
        scannerFrame.top = scannerFrame.top * cameraResolution.y / screenResolution.y;
        scannerFrame.bottom = scannerFrame.bottom * cameraResolution.y / screenResolution.y;

        return scannerFrame;
    }

    /**
     * Opens the camera on the given holder, starts the preview and text recognition,
     * sets up the scanner frames and requests a scan unless a result is already present.
     *
     * @param holder The initialized holder for preview window.
     */
    private void initScanner(SurfaceHolder holder) {

        try {

            // Any exception from these steps, including runtime ones, goes to onCameraProblem, so
            // receiver must be set before scanning starts.
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            // The text camera source starts on the surfaceHolder field, not the holder passed in,
            // so setSurfaceHolder must be called first.
            startCameraSource();
            final Rect scannerFrame = calcVisibleScannerFrame(screenResolution);
            final Rect realScannerFrame = calcRealScannerFrame(cameraManager.getCameraResolution(), screenResolution);

            scannerOverlay.setScannerFrame(scannerFrame);
            decodeHandler.setScannerFrame(realScannerFrame);

            if (!hasResult) {
                requestScan(true);
            }
        } catch (Exception e) {
            receiver.onCameraProblem();
        }


    }

    private void startCameraSource() {

        // Releasing any earlier source first keeps repeated starts from leaving an old camera
        // source open.
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
        final TextRecognizer textRecognizer = new TextRecognizer.Builder(mContext).build();


        // If the recognizer is not operational, text scanning is skipped without notice and
        // barcode scanning goes on.
        if (!textRecognizer.isOperational()) {
            textRecognizer.release();
            return;
        }

        // Requests the back camera with autofocus, a 1280x1024 preview and two frames per second;
        // CameraSource picks the nearest supported preview size.
        mCameraSource = new CameraSource.Builder(mContext, textRecognizer)

                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .setAutoFocusEnabled(true)
                .setRequestedFps(2.0f)
                .build();


        // The source starts only with camera permission granted; without it, the source is built
        // but never started.
        if (PermissionCompat.checkPermission(mContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                if (mCameraSource != null) {
                    mCameraSource.start(surfaceHolder);
                }
            } catch (Exception e) {
                // The text scanner stays off if the camera source cannot start.
            }
        }


        textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<TextBlock> detections) {

                final SparseArray<TextBlock> items = detections.getDetectedItems();
                if (items.size() != 0) {
                    for (int i = 0; i < items.size(); i++) {
                        final TextBlock myItem = items.valueAt(i);
                        final String numberWithText = myItem.getValue();
                        // Only the first line of each block is examined. Example: "Rx#
                        // 123-456-789\nQty 30" gives first line "Rx# 123-456-789" and digits
                        // "123456789", nine long, so onSuccess gets 123456789; "Rx#12345678" has
                        // eight digits and is ignored.
                        final String rxWithNumbers = numberWithText.split("\n")[0];
                        final String rxNumber = rxWithNumbers.replaceAll("[^0-9]", "");
                        // isAlive lets the listener refuse results once it is gone; several
                        // matching blocks in one batch, or frames that arrive before stop runs,
                        // can each call onSuccess.
                        if (rxWithNumbers.startsWith("Rx#") && rxNumber.length() == 9 && receiver.isAlive()) {
                            receiver.onSuccess(rxNumber);
                                // stop() waits for this frame-processing thread to end, so it
                                // runs on the main thread.
                                if (mCameraSource != null) {
                                    new Handler(Looper.getMainLooper()).post(mCameraSource::stop);
                                }
                        }
                    }
                }
            }
        });
    }

    /**
     * Centers the frame horizontally and pins its top at 100 pixels. Example: a 1080x1920 screen
     * with width scale 0.8, height scale 0.5 and part 0.5 gives left 108, right 972, top 100,
     * bottom 960*0.5+100 = 580.
     */
    public Rect calcVisibleScannerFrame(Point screenResolution) {
        int width = screenResolution.x;
        int actualWidth = (int) (width * frameWidthScale);
        int height = screenResolution.y;
        int actualHeight = (int) (height * frameHeightScale);

        int left = (width - actualWidth) / 2;
        int top = (height - actualHeight) / 2;
        top = 100;

        return new Rect(left, top, left + actualWidth, (int) (actualHeight * partOfSurfaceViewToShow + top));
    }

    /**
     * Must run before scanning: it creates the CameraManager, starts the decode thread and binds a
     * DecodeHandler to that thread's looper, in portrait mode in every case.
     */
    public void createDefaultScannerEngine(ScannerListener scannerListener, Point screenResolution, boolean isPortrait, ScanFormatConfig scanFormatConfig) {

        this.receiver = scannerListener;
        this.screenResolution = screenResolution;
            cameraManager = new CameraManager(screenResolution, true);
        decodeThread = new HandlerThread("Barcode Decoder");
        decodeThread.start();
        decodeHandler = new DecodeHandler(scanFormatConfig, decodeThread.getLooper());
        decodeHandler.setIsPortrait(true);
    }

    public void requestScan(boolean resetState) {
        if (resetState) {
            cameraManager.resetScanState();
        }
        cameraManager.requestDecode(decodeHandler, scanResultMessenger);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initScanner(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Surface changes are ignored.
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Quits the decode thread's looper; until this is called, the thread keeps running after the
     * helper is no longer used.
     */
    public void cleanUpResources() {
        decodeThread.quit();
    }

    public boolean hasResult() {
        return hasResult;
    }

    public void restoreState(Bundle savedInstanceState) {
        hasResult = savedInstanceState.getBoolean(HAS_RESULT_KEY);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(HAS_RESULT_KEY, hasResult);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setDecodeHandler(DecodeHandler decodeHandler) {
        this.decodeHandler = decodeHandler;
    }

    public void setDecodeThread(HandlerThread decodeThread) {
        this.decodeThread = decodeThread;
    }

    public void setFrameHeightScale(float frameHeightScale) {
        this.frameHeightScale = frameHeightScale;
    }

    public void setFrameWidthScale(float frameWidthScale) {
        this.frameWidthScale = frameWidthScale;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public void setPartOfSurfaceViewToShow(float partOfSurfaceViewToShow) {
        this.partOfSurfaceViewToShow = partOfSurfaceViewToShow;
    }

    public void setScanResultMessenger(Messenger scanResultMessenger) {
        this.scanResultMessenger = scanResultMessenger;
    }

    public void setScannerOverlay(BaseScannerView scannerOverlay) {
        this.scannerOverlay = scannerOverlay;
    }

    public void setScreenResolution(Point screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void startScanning() {
        initScanner(surfaceHolder);
    }

    /**
     * Stops text capture but keeps the source for a later start; stopScanning releases it.
     */
    public void stopCameraSource() {
        if (mCameraSource != null)
            mCameraSource.stop();
    }

    /**
     * Closes the barcode camera and releases the text source; startScanning opens both again.
     */
    public void stopScanning() {

        cameraManager.stopPreview();
        cameraManager.closeDriver();
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }

    }

    /**
     * Clears the result flag, then resets scan state before the new decode request.
     */
    public void rescan() {
        hasResult = false;
        requestScan(true);
    }

    public interface ScannerListener {

        void onCameraProblem();

        void onSuccess(String rxNumber);

        boolean isAlive();
    }
}
