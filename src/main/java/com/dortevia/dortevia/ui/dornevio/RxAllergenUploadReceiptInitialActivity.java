/*
 * Shows an allergen prescription receipt screen whose texts can come from a JSON label config. It
 * offers camera, gallery and file-browse sources in a dialog that cannot be cancelled, and passes
 * the chosen image to RxCompoundUploadReceiptActivity under the "imagePath" extra. The camera path
 * creates a file under the app's files directory, keeps its absolute path in imagePath (saved
 * across recreation) and forwards that path when the capture returns. Gallery and file picks are
 * both started with request code 101, so onActivityResult forwards their content URI string
 * unchanged. Opening the page and opening the sample receipt each send an Adobe analytics event.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.PermissionUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lets the user add an allergen prescription receipt from the camera, the gallery or a file.
 */
public class RxAllergenUploadReceiptInitialActivity extends RxBaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera intent; onActivityResult matches 0 and forwards imagePath, not
     * the returned intent's data.
     */
    private int REQUEST_CAPTURE_IMAGE = 0;
    /**
     * Code 1 routes to handleGalleryResult, which resolves a MediaStore file path; openGallery
     * itself starts its intent with 101.
     */
    private int REQUEST_PICK_IMAGE = 1;
    /**
     * Code 2 routes to handleBrowseResult, which resolves the path through getPathFromUri and
     * queryImagePath.
     */
    private int REQUEST_BROWSE_FILE = 2;
    /**
     * Absolute path of the file the camera writes into. createImageFile sets it, a failed
     * launchCamera clears it, and the state bundle saves and restores it under the key
     * "imagePath".
     */
    private String imagePath;
    private static final String TAG = RxAllergenUploadReceiptInitialActivity.class.getSimpleName();
    /**
     * Holds "Take Photo", "Choose from Library" or "Browse for File", set by the dialog rows;
     * permission case 15 compares it, ignoring case, to pick gallery or file picker.
     */
    private String selectedOption;
    private CVSHelveticaTextView closeText;
    private Button addReceiptButton;
    /**
     * Filled by loadTextsFromConfig from the "close" key; it stays empty when the config is not
     * applied, and underlineCloseText then shows it as is.
     */
    private String closeLabel = "";
    /**
     * Shows a placeholder frame when the user opens the sample receipt.
     */
    private ImageView previewImage;
    private Button cancelButton;
    private TextView titleText;
    /**
     * Receives accessibility focus when the sample opens, and both focus helpers post their
     * delayed runnables through it.
     */
    private LinearLayout contentLayout2;
    /**
     * Filled from "titleDescription3" and shown, underlined, as the tappable title when
     * EvnoRoSessionHolder is not enabled.
     */
    private String descriptionText = "";
    /**
     * These three rows, like cancelButton, are bound again each time showImageSourceDialog builds
     * a new dialog, so they always refer to the latest dialog.
     */
    private LinearLayout takePhotoLayout;
    private LinearLayout chooseLibraryLayout;
    private LinearLayout browseLayout;

    /**
     * Nine config lines joined by newlines, shown in the receipt_if_missing view.
     */
    private String receiptPoints = "";

    /**
     * Layout id this screen supplies through the base class hook.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_compound_rx_upload_prescription_receipt_initial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can keep the screen long enough for the system to destroy this activity.
        // Restoring imagePath lets the later capture result still find the file.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        addReceiptButton = findViewById(R.id.add_receipt_button);
        previewImage = findViewById(R.id.preview_image);
        closeText = findViewById(R.id.cancel_button);
        contentLayout2 = findViewById(R.id.content_layout2);

        // titleText must be bound before underlineTitleText and the click listener below use it.
        bindTitleView();

        // Must run before the two underline helpers, because they read descriptionText and
        // closeLabel and only this call fills them.
        loadTextsFromConfig();

        //Underline title text
        underlineTitleText();

        // Every tap builds and shows a new source dialog.
        addReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });


        // Tapping the underlined title reveals the demo layout with a placeholder preview. The
        // event on take_photo_layout fires at once, and the posted focus on contentLayout2 follows
        // 50 ms later.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusContentLayout();
                findViewById(R.id.rx_allergen_upload_receipt_demo_layout).setVisibility(View.VISIBLE);
                previewImage.setImageResource(R.drawable.placeholder_frame_4_1x);
                findViewById(R.id.take_photo_layout).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                sendSampleReceiptAnalytics();
            }
        });

        //Underline close text
        underlineCloseText();
        // Closing hides the demo layout and, after the same delay, returns accessibility focus to
        // the title.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rx_allergen_upload_receipt_demo_layout).setVisibility(View.GONE);
                focusTitleView();
            }
        });

        // Sent on each onCreate, so a recreated activity reports the page again.
        sendReceiptPageAnalytics();
    }

    private void bindTitleView() {
        try {
            titleText = findViewById(R.id.title_2);
        }catch (Exception e){
            Log.e(TAG,"error occurred at "+ e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);

        // 10 comes from the camera row's permission request; 15 resumes gallery or file picker
        // depending on selectedOption. Other codes do nothing here.
        switch (requestCode) {
            case 10:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first permission and result are read, which matches the
                    // single-permission requests made by this screen.
                    PreferencesHelper.getInstance().setPermissionStatus(permission[0], true);
                    launchCamera();
                } else {
                    Toast.makeText(RxAllergenUploadReceiptInitialActivity.this, R.string.permission_denied_error_message, Toast.LENGTH_SHORT).show();

                }
                break;
            case 15:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PreferencesHelper.getInstance().setPermissionStatus(permission[0], true);
                    // Any option other than "Choose from Library", including "Browse for File",
                    // opens the file picker.
                    if (selectedOption.equalsIgnoreCase("Choose from Library")) {
                        openGallery();
                    } else {
                        openFilePicker();
                    }
                } else {
                    Toast.makeText(RxAllergenUploadReceiptInitialActivity.this, R.string.permission_denied_error_message, Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path so the capture result can still be forwarded after
        // recreation.
        outState.putString("imagePath", imagePath);
    }

    private void focusContentLayout() {
        // Deferred by 50 ms so focus is requested after the demo layout's visibility change, made
        // in the same click handler, has taken effect.
        contentLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout2.setFocusable(true);
                contentLayout2.requestFocus();
                contentLayout2.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 50);
    }

    private void focusTitleView() {
        // Posted through contentLayout2 but acts on titleText, with the same 50 ms delay as
        // focusContentLayout.
        contentLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleText.setFocusable(true);
                titleText.requestFocus();
                titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 50);
    }

    /**
     * The options dialog cannot be closed by a back press or an outside touch; only the cancel
     * button or picking an option dismisses it. Labels come from the "AORUploadOptions" config
     * only when EvnoRoSessionHolder is not enabled; otherwise the layout's defaults stay.
     */
    public void showImageSourceDialog() {
        // Any failure while building the dialog is logged, and no dialog appears.
        try {
            final Dialog dialog = new Dialog(RxAllergenUploadReceiptInitialActivity.this, R.style.TransparentAlertBox);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Clears the dim flag so the screen behind the transparent dialog stays undimmed.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.rx_upload_receipt_options);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            cancelButton = dialog.findViewById(R.id.cancel_button);
            takePhotoLayout = dialog.findViewById(R.id.take_photo_layout);
            chooseLibraryLayout = dialog.findViewById(R.id.choose_library_layout);
            browseLayout = dialog.findViewById(R.id.browse_layout);

            // Overrides the option and cancel labels from the "AORUploadOptions" object; a parse
            // failure keeps the layout texts and the dialog still opens.
            if(!EvnoRoSessionHolder.isEnabled()) {
                try {
                    JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                    if (jsonObject.has("AORUploadOptions")) {
                        jsonObject = jsonObject.getJSONObject("AORUploadOptions");
                        ((CVSHelveticaTextView)dialog.findViewById(R.id.take_photo_text)).setText(getJsonString("photo",jsonObject));
                        ((CVSHelveticaTextView)dialog.findViewById(R.id.choose_library_text)).setText(getJsonString("library",jsonObject));
                        ((CVSHelveticaTextView)dialog.findViewById(R.id.browse_text)).setText(getJsonString("browse",jsonObject));
                        ((Button) dialog.findViewById(R.id.cancel_button)).setText(getJsonString("cancel", jsonObject));
                    }
                }catch(Exception e) {
                    Log.e(TAG,"error occurred at "+ e.getMessage());
                }
            }
            takePhotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedOption = "Take Photo";
                    // With the permission granted, the dialog closes and the camera opens at once.
                    // Otherwise the dialog stays open while the system prompt runs, and a grant
                    // under code 10 launches the camera from onRequestPermissionsResult.
                    if (PermissionUtils.hasPermission(RxAllergenUploadReceiptInitialActivity.this,
                            Manifest.permission.CAMERA)) {
                        dialog.dismiss();
                        launchCamera();
                    } else {
                        PermissionUtils.requestPermission(
                                RxAllergenUploadReceiptInitialActivity.this, Manifest.permission.CAMERA, 10/*camera*/);
                    }
                }
            });

            chooseLibraryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery starts with no permission check; the dialog is dismissed first.
                    selectedOption = "Choose from Library";
                    dialog.dismiss();
                    openGallery();
                }
            });

            browseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedOption = "Browse for File";
                    dialog.dismiss();
                    openFilePicker();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }

    }

    /**
     * Started with 101, so onActivityResult sends the result to handleDataUriResult as a URI
     * string.
     */
    private void openFilePicker() {
        Intent intent = createFilePickerIntent("image/*");
        startActivityForResult(intent, 101);
    }

    /**
     * True only for URIs whose authority is the system Downloads documents provider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    private void launchCamera() {
        // createImageFile also sets imagePath as a side effect. getUriForFile turns the file into
        // a content URI under the app's FileProvider authority, so the camera app can write to it.
        File file = null;
        try {
            file = createImageFile();
            Uri photoURI = FileProvider.getUriForFile(this, "com.dortevia.dortevia.fileprovider", file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Grants the camera app write access to the output URI; without it the capture could
            // not be stored in the private file.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If no camera app resolves, nothing starts, and imagePath still points at the new
            // empty file.
            if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
            }
        } catch (Exception e) {
            // A failure (for example a null file, or a path the provider does not map) clears
            // imagePath so no stale path is forwarded.
            imagePath = null;
            Log.e(TAG,"error occurred at "+ e.getMessage());
        }
    }

    /*
        Creates the image file where the camera captured image will be stored
     */
    private File createImageFile() {
        File albumF = null;
        try {
            // Photos go in a "CVS_DMR" folder inside the app's internal files directory.
            File albumParentF = new File(getFilesDir(), "CVS_DMR");
            if (!albumParentF.exists() && !albumParentF.mkdirs()) {
                albumParentF.mkdirs();
                albumParentF.createNewFile();
            }
            // Names use the current time in milliseconds, e.g. CVS_<millis>.jpg, so each capture
            // gets its own file.
            albumF = new File(albumParentF, "CVS_" + System.currentTimeMillis() + ".jpg");

            if (!albumF.exists())
                albumF.createNewFile();
            imagePath = albumF.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG,"error occurred at "+ e.getMessage());
        }
        // An IOException from the folder step returns null. One from createNewFile on the photo
        // file returns the File object with imagePath not set.
        return albumF;
    }

    private void openGallery() {
        // ACTION_PICK on external image media. The request code is 101, not REQUEST_PICK_IMAGE, so
        // the result is handled as a data URI.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 101);

    }

    /**
     * Return a Intent with supported mimeTypes and action Intent.ACTION_GET_CONTENT
     * @return  return a intent.
     */
    private Intent createFilePickerIntent(String... mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits choices to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result does nothing; imagePath keeps its value.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE)
                handleGalleryResult(data);
            else if(requestCode == REQUEST_CAPTURE_IMAGE)
                openUploadWithCapturedImage(data);
            else if (requestCode == REQUEST_BROWSE_FILE)
                handleBrowseResult(data);
            else if (requestCode == 101)
                handleDataUriResult(data);
        }
    }

    /**
     * Ignores data, since the camera wrote to the EXTRA_OUTPUT file whose path is held in
     * imagePath.
     */
    private void openUploadWithCapturedImage(Intent data) {
        Intent uploadReceiptIntent = new Intent(RxAllergenUploadReceiptInitialActivity.this, RxCompoundUploadReceiptActivity.class);
        uploadReceiptIntent.putExtra("imagePath", imagePath);
        startActivity(uploadReceiptIntent);
    }

    /**
     * Reads the MediaStore DATA column for the picked URI. If no row comes back, an empty path is
     * forwarded. A null cursor or any other exception is swallowed, and nothing starts.
     */
    private void handleGalleryResult(Intent data){
        if (data != null)
        {
            try
            {
                Uri selectedImageUri = data.getData();

                String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                String imgPath = "";

                //Cursor to get the image path

                Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, "", null, null);
                if (cursor.moveToFirst())
                {
                    // Only the first row is read.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imgPath = cursor.getString(columnIndex);
                }
                if(!cursor.isClosed()) {
                    cursor.close();
                }

                Intent uploadReceiptIntent = new Intent(RxAllergenUploadReceiptInitialActivity.this, RxCompoundUploadReceiptActivity.class);
                uploadReceiptIntent.putExtra("imagePath", imgPath);
                startActivity(uploadReceiptIntent);

            }
            catch (Exception e)  {
            }
        }
    }

    /**
     * Forwards the picked URI's string form as "imagePath" without resolving a file path. A null
     * data URI throws inside the try, and the stack trace is printed.
     */
    private void handleDataUriResult(Intent data) {
        if (data != null)
        {
            try
            {
                Uri selectedImageUri = data.getData();

                String imgPath = selectedImageUri.toString();

                Intent uploadReceiptIntent = new Intent(RxAllergenUploadReceiptInitialActivity.this, RxCompoundUploadReceiptActivity.class);
                uploadReceiptIntent.putExtra("imagePath", imgPath);
                startActivity(uploadReceiptIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The returned path is ignored; navigation happens inside queryImagePath. Exceptions raised
     * anywhere in resolving are reported to Crashlytics with class and function keys.
     */
    private void handleBrowseResult(Intent data) {
        if (data != null)
        {
            try
            {
                Uri selectedImageUri = data.getData();
                getPathFromUri(getApplicationContext(), selectedImageUri);
            }
            catch (Exception ex){
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onSelectFromFiles");
                FirebaseCrashlytics.getInstance().recordException(ex);
                Log.e(TAG,"Failed to get Image from Browse");
            }

        }
    }
    /**
     * Resolves a document or content URI to a file path by provider type. Non-matching document
     * URIs return null.
     */
    public String getPathFromUri(Context context, final Uri uri) {
        String path=null;
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // E.g. a document id "primary:Download/r.jpg" gives type "primary" and the
                // relative path "Download/r.jpg". An id without ':' throws
                // ArrayIndexOutOfBoundsException to the caller.
                final String[] split = docId.split(":");
                final String type = split[0];

                // Only the primary volume is mapped, to the external storage root plus the
                // relative path; other volumes leave path null.
                if ("primary".equalsIgnoreCase(type)) {
                    path=Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {

                // The downloads id is parsed as a long, so a non-numeric id throws
                // NumberFormatException to the caller.
                final String id = DocumentsContract.getDocumentId(uri);
                path=queryImagePath(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                // E.g. "image:42" queries external image media with _id = 42. Types other than
                // "image" leave contentUri null for the query.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[] { split[1] };

                path=queryImagePath(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content URIs are queried directly for their DATA column.
            path=queryImagePath(context, uri, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs already carry the path, so no query runs and queryImagePath's navigation
            // does not happen.
            path=uri.getPath();
        }
        // Branches that call queryImagePath return its result, which is null.
        return path;
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private void sendReceiptPageAnalytics() {
        // Tracking map for the page-view event: page and section tags, plus user fields added only
        // under the conditions below.
        Map<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_UPLOAD_ALLERGEN_RECEIPTS.getTrackingValue());
        if(sessionManager.isLoggedIn()) {
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            // The patient id is sent only when logged in, the app info allows sensitive data, and
            // the stored id is non-empty.
            if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_UPLOAD_ALLERGEN_RECEIPTS.getTrackingValue());

        String envNamesArray[] = getResources().getStringArray(R.array.env_names);
        // The environment name is looked up by the stored position in env_names; a position
        // outside the array throws and is not caught here.
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envNamesArray[PreferencesHelper.getInstance().getEnvPosition()]);

        DorteviaApp app  = (DorteviaApp) DorteviaApp.getAppContext();
        // State, city and IP are added only when sensitive data is enabled.
        if(app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled())
            data.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));

        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        // The user type tag depends on getIceUtil().isIceEnabledAfterLogin().
        if (app.getIceUtil().isIceEnabledAfterLogin())
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        else
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());

        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());

        // Sent only to the Adobe provider.
        AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_PAGE_RX_UPLOAD_ALLERGEN_RECEIPTS.getTrackingName(), data, AnalyticsProvider.ADOBE);
    }

    private void sendSampleReceiptAnalytics() {
        // Builds the same keys under the same conditions as sendReceiptPageAnalytics; only the
        // page and page detail tags and the event name differ.
        Map<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_UPLOAD_ALLERGEN_SAMPLE_RECEIPT.getTrackingValue());
        if(sessionManager.isLoggedIn()) {
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_UPLOAD_ALLERGEN_SAMPLE_RECEIPT.getTrackingValue());

        String envNamesArray[] = getResources().getStringArray(R.array.env_names);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envNamesArray[PreferencesHelper.getInstance().getEnvPosition()]);

        DorteviaApp app  = (DorteviaApp) DorteviaApp.getAppContext();
        if(app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled())
            data.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));

        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        if (app.getIceUtil().isIceEnabledAfterLogin())
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        else
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());

        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());

        // Sent only to the Adobe provider, like the page event.
        AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_PAGE_RX_UPLOAD_ALLERGEN_SAMPLE_RECEIPT.getTrackingName(), data, AnalyticsProvider.ADOBE);
    }

    /**
     * Config labels are applied only when EvnoRoSessionHolder is not enabled. Any parse failure
     * is logged, and the layout keeps its texts from that point on.
     */
    private void loadTextsFromConfig() {
        if(!EvnoRoSessionHolder.isEnabled()) {
            try {
                // Labels come from the "RxAllergenPrescriptionUpload" object in the session
                // holder's label JSON.
                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonObject.has("RxAllergenPrescriptionUpload")) {
                    jsonObject = jsonObject.getJSONObject("RxAllergenPrescriptionUpload");
                    ((CVSHelveticaTextView) findViewById(R.id.add_receipt_title)).setText(getJsonString("receiptTitle", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.allergen_title_description)).setText(getJsonString("allergenTitleDescription", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.description_title)).setText(getJsonString("titleDescription2", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.receipt_allowed_text)).setText(getJsonString("titleDescription4", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.receipt_max_filesize)).setText(getJsonString("maxFileSize", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.receipt_allowed_formats)).setText(getJsonString("acceptedFormat", jsonObject));
                    addReceiptButton.setText(getJsonString("addReceiptButton", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.take_photo_layout)).setText(getJsonString("takePhoto", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.demo_label)).setText(getJsonString("description", jsonObject));
                    ((CVSHelveticaTextView) findViewById(R.id.cancel_button)).setText(getJsonString("close", jsonObject));
                    // closeLabel and descriptionText are set only if every setText above succeeds;
                    // otherwise they stay empty.
                    closeLabel = getJsonString("close", jsonObject);
                    descriptionText = getJsonString("titleDescription3", jsonObject);
                    // Nine values joined by eight newlines, so each point shows on its own line.
                    receiptPoints = getJsonString("receiptPoint1", jsonObject) + "\n" + getJsonString("receiptPoint2", jsonObject) + "\n" + getJsonString("receiptPoint3", jsonObject) + "\n" +
                            getJsonString("receiptPoint4", jsonObject) + "\n" + getJsonString("receiptPoint5", jsonObject) + "\n" + getJsonString("receiptPoint6", jsonObject) + "\n" +
                            getJsonString("receiptPoint7", jsonObject) + "\n" + getJsonString("receiptPoint8", jsonObject) + "\n" + getJsonString("receiptPoint9", jsonObject);
                    ((CVSHelveticaTextView) findViewById(R.id.receipt_if_missing)).setText(receiptPoints);
                    ((CVSHelveticaTextView) findViewById(R.id.receipt_upload_info_text)).setText(getJsonString("prescriptionReceiptInfo", jsonObject));
                }
            } catch (Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }

    /**
     * Queries the DATA column and, when it ends in .jpg or .png, opens the upload screen with that
     * path itself. Otherwise it shows a toast.
     */
    public String queryImagePath(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {
        Cursor cursor = null;
        // Stays empty when the cursor is null or has no rows.
        String path = "";
        final String[] projection = { MediaStore.Images.Media.DATA };
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(projection[0]);
                path = cursor.getString(column_index);

            }
        } finally {
            // The cursor is closed even when the query or read throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // E.g. "/sdcard/Download/scan.PNG" gives ".PNG". A path with no '.' makes lastIndexOf
        // return -1, and substring(-1) throws StringIndexOutOfBoundsException to the caller.
        String extension = path.substring(path.lastIndexOf("."));
        // Comparison ignores case, so ".PNG" passes, while ".jpeg" or ".pdf" gets the "Select
        // Image Only" toast.
        if(extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")) {
            Intent intent = new Intent(this, RxCompoundUploadReceiptActivity.class);
            intent.putExtra("imagePath", path);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Select Image Only", Toast.LENGTH_LONG).show();
        }

        // The result is delivered by starting the activity above; callers receive null.
        return null;
    }

    //Underline close text
    private void underlineCloseText() {
        try {
            // When EvnoRoSessionHolder is enabled, the text comes from the string resource;
            // otherwise it comes from the label loaded from config.
            SpannableString content = new SpannableString(EvnoRoSessionHolder.isEnabled() ? getResources().getString(R.string.link_close) : closeLabel);
            // Underlines the whole label.
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Any failure is logged, and closeText keeps the text loadTextsFromConfig gave it.
            closeText.setText(content);
        }catch (Exception ex) {
            Log.e(TAG,"error occurred at "+ ex.getMessage());
        }
    }

    //Underline title text
    private void underlineTitleText() {
        try {
            // Same source rule as the close label: a string resource when enabled, otherwise
            // descriptionText from config.
            SpannableString content = new SpannableString(EvnoRoSessionHolder.isEnabled() ? getResources().getString(R.string.allergen_upload_receipt_title_description) : descriptionText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };

            // Only the UnderlineSpan is applied to the text; taps on the title reach the
            // OnClickListener set in onCreate.
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A failure is logged, and the title keeps its layout text.
            titleText.setText(content);
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }
}
