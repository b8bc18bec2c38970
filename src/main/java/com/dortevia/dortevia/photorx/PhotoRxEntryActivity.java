/*
 * Runs a camera screen that captures a prescription photo, shows it for review, and stores it for
 * this side of the prescription. In onResume the camera opens on a background thread, either at
 * once or through surfaceListener when the preview surface appears; onPause closes it again. A
 * capture tap calls cameraController.takePicture. Its result arrives in onCaptureCompleted, which
 * hands the bitmap to ImageQualityUtility for sharpening. onSharpenCompleted keeps the result and
 * switches to the review buttons. Submit encodes and stores that bitmap in the background and then
 * finishes. The canCapture flag, shared by all these steps, decides whether a finished sharpen may
 * still switch the screen to review.
 */
package com.dortevia.dortevia.photorx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.FontCache;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.photoquality.ImageQualityUtility;
import com.dortevia.dortevia.util.photoquality.SharpenListener;

import java.util.HashMap;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;

/**
 * Class to capture, review and send out the photo rx to back end.
 */
public class PhotoRxEntryActivity extends BaseActivity2 implements PhotoCaptureCallback, SharpenListener {

    private static final String LOG_TAG = PhotoRxEntryActivity.class.getName();
    /**
     * The sharpened photo set by onSharpenCompleted. The submit task encodes it to Base64, then
     * recycles it before the activity finishes.
     */
    private Bitmap photoBitmap;
    /**
     * The same pipeline is given to imageView and to each sharpenImage call, so the sharpened
     * result renders in that view.
     */
    private FastImageProcessingPipeline pipeline;

    private Button submitButton;
    private Button captureButton;
    private Button retryButton;
    private LinearLayout overlayLayout;
    private LinearLayout tipsLayout;
    private LinearLayout instructionsLayout;
    private ImageButton flashButton;
    /**
     * Read once from the launching intent's "currentSide" extra; it is null if the extra is
     * absent. It is passed unchanged to PhotoRxUtil.storeImage with the image.
     */
    private String currentSide;
    /**
     * False from a capture tap until a retry, a failed capture or restoreCameraView. While it is
     * true, a sharpen that finishes late stores its bitmap but does not switch to review.
     */
    private boolean canCapture = true;

    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private AutoFitTextureView textureView;
    private CameraController cameraController;
    private FrameLayout cameraContainer;
    private TextView drugListLink;
    private RelativeLayout showTipsArea;
    private RelativeLayout hideTipsArea;

    private FastImageProcessingView imageView;
    private TextView titleText;
    private TextView backLabel;
    private ProgressDialog progressDialog;

    /**
     * Keeps at most one error dialog open; cleared after the dialog's OK has restored the preview.
     */
    private boolean alertShown = false;

    /**
     * Method to show the review state image and relevant buttons.
     */
    private void showReviewState() {
        // Posted with runOnUiThread because onSharpenCompleted calls this method and changes
        // views, so the thread of the caller does not matter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.review));
                captureButton.setVisibility(View.GONE);
                flashButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Installed only when onResume finds the texture not yet available. The camera then opens once
     * the surface exists, and a size change reconfigures the preview transform.
     */
    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            PhotoRxEntryActivity.this.cameraController.openCamera(width, height,textureView);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            PhotoRxEntryActivity.this.cameraController.configureTransform(width, height,textureView);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photorx_entry;
    }

