/*
 * Base activity for camera barcode scanning: subclasses supply the visible scanner rectangle, and
 * this class ties camera startup to the preview surface's lifecycle. On resume it starts the
 * scanner at once if the surface already exists; otherwise it registers as surface callback and
 * starts when surfaceCreated fires. On pause it stops the preview and closes the camera. Starting
 * opens the camera, gives the overlay the frame in screen pixels and the DecodeHandler the frame
 * in camera pixels, then asks the CameraManager for a decode unless a result is held. The
 * hasResult flag survives recreation through the saved instance state.
 */
package com.dortevia.dortevia.scanner;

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

import c8.CameraManager;

import com.dortevia.dortevia.BaseActivity;
import com.dortevia.dortevia.R;

public abstract class BaseScannerActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String HAS_RESULT_KEY = "has_result";

    /**
     * While true, initScanner does not request a new decode.
     */
    public boolean hasResult;
    /**
     * Tracks whether the preview surface exists, so the camera is opened once per surface and
     * onResume knows whether to wait for surfaceCreated.
     */
    public boolean hasSurface;
    public CameraManager cameraManager;
    public DecodeHandler decodeHandler;
    public HandlerThread decodeThread;
    public Point screenResolution;
    public Messenger scanResultMessenger;
    public BaseScannerView scannerOverlay;
    public SurfaceHolder surfaceHolder;

    /**
     * Scales the visible frame from screen to camera coordinates per axis with truncating integer
     * math. Example: with screen 1080x1920 and camera 1920x1080, a visible left of 108 becomes
     * 108*1920/1080 = 192. Multiplying before dividing keeps precision; a zero screen dimension
     * throws ArithmeticException.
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
     * Opens the camera on the given holder, starts the preview, sets up the scanner frames
     * and requests a scan unless a result is already present.
     *
     * @param holder The initialized holder for preview window.
     */
    private void initScanner(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();

            final Rect scannerFrame = calcVisibleScannerFrame(screenResolution);
            final Rect realScannerFrame = calcRealScannerFrame(cameraManager.getCameraResolution(), screenResolution);

            scannerOverlay.setScannerFrame(scannerFrame);
            decodeHandler.setScannerFrame(realScannerFrame);

            // Skipping the request when a result is already held avoids decoding again after the
            // activity resumes or is recreated.
            if (!hasResult) {
                requestScan(true);
            }
        } catch (CameraException e) {
            showDialog(R.id.camera_problem_dialog);
        }
    }

    /**
     * Returns the scanner rectangle in screen pixels; the overlay uses it as is, and the decoder
     * gets it after calcRealScannerFrame scales it.
     */
    public abstract Rect calcVisibleScannerFrame(Point screenResolution);

    public ProgressDialog createProgressDialog(final String text) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(text);

        return progressDialog;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Only the camera problem id is built here; any other id goes to the superclass.
        if (id != R.id.camera_problem_dialog) {
            dialog = super.onCreateDialog(id);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(R.string.permissions_denied);
            alertDialogBuilder.setCancelable(true);
            // Settings opens this app's system details screen, where its permissions can be
            // changed.
            alertDialogBuilder.setPositiveButton("Settings",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
            alertDialogBuilder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.cancel();
                }
            });
            alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if(keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true; // Pretend that we handle it and do nothing
                    }
                    return false;
                }
            });

            dialog = alertDialogBuilder.create();
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the decode thread; messages it has not yet handled are dropped.
        decodeThread.quit();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The preview is stopped before the driver closes, which frees the camera for the next
        // onResume to open again.
        cameraManager.stopPreview();
        cameraManager.closeDriver();

        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring the flag keeps a recreated activity from requesting a new scan when it already
        // had a result.
        hasResult = savedInstanceState.getBoolean(HAS_RESULT_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasSurface) {
            initScanner(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HAS_RESULT_KEY, hasResult);
    }

    /**
     * With resetState true the CameraManager's scan state is cleared before the decode request;
     * initScanner always passes true.
     */
    public void requestScan(boolean resetState) {
        if (resetState) {
            cameraManager.resetScanState();
        }

        cameraManager.requestDecode(decodeHandler, scanResultMessenger);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard ignores a repeated surfaceCreated while the surface is already marked live, so
        // the camera is not opened twice.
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
        // Clearing the flag makes the next onResume wait for a new surface instead of starting on
        // one that is gone.
        hasSurface = false;
    }
}
