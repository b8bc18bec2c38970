/*
 * Drives the back camera through Camera2. openCamera sizes a JPEG ImageReader and opens the
 * device; once the device opens, startPreview builds one capture session that feeds both the
 * preview surface and the reader. Callbacks run on the handler of a background HandlerThread, so
 * startBackgroundThread should run before openCamera, which registers that handler. The preview is
 * a repeating request whose flash mode follows flashOn. takePicture sends a single still request
 * to the reader, and the reader's listener hands the image to deliver, which decodes it and
 * reports to the PhotoCaptureCallback. The device, session and reader fields are null whenever the
 * camera is closed.
 */
package com.dortevia.dortevia.photorx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.dortevia.dortevia.util.photoquality.ImageQualityUtility;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 preview and still capture of the back camera for the Photo Rx screen. The preview runs
 * on the texture view; a capture delivers an upright bitmap to the callback, or a failed capture
 * (capture error, unreadable image) as {@code onCaptureCompleted(null, false)}.
 */
class CameraController {
    private static final String TAG = "CameraController";

    private final Activity activity;
    private final PhotoCaptureCallback callback;
    /**
     * Set by setTextureView or openCamera. startPreview reads its SurfaceTexture when the device
     * opens.
     */
    private AutoFitTextureView textureView;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private ImageReader imageReader;
    private CaptureRequest.Builder previewBuilder;
    /**
     * Remembered even when no session is running, so a flash choice made before the preview starts
     * is applied once the session is configured.
     */
    private boolean flashOn;

    CameraController(Activity activity, PhotoCaptureCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    void setTextureView(AutoFitTextureView textureView) {
        this.textureView = textureView;
    }

    private CameraManager manager() {
        return (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    /** The first back-facing camera, or the first camera when none faces back; null without a camera. */
    private String backCameraId() {
        try {
            String[] ids = manager().getCameraIdList();
            for (String id : ids) {
                // Each id's characteristics are read in turn; a null LENS_FACING counts as not
                // back-facing.
                Integer facing = manager().getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) return id;
            }
            // As a fallback, a device with only a front camera returns that camera's id. An empty
            // list returns null, and so does any error while reading the list.
            return ids.length > 0 ? ids[0] : null;
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
            return null;
        }
    }

    boolean isFlashSupported() {
        String id = backCameraId();
        if (id == null) return false;
        try {
            Boolean available = manager().getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            return available != null && available;
        } catch (Exception e) {
            return false;
        }
    }

    boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Torch mode, rather than a single flash, keeps the light on through the preview and the
     * still. Re-issuing the repeating request is what applies the change; before a session exists,
     * only the flag is stored.
     */
    void setFlash(boolean on) {
        flashOn = on;
        if (previewBuilder != null && session != null) {
            previewBuilder.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            try {
                session.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
            } catch (Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }

    void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets callbacks already queued finish but does not wait for the thread to
            // end. The handler field is cleared at the same time.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    void openCamera(int width, int height, AutoFitTextureView view) {
        this.textureView = view;
        String id = backCameraId();
        // Without a camera or the CAMERA permission, this returns quietly: no reader and no device
        // are created, and takePicture will then do nothing.
        if (id == null || activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        configureTransform(width, height, view);
        Size jpeg = jpegSize(id, width, height);
        // maxImages is 1, so only one still can be held at a time, which is why deliver closes
        // each image in a finally block.
        imageReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 1);
        // The reader is created before the device opens because startPreview lists its surface in
        // the capture session. Images arrive on the background handler.
        imageReader.setOnImageAvailableListener(reader -> deliver(reader.acquireLatestImage()), backgroundHandler);
        try {
            manager().openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    // The preview starts only from here, once the device exists. onDisconnected
                    // and onError instead close the device and null it, so takePicture returns
                    // early.
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    /** The largest JPEG output size the camera supports, or the view size when none is reported. */
    private Size jpegSize(String id, int width, int height) {
        try {
            StreamConfigurationMap map = manager().getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
            if (sizes != null && sizes.length > 0) {
                Size best = sizes[0];
                for (Size s : sizes) {
                    // Areas are compared as long values so large sizes can't overflow an int. For
                    // example, 4032x3024 (12,192,768) beats 4000x3000 (12,000,000).
                    if ((long) s.getWidth() * s.getHeight() > (long) best.getWidth() * best.getHeight()) best = s;
                }
                return best;
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
        // ImageReader needs positive dimensions, so a zero view size falls back to 1 in that
        // dimension.
        return new Size(Math.max(width, 1), Math.max(height, 1));
    }

    private void startPreview() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            Surface surface = new Surface(texture);
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            // One session with both surfaces lets the still capture reuse the running session. A
            // surface not listed here can't be a request target later.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession captureSession) {
                            session = captureSession;
                            // This call also starts the preview: setFlash is what issues the
                            // repeating request, so without it the session would be configured but
                            // show nothing.
                            setFlash(flashOn);
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession captureSession) {
                            // A failed configuration leaves session null. takePicture then does
                            // nothing, and setFlash only stores the flag.
                            session = null;
                        }
                    }, backgroundHandler);
        } catch (Exception e) {
            // Any failure here, such as a texture that is not yet available, is only logged, and
            // session stays null.
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    /** Scales and rotates the preview so it fills the view in the display's orientation. */
    void configureTransform(int width, int height, AutoFitTextureView view) {
        if (view == null) return;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, width, height);
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // ROTATION_90 is 1 and ROTATION_270 is 3, so the angle is 90*(1-2) = -90 or 90*(3-2) =
            // 90 degrees about the view's centre. ROTATION_0 leaves the identity matrix.
            matrix.postRotate(90 * (rotation - 2), viewRect.centerX(), viewRect.centerY());
        } else if (rotation == Surface.ROTATION_180) {
            matrix.postRotate(180, viewRect.centerX(), viewRect.centerY());
        }
        view.setTransform(matrix);
    }

    /** Captures a still of the running preview; without an open preview there is nothing to capture. */
    void takePicture() {
        if (cameraDevice == null || session == null) {
            return;
        }
        try {
            // The still request targets only the reader's surface, so the preview surface gets no
            // frame from it.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Uses the same flash mode as the preview, so a lit preview stays lit for the still.
            builder.set(CaptureRequest.FLASH_MODE, flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            session.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(CameraCaptureSession s, CaptureRequest request, android.hardware.camera2.CaptureFailure failure) {
                    // Only failure is reported here. A successful still reaches the callback
                    // through the reader's listener and deliver.
                    callback.onCaptureCompleted(null, false);
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
            // Errors while building or sending the request, such as a closed session, are also
            // reported as a failed capture.
            callback.onCaptureCompleted(null, false);
        }
    }

    private void deliver(Image image) {
        // acquireLatestImage returns null when no image is queued, and that is reported as a
        // failed capture.
        if (image == null) {
            callback.onCaptureCompleted(null, false);
            return;
        }
        try {
            // For JPEG, the whole compressed file sits in plane 0, so copying its remaining bytes
            // gives a complete JPEG to decode.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // decodeByteArray returns null for bytes it can't decode, which also becomes a failed
            // capture.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                callback.onCaptureCompleted(null, false);
            } else {
                callback.onCaptureCompleted(ImageQualityUtility.getInstance().rotateBitmap(bitmap), true);
            }
        } finally {
            // Closing the image frees the reader's single slot; without this, the next capture's
            // image could not be acquired.
            image.close();
        }
    }

    void closeCamera() {
        // Closes the session first, then the device it belongs to, then the reader whose surface
        // they used. Each field is nulled, so a second call, or takePicture afterwards, does
        // nothing.
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
