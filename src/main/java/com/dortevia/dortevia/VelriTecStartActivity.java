/*
 * Runs the start screen of the refill flow, where the user either scans an Rx barcode with the
 * camera or types an Rx and picks a date of birth. A ViewSwitcher holds both modes: child 0 is the
 * camera preview driven by a BarcodeScannerHelper, which reports back through onSuccess,
 * onCameraProblem and isAccepting, and child 1 is the manual form whose Continue button starts a
 * StartRefillTask. nativeRefillEnabled is read once in onCreate from the app info response and the
 * device model. It decides whether openVelriTec launches VelriTecActivity or a web screen, and
 * whether the lean or the standard analytics pages are sent. The scanner is created lazily by
 * initScanner, started from a delayed call in onResume, has its decoder freed in onPause and is
 * shut down through releaseScanner. Numbered dialogs are built in onCreateDialog, and most are
 * removed after use so that the next showDialog builds them again.
 */
package com.dortevia.dortevia;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;

import app.ui.common.AlertDialogBuilder;
import app.ui.common.AlertDialogBuilder.DialogActionListener;
import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.analytics.ScreenName;
import app.dialogs.MessageDialog;
import app.model.Catalog;

import barcode.BarcodeScannerHelper;
import barcode.ScanFlow;
import barcode.ScanUtil;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.nativeeasyrefill.view.VelriTecActivity;
import com.dortevia.dortevia.scanner.DrugScannerView;
import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.helper.DownloadInfo;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.util.PermissionUtils;
import com.dortevia.dortevia.util.StringUtils;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as its own listener for the date picker built as dialog 1456, and is the ResultCallback
 * passed to BarcodeScannerHelper.start in initScanner. Scan results, camera problems and the
 * isAccepting check therefore all arrive in this activity.
 */
