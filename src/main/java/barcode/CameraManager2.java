/*
 * Owns one android.hardware.Camera. openDriver opens and configures it, and startPreview and
 * stopPreview toggle the previewing flag. requestPreviewFrame delivers one frame as an R.id.decode
 * message. requestAutoFocus starts a loop in which each finished focus schedules another after
 * 2000 ms, until cancelAutoFocus detaches the handler. Most calls act only while the camera is
 * non-null and previewing. Failures are caught and dropped, except in openDriver, which wraps them
 * in CameraException.
 */
package barcode;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.SurfaceHolder;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.AppLogger;

import java.util.List;

public class CameraManager2 {

    private final String TAG = CameraManager2.class.getCanonicalName();

    /**
     * Drives preview-size selection and supplies the fallback size.
     */
    private final Point screenResolution;
    /**
     * Null until setCameraParameters runs; getPreviewSize returns it as is.
     */
    private Point cameraResolution;

    /**
     * Rotates the display by 90 degrees and flips the screen aspect ratio used for matching.
     */
    private final boolean portrait;
    private Camera camera;
    /**
     * Set only after startPreview succeeds and cleared by stopPreview. Together with a non-null
     * camera, it gates autofocus, frame requests and stopping.
     */
    private boolean previewing;
    private final AutoFocusCallbackImpl autoFocusCallback;
    private final PreviewCallbackImpl previewCallback;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this manager. A delayed R.id.auto_focus message triggers another focus if the camera is
     * still ready, and errors are ignored.
     */
    private final Handler autoFocusHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case R.id.auto_focus:
                    if (isCameraReady()) {
                        try {
                            camera.autoFocus(autoFocusCallback);
                        } catch (Exception ex) {
                        }
                    }
                    break;
                default:
                    super.handleMessage(message);
            }
        }
    };

    public CameraManager2(Point screenResolution, boolean portrait) {
        this.screenResolution = screenResolution;
        this.portrait = portrait;
        this.autoFocusCallback = new AutoFocusCallbackImpl();
        this.previewCallback = new PreviewCallbackImpl();
    }

    /**
     * Chooses the size whose width/height ratio is closest to the screen's, breaking exact ties by
     * the larger width + height. Example: portrait 1080x1920 gives a ratio of about 1.778. Both
     * 1280x720 and 1920x1080 match exactly, so 1920x1080 wins with a sum of 3000 against 2000. A
     * null or empty list, or a winner with a zero dimension, gives null.
     */
    private Point findBestPreviewSize(Point screenResolution, List<Camera.Size> availablePreviewSizes) {
        int bestPreviewWidth = 0, bestPreviewHeight = 0;
        float bestPreviewDiff = Float.MAX_VALUE;
        int bestPreviewSize = 0;
        float screenAspectRatio = (float) (portrait ? screenResolution.y / (double) screenResolution.x : screenResolution.x
                / (double) screenResolution.y);

        // Try to find the one with the same aspect ratio
        if (availablePreviewSizes == null || availablePreviewSizes.isEmpty()) {
            return null;
        }

        for (Camera.Size availablePreviewSize : availablePreviewSizes) {
            int previewWidth = availablePreviewSize.width, previewHeight = availablePreviewSize.height;
            final String sizeDump = "Dimens: " + previewWidth + "x" + previewHeight;
            AppLogger.info("io", sizeDump);
            int previewSize = previewWidth + previewHeight;
            float previewAspectRatio = previewWidth / (float) previewHeight;
            float previewDiff = Math.abs(screenAspectRatio - previewAspectRatio);
            // Strict comparison keeps the first of equal candidates unless a later one has a
            // larger width + height.
            if (bestPreviewDiff > previewDiff || (bestPreviewDiff == previewDiff && bestPreviewSize < previewSize)) {
                bestPreviewWidth = previewWidth;
                bestPreviewHeight = previewHeight;
                bestPreviewDiff = previewDiff;
                bestPreviewSize = previewSize;
            }
        }

        if (bestPreviewWidth > 0 && bestPreviewHeight > 0) {
            return new Point(bestPreviewWidth, bestPreviewHeight);
        }

        return null;
    }

    /**
     * Does nothing when no camera is open. If no preview size is found, each screen dimension is
     * rounded down to a multiple of 8, so 1082 becomes 1080. The chosen size only takes effect
     * through setParameters.
     */
    private void setCameraParameters() {
        if (camera == null) {
            return;
        }

        if (portrait) {
            camera.setDisplayOrientation(90);
        }

        Camera.Parameters parameters = camera.getParameters();
        cameraResolution = findBestPreviewSize(screenResolution, parameters.getSupportedPreviewSizes());

        // Sometimes there's an invalid preview size, so null is returned
        if (cameraResolution == null) {
            cameraResolution = new Point((screenResolution.x >> 3) << 3, (screenResolution.y >> 3) << 3);
        }
        final String sizeDump = "Best: " + cameraResolution;
        AppLogger.info("io", sizeDump);

        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
    }

    private boolean isCameraReady() {
        return camera != null && previewing;
    }

    /**
     * Removes any queued refocus and cancels the focus in progress. It then detaches the handler,
     * so a late onAutoFocus cannot schedule another round.
     */
    public void cancelAutoFocus() {
        if (isCameraReady()) {
            try {
                autoFocusHandler.removeMessages(R.id.auto_focus);
                camera.cancelAutoFocus();
                autoFocusCallback.setHandler(null);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Nulling the camera makes later gated calls no-ops. Call stopPreview first, since this leaves
     * previewing unchanged.
     */
    public void closeDriver() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception ex) {
            final String exceptionDump = "Exception :- " + ex.getMessage();
        }
    }

    public Point getPreviewSize() {
        return cameraResolution;
    }

    /**
     * Camera.open() returns null when no back-facing camera exists. The resulting failure, like
     * any other here, is rethrown as CameraException.
     */
    public void openDriver(SurfaceHolder holder) throws CameraException {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            setCameraParameters();
        } catch (Exception ex) {
            throw new CameraException(ex);
        }
    }

    /**
     * Installing the handler before autoFocus is what lets the callback keep the focus loop going.
     */
    public void requestAutoFocus() {
        try {
            if (isCameraReady()) {
                autoFocusCallback.setHandler(autoFocusHandler);
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception ex) {
            final String exceptionDump = "Exception :- " + ex.getMessage();
        }
    }

    /**
     * The handlers are stored on the callback so that stopPreview can detach them before a pending
     * frame arrives.
     */
    public void requestPreviewFrame(Handler callbackHandler, Messenger callbackMessenger) {
        if (isCameraReady()) {
            previewCallback.setHandlers(callbackHandler, callbackMessenger);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * previewing is set only after the camera call returns, so a failed start leaves it false.
     */
    public void startPreview() {
        try {
            if (camera != null && !previewing) {
                camera.startPreview();
                previewing = true;
            }
        } catch (Exception ex) {
            final String exceptionDump = "Exception :- " + ex.getMessage();
        }
    }

    /**
     * cancelAutoFocus is itself gated on previewing, so previewing is cleared only after it runs.
     * Clearing the handlers stops a pending one-shot frame from being forwarded.
     */
    public void stopPreview() {
        try {
            if (isCameraReady()) {
                camera.stopPreview();
                previewCallback.clearHandlers();
                cancelAutoFocus();
                previewing = false;
            }
        } catch (Exception ex) {
            final String exceptionDump = "Exception :- " + ex.getMessage();
        }
    }

    /**
     * On every completion, successful or not, posts R.id.auto_focus 2000 ms later if a handler is
     * set. A null handler ends the loop.
     */
    private static class AutoFocusCallbackImpl implements Camera.AutoFocusCallback {

        private Handler handler;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(R.id.auto_focus, 2000L);
            }
        }
    }

    /**
     * Forwards a frame only when both a handler and a messenger are set. The message carries width
     * in arg1, height in arg2, the bytes in obj, and the messenger in replyTo, which is the layout
     * DecodeHandler reads.
     */
    private static class PreviewCallbackImpl implements Camera.PreviewCallback {

        private Handler handler;
        private Messenger messenger;

        public void setHandlers(Handler handler, Messenger messenger) {
            this.handler = handler;
            this.messenger = messenger;
        }

        public void clearHandlers() {
            this.handler = null;
            this.messenger = null;
        }

        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            try {
                if (handler != null && messenger != null) {
                    // The dimensions are read from the camera's current parameters so that they
                    // describe this buffer.
                    Camera.Size previewSize = camera.getParameters().getPreviewSize();

                    Message message = handler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, bytes);
                    message.replyTo = messenger;
                    handler.sendMessage(message);
                }
            } catch (Exception ex) {
                final String exceptionDump = "Exception :- " + ex.getMessage();
            }
        }
    }
}
