/*
 * Base activity for camera barcode scanning. On resume it opens the camera once a drawing surface
 * exists, then passes the on-screen frame to scannerView and the camera-space frame to
 * decodeHandler. It then asks cameraManager for a frame to be delivered to decodeHandler, with
 * replies going to replyMessenger. Subclasses must assign the protected collaborators before
 * onResume, since they are used without null checks. hasResult pauses frame requests and survives
 * state saving.
 */
package barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Messenger;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.scanner.BaseScannerView;

public abstract class BaseCaptureActivity extends BaseActivity2 implements SurfaceHolder.Callback {

    /**
     * Either used to start the camera in onResume or given this activity as its callback.
     */
    protected SurfaceHolder surfaceHolder;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. It decides whether onResume starts
     * the camera at once or waits for surfaceCreated.
     */
    protected boolean hasSurface;
    protected BaseScannerView scannerView;
    protected CameraManager2 cameraManager;
    protected Messenger replyMessenger;
    /**
     * Passed to getFramingRect as the screen size. The camera's own resolution comes from
     * cameraManager.getPreviewSize.
     */
    protected Point previewSize;
    protected HandlerThread decodeThread;
    protected DecodeHandler decodeHandler;
    /**
     * While true, initCamera does not request frames. It is saved and restored under "has_result".
     */
    protected boolean hasResult;

    /**
     * Returns the scan frame in the coordinates of the size passed in.
     */
    protected abstract Rect getFramingRect(Point previewSize);

    /**
     * Scales each edge by preview/screen using integer math, multiplying before dividing. Example:
     * left 100 with screen width 1080 and preview width 1920 gives 192000 / 1080 = 177. A zero
     * screen dimension throws ArithmeticException.
     */
    private Rect mapFrameToPreview(Point previewSize, Point screenSize) {
        // Copies the subclass's rect so that scaling does not alter it.
        final Rect framingRect = new Rect(getFramingRect(screenSize));

        framingRect.left = framingRect.left * previewSize.x / screenSize.x;
        framingRect.right = framingRect.right * previewSize.x / screenSize.x;
        framingRect.top = framingRect.top * previewSize.y / screenSize.y;
        framingRect.bottom = framingRect.bottom * previewSize.y / screenSize.y;

        return framingRect;
    }

    /**
     * Order matters here: openDriver sets the camera resolution that mapFrameToPreview reads, so
     * the mapping must come after it. A CameraException shows the error dialog built in
     * onCreateDialog.
     */
    private void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();

            final Rect frame = getFramingRect(previewSize);
            final Rect mapFrame = mapFrameToPreview(cameraManager.getPreviewSize(), previewSize);

            scannerView.setScannerFrame(frame);
            decodeHandler.setScannerFrame(mapFrame);

            if (!hasResult) {
                requestPreview(true);
            }
        } catch (CameraException ex) {
            showDialog(R.id.error_dialog);
        }
    }

    protected ProgressDialog createProgressDialog(String message) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * With auto set, autofocus starts first. The frame request is one-shot, so each frame to
     * decode needs another call. Both calls do nothing unless the camera is open and previewing.
     */
    protected void requestPreview(boolean auto) {
        if (auto) {
            cameraManager.requestAutoFocus();
        }

        cameraManager.requestPreviewFrame(decodeHandler, replyMessenger);
    }

    /**
     * Starts the preview again and asks for a frame, or stops the preview; a screen turns scanning
     * off while it shows a result and on again when the user goes back to scanning.
     */
    protected void setScanEnabled(boolean enabled) {
        // startPreview does nothing if a preview is already running, so a repeated enable only
        // requests another frame.
        if (enabled) {
            cameraManager.startPreview();
            requestPreview(true);
        } else {
            cameraManager.stopPreview();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == R.id.error_dialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.permissionDialogTitle);
            builder.setMessage(R.string.permissionDialogMessage);
            builder.setCancelable(true);
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                    // Open the specific App Info page:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.cancel();
                }
            });
            // Consumes the search key while the dialog is shown; every other key keeps its normal
            // handling.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            return builder.create();
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy() {
        // Quitting the decode thread's looper drops any decode messages still queued.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // stopPreview must run before closeDriver. closeDriver nulls the camera without clearing
        // the previewing flag, and a flag left true would make the next startPreview skip.
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring the flag keeps a shown result from being replaced by fresh scanning after the
        // activity is recreated.
        hasResult = savedInstanceState.getBoolean("has_result");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("has_result", hasResult);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // CALL ONLY WHEN REQUIRE TO DO SOMETHING ON SURFACE CHANGE.
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against starting the camera twice if the surface reports creation again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the camera itself is released in onPause.
        hasSurface = false;
    }
}