public class VelriTecStartActivity extends VelriTecBaseActivity
        implements DatePickerDialog.OnDateSetListener, BarcodeScannerHelper.ResultCallback {

    private static final String TAG = VelriTecStartActivity.class.getSimpleName();

    /**
     * Vertical scale given to each BarcodeScannerHelper that initScanner builds. Because the field
     * is static, a change applies to every later instance in the same process, not just to this
     * activity.
     */
    private static float previewScale = 0.43f;

    private EditText rxField;
    private EditText dobField;
    private View overlayView;
    /**
     * Full display size in pixels, measured in onCreate. Every initScanner call passes it, so a
     * rebuilt scanner uses the same size as the first one.
     */
    Point screenSize;
    /**
     * Turns true only as the last step of onCreate. Its value is handed to LogoutTask from the
     * session-expired dialog.
     */
    private boolean created;
    private TextView dobLabel;
    /**
     * Created lazily by initScanner and set back to null by releaseScanner. Most callers check for
     * null and rebuild the helper before they use it.
     */
    private BarcodeScannerHelper scanner;
    /**
     * Child 0 is the camera preview and child 1 is the manual Rx and DOB form. Back handling, the
     * cancel and close buttons, releaseScanner and startScanning all branch on which child is
     * displayed.
     */
    private ViewSwitcher viewSwitcher;
    SurfaceHolder surfaceHolder;
    private RelativeLayout manualEntryButton;
    private RelativeLayout rxListButton;
    /**
     * Guard for onDateSet. showDobPicker clears it, and the first onDateSet after that sets it
     * again.
     */
    private boolean dateDialogShown;
    private Button continueButton;
    private Button cancelButton;
    private Button closeButton;
    /**
     * Set by loadNativeRefillFlag in onCreate. It chooses between the native screen and the web
     * flow, chooses lean or standard analytics pages, and controls whether the Rx list button is
     * shown. It stays false when no app info response is present.
     */
    private boolean nativeRefillEnabled;
    /**
     * Parsed value of the "localytics_push" extra, read once in onCreate and compared against the
     * deep link target handled there.
     */
    private String deepLinkTarget;
    InputMethodManager inputMethodManager;

    DrugScannerView scannerView;
    SurfaceView surfaceView;
    MFALogoutViewModel mfaLogoutViewModel;

    /**
     * Turns the app info response into nativeRefillEnabled. The flag is off when the response's
     * native flag is off. It is on for every device when the device list is null or empty.
     * Otherwise it is on only when some entry equals Build.MANUFACTURER, a space and Build.MODEL,
     * ignoring case. For example, manufacturer "Maker" and model "M1" match the entry "maker m1".
     * With no response at all, the field keeps its earlier value.
     */
    private void loadNativeRefillFlag() {
        ResponseData responseData = ((DorteviaApp) getApplication()).getAppInfoResponse();
        if (responseData != null) {
            if (responseData.isNativeVelriTecEnable()) {

                if (responseData.getFeatureEnabledDevices() != null && responseData.getFeatureEnabledDevices().size() > 0) {
                    boolean deviceEnabled = false;
                    // The loop does not stop at a match. Only whether any entry matched changes
                    // the result, so the order of the entries and any duplicates do not matter.
                    for (int i = 0; i < responseData.getFeatureEnabledDevices().size(); i++) {
                        if (responseData.getFeatureEnabledDevices().get(i).equalsIgnoreCase(Build.MANUFACTURER +
                                " " + Build.MODEL)) {
                            deviceEnabled = true;
                        }
                    }

                    if (deviceEnabled == true) {
                        nativeRefillEnabled = true;
                    } else {
                        nativeRefillEnabled = false;
                    }
                } else {
                    nativeRefillEnabled = true;
                }
            } else {
                nativeRefillEnabled = false;
            }
        }

    }

    public void hideResultViews() {
        TextView resultText = findViewById(R.id.scanResult);
        ImageView resultImage = findViewById(R.id.scanSuccessSign);
        // Only visibility changes here; the views keep their content, so showing them again brings
        // back the previous result.
        resultText.setVisibility(View.GONE);
        resultImage.setVisibility(View.GONE);
        rxListButton.setVisibility(View.GONE);
    }

    /**
     * Logs the Enter Rx tap to the LOCALYTICS provider, then opens the flow with an empty Rx. The
     * method value 1 is only written to the debug log by openVelriTec.
     */
    private void onEnterRxClicked() {

        HashMap<String, String> data = new HashMap<String, String>();
        data.put(ParamKey.ER_BUTTON.getLabel(), ActionLabel.NEW_ER_ENTER_RX.getLabel());
        AnalyticsTracker.trackEvent(EventName.NEW_ER_ENTER_RX.getLabel(), data, AnalyticsProvider.LOCALYTICS);
        openVelriTec("", 1);
    }

    /**
     * Shuts the scanner down, frees the decoder and stops the camera, then drops the reference so
     * that the next user rebuilds it through initScanner. It acts only while the preview child is
     * displayed; with the manual form showing, the scanner object is left as it is.
     */
    private void releaseScanner() {
        if (viewSwitcher.getDisplayedChild() == 0) {
            if (scanner != null) {
                scanner.shutdown();
                scanner.releaseDecoder();
                scanner.stopCamera();
                scanner = null;
            }
        }
    }

    /**
     * Switches to the preview and starts the camera, first building the scanner if releaseScanner
     * dropped it or it was never made. It does not call resume; resumeScanning and startScanning
     * do that.
     */
    private void showScannerPreview() {
        viewSwitcher.setDisplayedChild(0);
        if (scanner == null) {
            initScanner(screenSize, scannerView, surfaceHolder);
        }
        scanner.startCamera();
    }

    /**
     * Used when a dialog closes, for example dialog 4327. It restarts both the camera and the
     * decoding, because a manual Continue stops the camera before the duplicate check.
     */
    public void resumeScanning() {
        if (scanner == null) {
            initScanner(screenSize, scannerView, surfaceHolder);
        }
        scanner.startCamera();
        scanner.resume();
    }

    /**
     * Runs from a post delayed by 1000 ms in onResume. The preview views stay hidden, as
     * initScanner left them, until the CAMERA permission is held. Without the permission, a
     * request goes out with code 12, which onRequestPermissionsResult handles. The camera is
     * started and decoding resumed only on the preview child; on the manual child, only the
     * decoder is released.
     */
    private void startScanning() {
        if (scanner == null) {
            initScanner(screenSize, scannerView, surfaceHolder);
        }
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 12);
        } else {
            surfaceView.setVisibility(View.VISIBLE);
            scannerView.setVisibility(View.VISIBLE);
            findViewById(R.id.easy_refill_camera_error).setVisibility(View.VISIBLE);
            findViewById(R.id.scannerNote).setVisibility(View.VISIBLE);
        }

        if (viewSwitcher.getDisplayedChild() == 0) {
            scanner.startCamera();
            scanner.resume();
        } else {
            scanner.releaseDecoder();
        }
    }

    /**
     * Builds a new helper on the application context with fixed width and height scales and the
     * static vertical scale. It attaches the scanner overlay view and the preview surface holder,
     * then starts the helper for the EASY_REFILL flow with this activity as the callback. Both
     * views are hidden here; startScanning or onRequestPermissionsResult makes them visible once
     * the camera permission is known to be held.
     */
    private void initScanner(Point screenSize, DrugScannerView scannerView,
                             SurfaceHolder surfaceHolder) {
        scanner = new BarcodeScannerHelper(this.getApplicationContext());
        scanner.setWidthScale(0.95f);
        scanner.setHeightScale(1.1f);
        scanner.setVerticalScale(previewScale);
        scanner.setScannerView(scannerView);
        scanner.setSurfaceHolder(surfaceHolder);
        surfaceView.setVisibility(View.GONE);
        scannerView.setVisibility(View.GONE);
        scanner.start(this, screenSize, true, ScanFlow.EASY_REFILL);
    }

    /**
     * Runs from the post delayed by 500 ms in onBackPressed. The scanner is therefore released
     * before the base class back handling runs.
     */
    private void backAfterRelease() {
        releaseScanner();
        super.onBackPressed();
    }

    /**
     * Stores the Rx in preferences, then opens either VelriTecActivity or a web screen titled with
     * the easy refill app name. VelriTecActivity gets the Rx as "rx_number" and "list_rx" set to
     * false. When the app info response has a name and a version, the web URL is built from the
     * component list through DownloadInfo.getURL and then SyncUtil.getURL. Otherwise
     * SyncUtil.getURL is called without the list. The method argument is only written to the debug
     * log.
     */
    private void openVelriTec(String rx, int method) {
        AppLogger.debug(TAG, "RX :: " + rx);
        AppLogger.debug(TAG, "Method :: " + method);
        ResponseData rData = ((DorteviaApp) getApplication()).getAppInfoResponse();
        if (rData != null && rData.getAppName() != null && rData.getAppVersion() != null) {
            ArrayList<ComponentDetails> componentList = rData.getComponentList();

            // Every component in the list is visited. Only a component with a matching name
            // launches anything, and the loop keeps going after a match.
            for (ComponentDetails cd : componentList) {
                Boolean isIceTemp = false;
                String url = "";

                // isIceTemp ends up true when the response has isSwitchToICE off, or when the
                // stored isIceTemp preference is off. It stays false only when both are on; for
                // example, switch on and preference off gives true. The value is used only to
                // build the web URL.
                if (!((DorteviaApp) getApplicationContext()).getAppInfoResponse().isSwitchToICE()) {
                    isIceTemp = true;
                } else if (!PreferencesHelper.getInstance().isIceTemp()) {
                    isIceTemp = true;
                }

                // Only a component named "velritec", in any letter case, starts a flow. The Rx
                // is stored in preferences before either the native or the web screen is launched.
                if (cd.getName().equalsIgnoreCase("velritec")) {
                    // The preference is written before either launch, so the native and the web
                    // paths both start with the same stored Rx.
                    PreferencesHelper.getInstance().setRX(rx);
                    if (nativeRefillEnabled) {
                        Intent intent = new Intent(VelriTecStartActivity.this, VelriTecActivity.class);
                        intent.putExtra("rx_number", rx);
                        intent.putExtra("list_rx", false);
                        startActivity(intent);
                    } else {
                        url = SyncUtil.getURL(VelriTecStartActivity.this, "velritec", null, DownloadInfo.getURL(getApplicationContext(), componentList, "velritec", null, null, isIceTemp));
                        String title = getString(R.string.app_name_easy_refill);
                        startWebBasedActivity(url, title, false);
                    }
                }

            }

        } else {
            // Without an app name and version, the same launch happens without looking at the
            // component list.
            PreferencesHelper.getInstance().setRX(rx);
            if (nativeRefillEnabled) {
                Intent intent = new Intent(VelriTecStartActivity.this, VelriTecActivity.class);
                intent.putExtra("rx_number", rx);
                intent.putExtra("list_rx", false);
                startActivity(intent);
            } else {
                String url = SyncUtil.getURL(VelriTecStartActivity.this, "velritec", null, null);
                String title = getString(R.string.app_name_easy_refill);
                startWebBasedActivity(url, title, false);
            }

        }
    }

    /**
     * Shows dialog 1456, the date picker that onPrepareDialog fills before every show, and clears
     * the guard so that the next onDateSet is handled.
     */
    private void showDobPicker() {
        showDialog(1456);
        dateDialogShown = false;
    }

    /**
     * Shows dialog 401 and, in the native flow, tracks a lean error page chosen by length: fewer
     * than 9 characters gives TooFewDigits, and any other length gives TooManyDigits. onSuccess
     * calls it both for native scans whose length is not 9 and for codes that ScanUtil rejects. A
     * rejected code of exactly 9 characters is therefore reported as TooManyDigits. Exceptions
     * from tracking are recorded in Crashlytics and not rethrown.
     */
    private void showScanError(String scanCode) {
        showDialog(401);
        if (nativeRefillEnabled) {
            try {
                if (scanCode.length() < 9) {
                    trackLeanErrorPage("N/A", "N/A", "LeanVelriTec_ScanFailureTooFewDigits");
                } else {
                    trackLeanErrorPage("N/A", "N/A", "LeanVelriTec_ScanFailureTooManyDigits");
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "showScanError");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        // Returns 0. The layout is set directly in onCreate with setContentView.
        return 0;
    }

    /**
     * Enables Continue only when both fields have text. Unless the last error code is 2011, the
     * stored ER fail count must also be below 3. For example, with both fields filled and a count
     * of 3 the button stays disabled, while the same state after error 2011 enables it. It runs
     * from both TextWatchers, from onCreate and from onRestoreInstanceState, and as an override it
     * can also be called by the base class.
     */
    @Override
    protected void onFailureCountUpdated() {
        if (getLastErrorCode() == 2011) {
            continueButton.setEnabled(dobField.length() > 0 && rxField.length() > 0);
        } else {
            continueButton.setEnabled(dobField.length() > 0 && rxField.length() > 0
                    && PreferencesHelper.getInstance().getErFailsCount() < 3);
        }
    }

    @Override
    public void onCameraProblem() {
        // Scanner callback for camera failures. It shows dialog 2131362133 and, in the native
        // flow, tracks the camera-issue lean error page; any exception from tracking is recorded
        // in Crashlytics.
        showDialog(2131362133);
        if (nativeRefillEnabled) {
            try {
                trackLeanErrorPage("N/A", "N/A", "LeanVelriTec_ScanFailureCameraIssue");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onCameraProblem");
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    /**
     * Opens VelriTecVerifyActivity. The "is_scan" extra tells it whether the user came from the
     * preview (true) or from the manual form (false).
     */
    protected void openVerifyScreen(boolean isScan) {
        Intent intent = new Intent(VelriTecStartActivity.this, VelriTecVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_scan", isScan);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean isAccepting() {
        // Lets the scanner deliver results only while the activity is not finishing.
        return !isFinishing();
    }

    @Override
    public void onBackPressed() {
        // From the manual form, back returns to the preview unless the screen was opened with
        // "no_camera". From the preview with a live scanner, backAfterRelease runs 500 ms later
        // and releases the scanner before the base back handling. In every other case the base
        // class handles back at once.
        if (viewSwitcher.getDisplayedChild() == 1 && !getIntent().getBooleanExtra("no_camera", false)) {
            showScannerPreview();
        } else {
            if (viewSwitcher.getDisplayedChild() == 0 && scanner != null) {
                VelriTecStartActivity me = VelriTecStartActivity.this;
                final Handler handler = new Handler();
                handler.postDelayed(() -> me.backAfterRelease(), 500);

            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps for the back button, the cancel, close and continue buttons, the Enter Rx,
        // list and manual buttons, the DOB field and the two camera help views. Any other id goes
        // to the base class.
        switch (v.getId()) {
            case R.id.left_nav_back_button:
                onBackPressed();
                break;
            case R.id.buttonCancel:
                // Cancel with items already in the order goes to the verify screen, flagged by the
                // displayed child. With an empty order it finishes only when both fields are
                // empty; otherwise it asks through dialog 305, which onCreateDialog leaves to the
                // base class.
                ArrayList<Catalog.CatalogItem> items = VelriTecOrderHolder.getOrder().getItems();
                if ((items != null && items.size() > 0)) {
                    openVerifyScreen(viewSwitcher.getDisplayedChild() == 0);
                } else {
                    if (TextUtils.isEmpty(rxField.getText().toString()) &&
                            TextUtils.isEmpty(dobField.getText().toString())) {
                        finish();
                    } else {
                        showDialog(305);
                    }
                }
                break;
            case R.id.enterRxButton:
                onEnterRxClicked();
                break;
            case R.id.viewRxListButton:
                // Opens the native screen in list mode. onCreate shows this button and attaches
                // the listener only for a valid session with the native flow on.
                Intent intent = new Intent(VelriTecStartActivity.this, VelriTecActivity.class);
                intent.putExtra("list_rx", true);
                startActivity(intent);
                break;
            case R.id.enterManuallyButton:
                // Logs a SCAN_RX button tap. It then shows the camera preview, or dialog 5001 when
                // the screen was opened with "no_camera". The keyboard is hidden in both cases.
                HashMap<String, String> data2 = new HashMap<String, String>();
                data2.put(ParamKey.SCREEN_NAME.getLabel(), ActionLabel.ER_DOB_SCREEN_MANUAL.getLabel());
                data2.put(ParamKey.ACTION_NAME.getLabel(), ActionLabel.SCAN_RX.getLabel());
                AnalyticsTracker.trackEvent(EventName.BUTTON_TAP.getLabel(), data2, AnalyticsProvider.LOCALYTICS);
                if (getIntent().getBooleanExtra("no_camera", false)) {
                    showDialog(5001);
                } else {
                    showScannerPreview();
                }
                inputMethodManager.hideSoftInputFromWindow(rxField.getWindowToken(), 0);
                break;
            case R.id.buttonClose:
                // Close behaves like cancel when the order has items. With an empty order it
                // finishes directly, without checking the fields.
                ArrayList<Catalog.CatalogItem> items2 = VelriTecOrderHolder.getOrder().getItems();
                if ((items2 != null && items2.size() > 0)) {
                    openVerifyScreen(viewSwitcher.getDisplayedChild() == 0);
                } else {
                    finish();
                }
                break;
            case R.id.dobInput:
                showDobPicker();
                break;
            case R.id.easy_refill_camera_error:
                // Tracks the scan help page before showing dialog 1016. That dialog's action
                // reports the scan or start page again when it is used.
                trackScanHelpPage();
                showDialog(1016);
                break;
            case R.id.easy_refill_start_camera_error_icon:
                showDialog(105);
                break;
            case R.id.buttonContinue:
                // Logs the Continue tap, stops a live camera, then validates and submits the
                // manual entry.
                HashMap<String, String> data1 = new HashMap<String, String>();
                data1.put(ParamKey.SCREEN_NAME.getLabel(), ActionLabel.ER_DOB_SCREEN.getLabel());
                data1.put(ParamKey.ACTION_NAME.getLabel(), ActionLabel.ER_DOB_CONTINUE.getLabel());
                AnalyticsTracker.trackEvent(EventName.BUTTON_TAP.getLabel(), data1, AnalyticsProvider.LOCALYTICS);
                if (scanner != null) {
                    scanner.stopCamera();
                }
                String rx = rxField.getText().toString();
                String dob = dobField.getText().toString();
                // The DOB is shown in displayDateFormat and sent in isoDateFormat. If parsing
                // fails, the error is recorded and the text is sent as typed.
                try {
                    Date date = displayDateFormat.parse(dob);
                    dob = isoDateFormat.format(date);
                } catch (final ParseException e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onClick");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "btn_continue");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    AppLogger.warning(TAG, e.getMessage(), e);
                }
                if (!TextUtils.isEmpty(rx) && !TextUtils.isEmpty(dob)) {
                    // An Rx must be exactly 9 characters. A shorter one, for example 7 characters,
                    // is logged as RX_TOO_SHORT, and a longer one, for example 10, as INVALID_RX.
                    // When handleFailedAttempt returns false, dialog 303 shows the sorry and
                    // invalid-Rx messages; when it returns true, no dialog is shown here.
                    if (rx.length() != 9) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put(ParamKey.FORM_FIELD.getLabel(), ActionLabel.RX.getLabel());
                        String label = rx.length() < 9 ? ActionLabel.RX_TOO_SHORT.getLabel() : ActionLabel.INVALID_RX.getLabel();

                        data.put(ParamKey.SPECIFIC_ERROR.getLabel(), label);
                        AnalyticsTracker.trackEvent(EventName.ER_FORM_ERROR.getLabel(), data, AnalyticsProvider.LOCALYTICS);
                        if (!handleFailedAttempt()) {
                            Bundle bundle = new Bundle();
                            bundle.putIntArray("messages_int_extra", new int[]{R.string.interract_sorry, R.string.velritec_error_invalid_rx});
                            showDialog(303, bundle);
                        }
                    } else {
                        boolean matchFound = false;
                        ArrayList<Catalog.CatalogItem> items1 = VelriTecOrderHolder.getOrder().getItems();
                        // With items in the order, the DOB is replaced by the "-1" marker, the
                        // same value onSuccess sends. An Rx equal to an item's label shows dialog
                        // 4327 instead of starting a request.
                        if ((items1 != null && items1.size() > 0)) {
                            dob = "-1";
                            Iterator<Catalog.CatalogItem> iterator = items1.iterator();
                            while (iterator.hasNext()) {
                                Catalog.CatalogItem catalogItem = iterator.next();
                                if (catalogItem.getLabel().equals(rx)) {
                                    showDialog(4327);
                                    matchFound = true;
                                    break;
                                }
                            }
                        }
                        if (!matchFound) {
                            // The device UUID is sent without hyphens, so a 36-character UUID
                            // string becomes 32 characters. The task is kept in runningTask with
                            // 1111, the fake device token and a false scan flag, and it runs with
                            // the Rx and either the ISO date or "-1".
                            String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString().replaceAll("-", "");
                            runningTask = new StartRefillTask(this, 1111, deviceId,
                                    DorteviaApp.getFakeDeviceToken(), false);
                            ((StartRefillTask) runningTask).execute(rx, dob);
                        }
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is visible, then removes the title bar.
        // requestWindowFeature has to be called before setContentView, so this order must stay.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.velritec_dob_1);
        // nativeRefillEnabled has to be known before the list button visibility and the deep link
        // check further down.
        loadNativeRefillFlag();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        AnalyticsTracker.trackAction(EventName.EASY_REFILL_SCREEN.getLabel(), AnalyticsProvider.LOCALYTICS);
        VelriTecBaseActivity.advanceStep(ActionLabel.ER_STEP1);

        findViewById(R.id.easy_refill_start_camera_error_icon).setOnClickListener(this);
        findViewById(R.id.easy_refill_camera_error).setOnClickListener(this);
        scannerView = findViewById(R.id.scannerViewER);
        surfaceView = findViewById(R.id.previewViewER);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        AppLogger.info("io", "Screen: " + screenWidth + "x" + screenHeight);
        screenSize = new Point(screenWidth, screenHeight);
        RelativeLayout manualRefillButton = findViewById(R.id.enterRxButton);
        FrameLayout.LayoutParams paramsManual = (FrameLayout.LayoutParams) manualRefillButton.getLayoutParams();
        // Both buttons are placed below 65 percent of the screen height. On a screen 2000 px tall,
        // rlRect is 1300, so Enter Rx gets a top margin of 1450 px and the list button a top
        // margin of 1600 px.
        float rlRect = screenHeight * 0.65f;
        int enterRXMarginTop = (int) (rlRect + 150);
        paramsManual.setMargins(0, enterRXMarginTop, 0, 0);
        paramsManual.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        manualRefillButton.setLayoutParams(paramsManual);

        RelativeLayout listButton = findViewById(R.id.viewRxListButton);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listButton.getLayoutParams();
        int marginTop = (int) (rlRect + 300);
        params.setMargins(0, marginTop, 0, 0);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listButton.setLayoutParams(params);

        // The overlay and the preview surface share one LayoutParams object, sized to the full
        // screen with no margins, so both always cover the same area.
        FrameLayout.LayoutParams sp = (FrameLayout.LayoutParams) scannerView.getLayoutParams();
        sp.width = screenWidth;
        sp.height = screenHeight;
        sp.setMargins(0, 0, 0, 0);
        scannerView.setLayoutParams(sp);
        surfaceView.setLayoutParams(sp);

        surfaceHolder = surfaceView.getHolder();
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        overlayView = findViewById(R.id.overlayER);

        continueButton = (Button) findViewById(R.id.buttonContinue);
        continueButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        closeButton = (Button) findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(this);

        findViewById(R.id.enterRxButton).setOnClickListener(this);

        rxListButton = (RelativeLayout) findViewById(R.id.viewRxListButton);
        // The Rx list button is shown and wired only for a valid session with the native flow on;
        // otherwise it is gone and has no click listener.
        if (((DorteviaApp) getApplication()).getSessionManager().isSessionValid() && nativeRefillEnabled) {
            findViewById(R.id.viewRxListButton).setVisibility(View.VISIBLE);
            findViewById(R.id.viewRxListButton).setOnClickListener(this);
        } else {
            findViewById(R.id.viewRxListButton).setVisibility(View.GONE);
        }

        manualEntryButton = (RelativeLayout) findViewById(R.id.enterManuallyButton);
        manualEntryButton.setOnClickListener(this);

        rxField = (EditText) findViewById(R.id.rxInput);
        rxField.setHint(Html.fromHtml(getString(R.string.easy_refill_enter_rx_hint)));
        // Each edit re-runs the Continue check, so the button follows the field content as the
        // user types.
        rxField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onFailureCountUpdated();
            }
        });

        // Hides any keyboard opened for this window at start-up, using the Enter Rx button's
        // window token.
        inputMethodManager.hideSoftInputFromWindow(findViewById(R.id.enterRxButton).getWindowToken(), 0);

        dobField = (EditText) findViewById(R.id.dobInput);
        dobField.setHint(Html.fromHtml(getString(R.string.dob)));
        dobLabel = (TextView) findViewById(R.id.dob_label);

        dobField.setOnClickListener(this);
        // Focusing the DOB field opens the picker, as a click does, so the date always comes from
        // the picker through onDateSet.
        dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDobPicker();
                }
            }
        });
        dobField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onFailureCountUpdated();
            }
        });

        // Opened with "no_camera", the screen starts on the manual form with the manual button
        // marked as pressed.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("no_camera")) {
            manualEntryButton.setPressed(true);
            viewSwitcher.setDisplayedChild(1);
        }

        // Sets the Continue state for the initial fields, which may be empty.
        onFailureCountUpdated();

        if (getIntent().getExtras() != null) {
            // The extra is read through get and toString, so any value type is accepted. An empty
            // string skips parsing altogether.
            if ((getIntent().getExtras().get("localytics_push") != null)) {
                deepLinkTarget = getIntent().getExtras().get("localytics_push").toString();
                if (!TextUtils.isEmpty(deepLinkTarget)) {
                    deepLinkTarget = SyncUtil.parsePushDeepLink(deepLinkTarget);
                    // Only the "velriTec" deep link target is acted on; it opens the native
                    // screen or the Enter Rx path.
                    if ((deepLinkTarget.equals("velriTec"))) {
                        if (nativeRefillEnabled) {
                            startActivity(new Intent(this, VelriTecActivity.class));
                        } else {
                            onEnterRxClicked();
                        }
                    }
                }
            }
        }
        // created turns true only here, after the layout, the listeners and the deep link handling
        // are done.
        created = true;
        mfaLogoutViewModel = new ViewModelProvider(this).get(MFALogoutViewModel.class);
        super.edgeToEdgeImplementation(findViewById(R.id.easy_refill_start_root_view));
    }

    /**
     * Builds the numbered dialogs. showDialog keeps each built dialog, so handlers that call
     * removeDialog force a fresh build on the next show. Ids not handled here go to the base
     * class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        MessageDialog messageDialog;
        switch (id) {
            // session expired: sign the user out
            case R.id.dialog_logout_failure:
                MessageDialog messageDialogSession = new MessageDialog(this, new int[]{R.string.session_expired_message});

                dialog = messageDialogSession;
                dialog.setCancelable(true);

                messageDialogSession.setCloseButtonText(R.string.common_sign_in);
                messageDialogSession.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Signs out through a LogoutTask on the thread pool executor, passing
                        // whether onCreate has completed and the MFA logout view model.
                        logoutTask = new LogoutTask(VelriTecStartActivity.this, true, created, mfaLogoutViewModel);
                        logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                break;
            case 4325:
                // Close opens the verify screen with is_scan set to true. The positive button
                // rebuilds the scanner if needed and resumes decoding without restarting the
                // camera.
                messageDialog = new MessageDialog(this, new int[]{R.string.velritec_error_existing_rx});
                dialog = messageDialog;
                dialog.setCancelable(true);

                messageDialog.setCloseButtonText(R.string.view_items);
                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(4325);
                        openVerifyScreen(true);
                    }
                });

                messageDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(4325);
                        if (scanner == null) {
                            initScanner(screenSize, scannerView, surfaceHolder);
                        }
                        scanner.resume();
                    }
                }, R.string.velritec_label_scan);

                break;
            case 4326:
                // Close opens the verify screen from the manual side. The positive button only
                // clears the Rx field.
                messageDialog = new MessageDialog(this, new int[]{R.string.dialog_existing_order});
                dialog = messageDialog;
                dialog.setCancelable(true);

                messageDialog.setCloseButtonText(R.string.view_items);
                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(4326);
                        openVerifyScreen(false);
                    }
                });

                messageDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(4326);
                        rxField.setText("");
                    }
                }, R.string.velritec_label_scan);

                break;
            // the entered Rx is already part of the order
            case 4327:
                // Closing restarts the camera and the decoder through resumeScanning, because a
                // manual Continue stops the camera before the match check that leads here.
                messageDialog = new MessageDialog(this, new int[]{R.string.velritec_error_rx_already_added});
                dialog = messageDialog;
                dialog.setCancelable(true);

                messageDialog.setCloseButtonText(R.string.label_ok);
                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(4327);
                        resumeScanning();
                    }
                });

                break;

            case 1456:
                // Created with 1 January 1950, since month 0 is January in Calendar.
                // onPrepareDialog replaces this date with the field's date before every show.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, this,
                        1950, 0, 1);
                dialog = datePickerDialog;
                break;
            case 304:
                // Plain alert with the new-version message and no action listener.
                Dialog alertDialogBuilder2 =
                        new AlertDialogBuilder(this, R.string.common_new_version_message, R.layout.dialog_alert,
                                null, true).getDialog();
                dialog = alertDialogBuilder2;
                break;
            // scan failed or camera problem
            case 401: {
                // The standard error page is tracked only for the web flow; the native flow tracks
                // its lean error page in showScanError. The page is tracked when the dialog is
                // built, and removeDialog in the close listener makes that happen on each show.
                if (!nativeRefillEnabled) {
                    trackErrorPage("N/A_N/A_" + getString(R.string.easy_refill_cam_error));
                }
                messageDialog = new MessageDialog(this, true,
                        new int[]{R.string.easy_refill_cam_error});

                dialog = messageDialog;
                // Back does not dismiss this dialog. Its close listener removes it, rebuilds the
                // scanner if needed and resumes decoding.
                dialog.setCancelable(false);

                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(401);

                        if (scanner == null) {
                            initScanner(screenSize, scannerView, surfaceHolder);
                        }
                        scanner.resume();
                    }
                });
            }
            break;
            // device has no camera
            case 5001: {
                // Close leaves the manual button marked as pressed. The screen stays on whichever
                // child is displayed.
                messageDialog = new MessageDialog(this, new int[]{R.string.easy_refill_no_camera_message});
                dialog = messageDialog;
                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(5001);
                        manualEntryButton.setPressed(true);
                    }
                });
            }
            break;
            case 105: {
                // The screen event fires when the dialog is built, not on every show, because this
                // dialog is never removed here.
                AnalyticsTracker.trackScreen(ScreenName.ER_EASY_REFILL_MANUAL_INFO.getLabel(),
                        AnalyticsProvider.LOCALYTICS);
                dialog = new AlertDialogBuilder(this, R.string.easy_refill_info,
                        R.layout.dialog_easy_refill_manual_info, null, true).getDialog();
            }
            break;
            case 1016: {
                // As with dialog 105, the screen event fires only when the dialog is first built.
                AnalyticsTracker.trackScreen(ScreenName.ER_EASY_REFILL_MANUAL_INFO.getLabel(),
                        AnalyticsProvider.LOCALYTICS);

                dialog = new AlertDialogBuilder(this, R.string.easy_refill_scan_error_info_header,
                        R.layout.dialog_easy_refill_scan_error_info, R.layout.dialog_easy_refill_scan_error_footer,
                        new DialogActionListener() {
                            @Override
                            public void onAction() {
                                // report the page that is visible again
                                if (nativeRefillEnabled) {
                                    trackLeanScanPage();
                                } else {
                                    trackStartPage();
                                }
                            }
                        }, true).getDialog();

            }
            break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // ignore repeated callbacks until the picker is shown again
        if (dateDialogShown) {
            return;
        }
        dateDialogShown = true;

        // Calendar.set changes only the date fields, so the time of day stays the current one. A
        // date of today is therefore not after the new Date() taken next, and it is accepted.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        Date date = calendar.getTime();

        // A future date is logged as DOB_INCORRECT. When handleFailedAttempt returns false, dialog
        // 303 shows the invalid-DOB message; the field keeps its old text either way.
        if (new Date().before(date)) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put(ParamKey.FORM_FIELD.getLabel(), ActionLabel.DOB.getLabel());
            data.put(ParamKey.SPECIFIC_ERROR.getLabel(), ActionLabel.DOB_INCORRECT.getLabel());
            AnalyticsTracker.trackEvent(EventName.ER_FORM_ERROR.getLabel(), data, AnalyticsProvider.LOCALYTICS);
            if (!handleFailedAttempt()) {
                Bundle bundle = new Bundle();
                bundle.putIntArray("messages_int_extra", new int[]{R.string.velritec_error_invalid_dob});
                showDialog(303, bundle);
            }
        } else {
            // Writing the field fires its TextWatcher, which updates the Continue button.
            dobField.setText(displayDateFormat.format(date));
        }
    }

    @Override
    protected void confirmLeaveVelriTec() {
        // Tracks the abandon event before the base class handles leaving.
        trackAbandoned();
        super.confirmLeaveVelriTec();
    }

    @Override
    protected void onDestroy() {
        // releaseScanner acts only on the preview child, so the scanner is shut down here only
        // while the preview is displayed.
        releaseScanner();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A "new_order" extra clears both fields, relabels cancel and close as Skip, shows the DOB
        // inputs again and switches to the manual form.
        if (intent.hasExtra("new_order")) {
            rxField.getText().clear();
            dobField.getText().clear();
            cancelButton.setText(getString(R.string.common_skip));
            closeButton.setText(getString(R.string.common_skip));
            dobLabel.setVisibility(View.VISIBLE);
            dobField.setVisibility(View.VISIBLE);
            viewSwitcher.setDisplayedChild(1);
        }

        // A "new_refill_manual" extra relabels cancel and close as Update. When it is true, the Rx
        // field is cleared, the DOB inputs are hidden, the order's Rx number goes into the hidden
        // DOB field and the manual form is shown; when it is false, the preview is shown. The
        // hidden DOB field still counts in onFailureCountUpdated, which only looks at its length.
        if (intent.hasExtra("new_refill_manual")) {
            cancelButton.setText(getString(R.string.update));
            closeButton.setText(getString(R.string.update));
            if (intent.getBooleanExtra("new_refill_manual", false)) {
                rxField.getText().clear();
                dobLabel.setVisibility(View.GONE);
                dobField.setVisibility(View.GONE);
                dobField.setText(VelriTecOrderHolder.getOrder().getRxNumber());
                viewSwitcher.setDisplayedChild(1);
            } else {
                viewSwitcher.setDisplayedChild(0);
            }
        }
    }

    @Override
    protected void onPause() {
        // Frees the decoder but keeps the scanner object; the delayed startScanning in onResume
        // brings it back. The session listener added in onResume is removed here, so the two calls
        // stay paired.
        super.onPause();
        dobField.clearFocus();
        if (scanner != null) {
            scanner.releaseDecoder();
        }
        sessionManager.removeHandler(sessionListener);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // hide the keyboard and clear focus from both inputs shortly after resuming
        if (rxField != null) {
            // Runs 1000 ms after resume, the same delay as startScanning in onResume. Exceptions
            // are recorded in Crashlytics rather than thrown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(rxField.getWindowToken(), 0);
                        rxField.clearFocus();
                        dobField.clearFocus();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onPostResume");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }, 1000);
        }

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Before each show of dialog 1456, sets the picker to the date in the DOB field, parsed
        // with displayDateFormat into a US-locale Calendar. An empty or unparsable field leaves 1
        // January 1950.
        switch (id) {
            case 1456:
                String dob = dobField.getText().toString();
                int year = 1950;
                int month = 0;
                int day = 1;
                if (!TextUtils.isEmpty(dob)) {
                    try {

                        Calendar calendar = Calendar.getInstance(Locale.US);
                        calendar.setTime(displayDateFormat.parse(dob));
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DATE);
                    } catch (ParseException e) {
                        FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onClick");
                        FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "btn_continue");
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AppLogger.warning(TAG, e.getMessage(), e);
                    }
                }

                ((DatePickerDialog) dialog).updateDate(year, month, day);
                break;
            default:
                super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Handles code 12 from startScanning. A grant shows the preview and the camera help views
        // and stores the permission as granted. A denial shows a toast and hides the help views,
        // leaving the preview hidden as initScanner set it.
        if (requestCode == 12) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.permission_required_title)
                    .setMessage(R.string.permission_required_message);
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                surfaceView.setVisibility(View.VISIBLE);
                scannerView.setVisibility(View.VISIBLE);
                findViewById(R.id.easy_refill_camera_error).setVisibility(View.VISIBLE);
                findViewById(R.id.scannerNote).setVisibility(View.VISIBLE);
                PreferencesHelper.getInstance().setPermissionStatus(permissions[0], true);
            } else {
                Toast.makeText(this, R.string.permission_message, Toast.LENGTH_SHORT).show();
                findViewById(R.id.easy_refill_camera_error).setVisibility(View.GONE);
                findViewById(R.id.scannerNote).setVisibility(View.GONE);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the Continue state and hands the saved bundle to the scanner, building one
        // first if none exists yet.
        super.onRestoreInstanceState(savedInstanceState);
        onFailureCountUpdated();
        if (scanner == null) {
            initScanner(screenSize, scannerView, surfaceHolder);
        }
        scanner.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Scanning starts 1000 ms after resume through startScanning. The session listener is
        // added here and removed in onPause. The page view sent depends on nativeRefillEnabled.
        super.onResume();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanning();
            }
        }, 1000);
        sessionManager.addHandler(sessionListener);
        if (nativeRefillEnabled) {
            trackLeanScanPage();
        } else {
            trackStartPage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The scanner is built if needed so that saveState always has an instance.
        // onRestoreInstanceState passes the same bundle to restoreState.
        if (scanner == null) {
            initScanner(screenSize, scannerView, surfaceHolder);
        }
        scanner.saveState(outState);
    }

    @Override
    protected void onStart() {
        // Connects the back arrow to the base fragment and routes the back button through onClick
        // to onBackPressed.
        super.onStart();
        ImageView backarrow = findViewById(R.id.left_nav_back_icon);
        LinearLayout backBtn = findViewById(R.id.left_nav_back_button);
        fragment.setBackButton(backarrow);
        backBtn.setOnClickListener(this);
    }

    /**
     * Sends the standard easy refill page view to the ADOBE provider. With a valid session, the
     * patient id is added only when sensitive data is enabled and the id is non-empty, and the
     * benefit client id is added whenever it is non-empty. Login and registration states follow
     * the session.
     */
    private void trackStartPage() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL.getTrackingValue());
        if (sessionManager.isSessionValid()) {
            if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }

            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }

        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_DETAIL.getTrackingValue());
        // The environment label is the entry of the environments array at the stored position, so
        // that position must lie within the array.
        String[] environments = getResources().getStringArray(R.array.environments);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().getEnvPosition()]);
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        // The previous page is read before lastVisitedPage is overwritten with this page, so the
        // next tracked page reports this one as its predecessor.
        data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
        PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.EASY_REFILL.getTrackingName());
        AnalyticsTracker.trackPage(AnalyticsEvent.EASY_REFILL.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Sends the same fields as trackStartPage for the error page, adding the given text as the
     * site error message. Dialog 401 passes "N/A_N/A_" followed by the camera error string.
     */
    private void trackErrorPage(String errorCode) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_ERROR.getTrackingValue());

        if (sessionManager.isSessionValid()) {
            if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }

            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }

        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_DETAIL_ERROR.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorCode);
        data.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        String[] environments = getResources().getStringArray(R.array.environments);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().getEnvPosition()]);
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
        PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.EASY_REFILL_ERROR.getTrackingName());
        AnalyticsTracker.trackPage(AnalyticsEvent.EASY_REFILL_ERROR.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Lean variant for the native flow. Here the client id is added only when sensitive data is
     * enabled, and with a valid session a user type of ICE or non-ICE comes from the IceUtil
     * check. The session manager is taken from the application rather than from the inherited
     * field.
     */
    private void trackLeanErrorPage(String errorCode1, String errorCode2, String errorCode3) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());
        SessionManager sessionManager = ((DorteviaApp) getApplication()).getSessionManager();
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (sessionManager.isSessionValid()) {
            if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                            PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }
        if (sessionManager.isSessionValid()) {
            if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
        }
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR_DETAIL.getTrackingValue());
        String[] environments = getResources().getStringArray(R.array.environments);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().getEnvPosition()]);
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        // The three parts are joined with underscores, for example
        // "N/A_N/A_LeanVelriTec_ScanFailureTooFewDigits".
        data.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorCode1 + "_" + errorCode2 + "_" + errorCode3);
        data.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());

        PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName());
        AnalyticsTracker.trackPage(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Page view for the scan help dialog. Its fields match trackStartPage apart from the page
     * name, the page detail and the page stored as last visited.
     */
    private void trackScanHelpPage() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_SCAN_HELP.getTrackingValue());

        if (sessionManager.isSessionValid()) {
            if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }

            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }

        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_SCAN_HELP_DETAIL.getTrackingValue());
        String[] environments = getResources().getStringArray(R.array.environments);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().getEnvPosition()]);
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
        PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.EASY_REFILL_SCAN.getTrackingName());
        AnalyticsTracker.trackPage(AnalyticsEvent.EASY_REFILL_SCAN.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Lean scan page for the native flow, sent from onResume and from the action of dialog 1016.
     * It builds the same session, user type and device fields as trackLeanErrorPage, without the
     * error fields.
     */
    private void trackLeanScanPage() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_SCAN.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (sessionManager.isSessionValid()) {
            if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                            PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }
        if (sessionManager.isSessionValid()) {
            if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
        }
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_SCAN_DETAIL.getTrackingValue());
        String[] environments = getResources().getStringArray(R.array.environments);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().getEnvPosition()]);
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());

        PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_SCAN.getTrackingName());
        AnalyticsTracker.trackPage(AnalyticsEvent.LEAN_REFILL_SCAN.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    @Override
    public void onSuccess(String scanCode) {
        // Codes that ScanUtil accepts pass through StringUtils.removeZerosInTheBeggining before
        // any length check or use.
        if (ScanUtil.isValidScan(scanCode)) {
            scanCode = StringUtils.removeZerosInTheBeggining(scanCode);

            ArrayList<Catalog.CatalogItem> items = VelriTecOrderHolder.getOrder().getItems();
            AnalyticsTracker.trackAction(EventName.ER_SCAN_SUCCESSFUL.getLabel(), AnalyticsProvider.LOCALYTICS);
            // With items already in the order, a valid scan goes straight to StartRefillTask with
            // the "-1" date marker and the scan flag set, skipping openVelriTec.
            if (items != null && items.size() > 0) {
                String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString().replaceAll("-", "");
                runningTask = new StartRefillTask(this, 1111, deviceId,
                        DorteviaApp.getFakeDeviceToken(), true);
                ((StartRefillTask) runningTask).execute(scanCode, "-1");
            } else {
                // With an empty order, the scanner is reset with setHasResult(false), and built
                // first if needed. The native flow accepts only 9 characters: 8 goes to
                // showScanError as too few digits and 10 as too many. The web flow opens with any
                // length.
                if (scanner == null) {
                    initScanner(screenSize, scannerView, surfaceHolder);
                }
                scanner.setHasResult(false);

                if (nativeRefillEnabled) {
                    if (scanCode.length() == 9) {
                        openVelriTec(scanCode, 0);
                    } else {
                        showScanError(scanCode);
                    }
                } else {
                    openVelriTec(scanCode, 0);
                }

            }
        } else {
            // An invalid scan is counted as a scanned-Rx failure of the order before the error is
            // shown; the items already in the order stay.
            VelriTecOrderHolder.getOrder().incrementScannedRxFailures();
            HashMap<String, String> params = new HashMap<>();
            params.put(ParamKey.NEW_ER_ERROR_TYPE.getLabel(), ActionLabel.NEW_ER_ERROR_SCAN_UNSUCCESS.getLabel());
            params.put(ParamKey.NEW_ER_SPECIFIC_ERROR.getLabel(), ActionLabel.NEW_ER_SPECIFIC_ERROR_SCAN_UNSUCCESS.getLabel());
            AnalyticsTracker.trackEvent(EventName.NEW_ER_APP_ERROR.getLabel(), params, AnalyticsProvider.LOCALYTICS);
            showScanError(scanCode);
        }
    }

    @Override
    protected void abandonAndExit() {
        // Clears the shared order before finishing, so the next start begins with no items.
        VelriTecOrderHolder.getOrder().reset();
        finish();
    }

}