    /**
     * ImageQualityUtility.createInstance must run before the pipeline is built, because that step
     * reads getInstance. setupCameraPreview must run here because onResume, which follows
     * onCreate, reads textureView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageQualityUtility.createInstance(this);
        // The activity is passed twice; it also implements PhotoCaptureCallback, so
        // onCaptureCompleted and onRetakeRequested are the targets for capture results.
        this.cameraController = new CameraController(this,this);
        this.currentSide = getIntent().getStringExtra("currentSide");
        this.backLabel = findViewById(R.id.textView);
        // Made non-cancelable so the user cannot dismiss it while the submit task is storing the
        // image.
        progressDialog = new ProgressDialog(PhotoRxEntryActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.photoCaptureSendingImageTitleText));

        this.overlayLayout = findViewById(R.id.overlayLayout);
        this.titleText = findViewById(R.id.photoBackText);
        this.drugListLink = findViewById(R.id.drugListLink);
        this.tipsLayout = findViewById(R.id.tipsLayout);
        this.instructionsLayout = findViewById(R.id.instructionsLayout);
        this.showTipsArea = findViewById(R.id.showTipsArea);
        this.hideTipsArea = findViewById(R.id.hideTipsArea);

        // When isPhotoTipsFirstTime is false the tips panel shows; otherwise the instructions
        // show. onDestroy sets the flag to false when isFirstTimePhotoUser is false.
        if(!PreferencesHelper.getInstance().isPhotoTipsFirstTime()) {
            tipsLayout.setVisibility(View.VISIBLE);
            instructionsLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.GONE);
            instructionsLayout.setVisibility(View.VISIBLE);
        }

        this.drugListLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo-list-page flag is set before the web screen opens. The URL is the
                // "photorx" sync URL with the "#/drugList" fragment appended.
                PreferencesHelper.getInstance().setPhotoListPage(true);
                String url = SyncUtil.getURL(PhotoRxEntryActivity.this,
                        "photorx", null, null) + "#/drugList";
                startWebBasedActivity(url, getResources().getString(R.string.photoFirstTimeHTMLFileName), true);
            }
        });

        this.imageView = findViewById(R.id.photoView);
        this.pipeline = new FastImageProcessingPipeline(ImageQualityUtility.getInstance());
        this.imageView.setPipeline(this.pipeline);

        // The hide and show areas toggle tips and instructions as a pair, so exactly one of them
        // is visible after each tap.
        this.hideTipsArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoRxEntryActivity.this.tipsLayout.setVisibility(View.GONE);
                PhotoRxEntryActivity.this.instructionsLayout.setVisibility(View.VISIBLE);
            }
        });

        this.showTipsArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoRxEntryActivity.this.tipsLayout.setVisibility(View.VISIBLE);
                PhotoRxEntryActivity.this.instructionsLayout.setVisibility(View.GONE);
            }
        });

        this.captureButton = findViewById(R.id.button_capture);
        this.captureButton.setEnabled(true);
        this.captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.debug(LOG_TAG, "Capturing Photo");
                try {
                    // canCapture is cleared before takePicture, so a capture callback that arrives
                    // quickly already sees the capture as pending. Disabling the button blocks a
                    // second tap until restoreCameraView enables it again.
                    canCapture = false;
                    cameraController.takePicture();
                    captureButton.setEnabled(false);
                    overlayLayout.setBackgroundColor(getResources().getColor(R.color.colorPhotoOverlayAlpha));
                    PhotoRxEntryActivity.this.tipsLayout.setVisibility(View.GONE);
                    PhotoRxEntryActivity.this.instructionsLayout.setVisibility(View.GONE);
                    // The flash is switched off after the picture request, so the next preview
                    // starts with the flash off.
                    if(cameraController.isFlashOn()){
                        cameraController.setFlash(false);
                    }
                } catch (OutOfMemoryError outOfMemoryError) {
                    AppLogger.debug(LOG_TAG, "Out of memory error occurred.");
                    Toast.makeText(PhotoRxEntryActivity.this,
                            getResources().getString(R.string.photoMemoryRestriction),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        this.retryButton = findViewById(R.id.button_retry);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restoreCameraView sets the flag too. Setting it here first means a sharpen
                // finishing in between cannot show the review state.
                PhotoRxEntryActivity.this.canCapture = true;
                restoreCameraView();
            }
        });

        this.submitButton = findViewById(R.id.button_send);
        this.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result is set to RESULT_OK before the upload task starts.
                setResult(RESULT_OK);
                AppLogger.debug(LOG_TAG, "Sending the captured prescription.");
                // The integer passed to execute is not read. onPreExecute shows the dialog on the
                // UI thread, and doInBackground does the encoding and storing off it.
                // onPostExecute dismisses the dialog, recycles the bitmap and finishes. If the
                // bitmap was already recycled, nothing is stored and the activity still finishes.
                new AsyncTask<Integer, Void, Void>() {

                    @Override
                    protected Void doInBackground(Integer... params) {
                        if(!PhotoRxEntryActivity.this.photoBitmap.isRecycled()) {
                            PhotoRxUtil.storeImage(
                                    ImageQualityUtility.getInstance().convertBitmapToBase64(
                                            PhotoRxEntryActivity.this.photoBitmap),
                                    PhotoRxEntryActivity.this.currentSide);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if(!PhotoRxEntryActivity.this.photoBitmap.isRecycled()) {
                            photoBitmap.recycle();
                        }
                        finish();
                        super.onPostExecute(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.show();
                        super.onPreExecute();
                    }
                }.execute(1);
            }
        });

        this.backLabel.setText(getResources().getString(R.string.photoBackTitle));
        this.backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.flashButton = findViewById(R.id.button_flash);
        // Hidden when flash is unsupported; restoreCameraView repeats the same check before
        // showing it again.
        if(!this.cameraController.isFlashSupported()) {
            this.flashButton.setVisibility(View.GONE);
        }

        // The cached typeface is used first. If the cache returns null, the font loads straight
        // from the asset of the same path.
        this.regularTypeface = FontCache.getTypeface("fonts/helveticaneue.ttf", this);
        if(this.regularTypeface == null) {
            this.regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        }

        this.boldTypeface = FontCache.getTypeface("fonts/HelveticaNeueBold.ttf", this);
        if(this.boldTypeface == null) {
            this.boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
        }

        this.titleText.setTypeface(this.regularTypeface);
        this.submitButton.setTypeface(this.boldTypeface);
        this.captureButton.setTypeface(this.boldTypeface);
        // The title uses the regular face; the three action buttons use the bold face.
        this.retryButton.setTypeface(this.boldTypeface);

        setupCameraPreview();
        super.edgeToEdgeImplementation(findViewById(R.id.photo_rx_entry_layout));
    }


    /**
     * Called from each onResume, so every return to this screen logs one page-view event. Most
     * fields are fixed values, and only the login and registration fields depend on
     * authentication. Patient and client ids are added only when the user is authenticated and the
     * stored value is non-empty. The patient id also needs sensitive data to be enabled in the app
     * info response.
     */
    private void trackPageView() {
        HashMap<String, Object> data = new HashMap<>();
        data.put(AnalyticsKeys.AnalyticsField.CVS_PAGE.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_START_MAIL_SERVICE.getValue());
        data.put(AnalyticsKeys.AnalyticsField.CVS_PLATFORM.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_PLATFORM.getValue());
        data.put(AnalyticsKeys.AnalyticsField.CVS_SUBSECTION1.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_START_MAIL_SERVICE_SECTION.getValue());
        data.put(AnalyticsKeys.AnalyticsField.CVS_SUBSECTION2.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_START_MAIL_SERVICE_SECTION.getValue());
        data.put(AnalyticsKeys.AnalyticsField.CVS_SUBSECTION3.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_START_MAIL_SERVICE_SECTION.getValue());
        data.put(AnalyticsKeys.AnalyticsField.CVS_SUBSECTION4.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_START_MAIL_SERVICE_SECTION.getValue());
        data.put(AnalyticsKeys.AnalyticsField.CVS_PAGE_DETAIL.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_START_MAIL_SERVICE_DETAIL.getValue());

        if(sessionManager.isAuthenticated()){
            data.put(AnalyticsKeys.AnalyticsField.CVS_LOGIN_STATE.getValue(),
                    AnalyticsKeys.AnalyticsValue.CVS_LOGIN_STATE.getValue());
            data.put(AnalyticsKeys.AnalyticsField.CVS_REGISTRATION_STATE.getValue(),
                    AnalyticsKeys.AnalyticsValue.CVS_REGISTRATION_STATE.getValue());
        } else {
            data.put(AnalyticsKeys.AnalyticsField.CVS_LOGIN_STATE.getValue(),
                    AnalyticsKeys.AnalyticsValue.CVS_NOT_LOGIN_STATE.getValue());
            data.put(AnalyticsKeys.AnalyticsField.CVS_REGISTRATION_STATE.getValue(),
                    AnalyticsKeys.AnalyticsValue.CVS_UN_REGISTRATION_STATE.getValue());
        }

        // The stored environment position is used as an index into env_array, so it must lie
        // within that array's bounds.
        String[] envArray = getResources().getStringArray(R.array.env_array);
        data.put(AnalyticsKeys.AnalyticsField.CVS_ENVIRONMENT.getValue(),
                envArray[PreferencesHelper.getInstance().getEnvPosition()]);

        // Cast from the application context; getAppInfoResponse is called only inside the
        // authenticated branch.
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if(sessionManager.isAuthenticated()){
            if(app.getAppInfoResponse().isSensitiveDataEnabled()
                    && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")){
                data.put(AnalyticsKeys.AnalyticsField.CVS_PATIENT_ID.getValue(),
                        PreferencesHelper.getInstance().getPatientId());
            }

            if(!PreferencesHelper.getInstance().
                    getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")){
                data.put(AnalyticsKeys.AnalyticsField.CVS_CLIENT_ID.getValue(),
                        PreferencesHelper.getInstance().
                                getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }

        data.put(AnalyticsKeys.AnalyticsField.CVS_MCID.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_MID.getValue());

        // The device field is manufacturer and model joined by one space, for example a "Pixel 7"
        // model yields "<manufacturer> Pixel 7".
        data.put(AnalyticsKeys.AnalyticsField.CVS_DEVICE_VERSION.getValue(),
                Build.MANUFACTURER + " " + Build.MODEL);

        data.put(AnalyticsKeys.AnalyticsField.CC_ENCRYPTION_TEST.getValue(),
                AnalyticsKeys.AnalyticsValue.CVS_ENCRYPTION_TRACK_STATE.getValue());

        AnalyticsTracker.trackEvent(AnalyticsKeys.AnalyticsEvent.CHECK_START_MAIL_SERVICE.getValue(), data,
                AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Every message is logged, even when it is not shown. A second error while a dialog is open is
     * dropped. The non-cancelable dialog can only close through OK, which restores the preview on
     * the UI thread and then allows the next dialog.
     */
    private void showErrorDialog(String errorMessage) {
        AppLogger.debug(LOG_TAG, errorMessage);
        if (this.alertShown) {
            return;
        }

        this.alertShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setTitle(R.string.photoErrorTitle);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restoreCameraView();
                        PhotoRxEntryActivity.this.alertShown = false;
                    }
                });
            }
        });

        AlertDialog errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * The texture view is created in code and added last, so it would draw above the container's
     * other children. The tips and instructions areas are then moved to the front so they stay
     * visible over the camera preview.
     */
    private void setupCameraPreview() {
        this.cameraContainer = (FrameLayout) findViewById(R.id.camera_container);

        View cameraTipsArea = this.cameraContainer.findViewById(R.id.cameraTipsAreaLayout);
        View instructionsArea = this.cameraContainer.findViewById(R.id.insructionsArea);

        this.textureView = new AutoFitTextureView(this);
        this.cameraController.setTextureView(this.textureView);

        if(this.cameraContainer != null && this.textureView != null) {
            this.cameraContainer.addView(this.textureView);
        }
        this.cameraContainer.bringChildToFront(cameraTipsArea);
        this.cameraContainer.bringChildToFront(instructionsArea);
    }

    /**
     * Returns every view to the preview state: capture enabled, review buttons hidden, texture
     * shown and the photo view hidden. The overlay colour 0 is fully transparent. It changes views
     * and the capture flag only; the only call it makes on cameraController is the flash check.
     */
    private void restoreCameraView() {
        this.canCapture = true;
        this.submitButton.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
        this.captureButton.setVisibility(View.VISIBLE);
        this.captureButton.setEnabled(true);
        if(cameraController.isFlashSupported()) {
            this.flashButton.setVisibility(View.VISIBLE);
        }
        this.backLabel.setVisibility(View.VISIBLE);
        this.titleText.setText(getResources().getString(R.string.photo_capture_title));
        this.textureView.setVisibility(View.VISIBLE);
        this.imageView.setVisibility(View.GONE);
        this.overlayLayout.setBackgroundColor(0);
        this.tipsLayout.setVisibility(View.VISIBLE);
        this.instructionsLayout.setVisibility(View.GONE);
        AppLogger.debug(LOG_TAG, "Reinitialising surface.");
    }

    /**
     * On success the preview is swapped for the photo view and sharpening starts; its result
     * returns through onSharpenCompleted. On failure the capture flag is reset and a focus error
     * dialog opens. Its OK restores the preview and re-enables the capture button.
     */
    @Override
    public void onCaptureCompleted(Bitmap bitmap, boolean isCaptured) {
        AppLogger.debug(LOG_TAG, "Photo capture completed.");
        if(isCaptured) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoRxEntryActivity.this.imageView.setVisibility(View.VISIBLE);
                    PhotoRxEntryActivity.this.textureView.setVisibility(View.GONE);
                }
            });

            try {
                // An out-of-memory error during sharpening shows a toast and closes the screen, so
                // no review state appears.
                ImageQualityUtility.getInstance().sharpenImage(bitmap, this.imageView, this.pipeline);
            } catch (OutOfMemoryError outOfMemoryError) {
                AppLogger.debug(LOG_TAG, "Out of memory error occurred.");
                Toast.makeText(this,
                        getResources().getString(R.string.photoMemoryRestriction),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            this.canCapture = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(getResources().getString(R.string.photoCaptureFocusErrorText));
                }
            });
        }
    }

    @Override
    public void onRetakeRequested() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreCameraView();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The home id opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
        // stacked above an existing instance. The back header id behaves like the system back key.
        // Any other id goes to the base class.
        switch (view.getId()) {

            case R.id.image_home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.text_back_header:
                onBackPressed();
                break;

            default:
                super.onClick(view);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_menu, menu);
        // The logout entry is hidden for unauthenticated sessions, so nav_logout in
        // onOptionsItemSelected can only be chosen when logged in.
        if (!this.sessionManager.isAuthenticated()) {
            menu.findItem(R.id.nav_logout).setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the user is no longer a first-time photo user, this turns off the first-time tips
        // flag that onCreate reads.
        if(!PreferencesHelper.getInstance().isFirstTimePhotoUser()) {
            PreferencesHelper.getInstance().setPhotoTipsFirstTime(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.nav_logout:
                // Both session flags are cleared. Stored tokens are blanked only when remember-me
                // is off, so a remembered user keeps them for the next login.
                this.sessionManager.setAuthenticated(false);
                this.sessionManager.setSessionActive(false);
                if(!PreferencesHelper.getInstance().isRememberMe()){
                    PreferencesHelper.getInstance().setToken("");
                    PreferencesHelper.getInstance().setValue(PreferenceKey.TOKEN_ID, "");
                }
                navigateToLogin(false);
                return true;

            case R.id.nav_close:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        // Shutdown runs in the reverse order of onResume: the camera closes before its background
        // thread stops, and both happen before the base class pauses.
        this.cameraController.closeCamera();
        this.cameraController.stopBackgroundThread();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background thread starts before any openCamera call, whether that call is made
        // directly here or later from surfaceListener.
        this.cameraController.startBackgroundThread();

        if (this.textureView.isAvailable()) {
            this.cameraController.openCamera(this.textureView.getWidth(), this.textureView.getHeight(),textureView);
        }
        else {
            this.textureView.setSurfaceTextureListener(this.surfaceListener);
        }
        trackPageView();
    }

    /**
     * The sharpened bitmap is always stored, but the review state appears only while a capture is
     * pending. For example, if retry is tapped before sharpening ends, canCapture is already true,
     * so the bitmap is kept and the preview stays on screen.
     */
    @Override
    public void onSharpenCompleted(Bitmap sharpenedBitmap) {
        AppLogger.debug(LOG_TAG, "Sharpening photo completed.");
        this.photoBitmap = sharpenedBitmap;
        if(!this.canCapture) {
            showReviewState();
        }
    }

}
