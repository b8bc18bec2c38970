/*
 * Collects receipt documents for a claim and uploads each one as soon as it is chosen. A camera
 * shot is written to a new JPEG under the app's private files directory and handed to the camera
 * as a FileProvider URI; gallery and file picks come back as URIs in the result intent.
 * onActivityResult opens a stream on the result, and upload reads it fully, Base64-encodes it into
 * a JSON payload and posts it. Each document ID the service returns is appended to the account's
 * receipt list, which showReceipts counts to label the screen and enable Continue.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Receipts of a regular claim: the member photographs the pharmacy receipt (camera through the app's
 * FileProvider), picks it from the gallery or chooses a file (image or PDF). Each receipt is sent to
 * the claim services' document buffer (claims/saveDocumentToBuffer) and the document id kept with the
 * claim; with at least one receipt the flow goes on to the claim review.
 */
public class RxPrescriptionUploadActivity extends RxBaseActivity {

    /**
     * The gallery and file picker share REQUEST_PICK because both return their choice in
     * data.getData() and are handled the same way.
     */
    static final int REQUEST_CAPTURE_IMAGE = 100;
    static final int REQUEST_PICK = 101;

    /**
     * Target of the pending camera capture; it is saved in onSaveInstanceState because the
     * activity may be recreated while the camera app is in front, and the camera's result intent
     * carries no path.
     */
    private File photoFile;
    private CVSHelveticaTextView receiptsText;
    private Button continueButton;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_prescription_upload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        receiptsText = findViewById(R.id.upload_receipts_textview);
        continueButton = findViewById(R.id.upload_continue_btn);
        findViewById(R.id.upload_camera_btn).setOnClickListener(this);
        findViewById(R.id.upload_gallery_btn).setOnClickListener(this);
        findViewById(R.id.upload_file_btn).setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // Run at creation too, so receipts already on the account show their count and Continue is
        // enabled as soon as the screen opens.
        showReceipts();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.upload_camera_btn) {
            // The millisecond timestamp gives each capture its own file name, so a new shot does
            // not overwrite an earlier receipt.
            photoFile = new File(new File(getFilesDir(), "CVS_DMR"), "CVS_" + System.currentTimeMillis() + ".jpg");
            // Creates the folder on first use; when it already exists mkdirs returns false, which
            // is ignored.
            photoFile.getParentFile().mkdirs();
            // The authority must match a FileProvider declared for this app and the file's folder
            // must be one it shares; otherwise getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(this, "com.dortevia.dortevia.fileprovider", photoFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // The write grant lets the camera app write the photo into this app's private file
            // through the URI.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
        } else if (id == R.id.upload_gallery_btn) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        } else if (id == R.id.upload_file_btn) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
            startActivityForResult(intent, REQUEST_PICK);
        } else if (id == R.id.upload_continue_btn) {
            // Only reachable once at least one receipt exists, because showReceipts disables this
            // button when the count is zero.
            startActivity(new Intent(this, RxPrescriptionClaimReviewActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAPTURE_IMAGE && photoFile != null) {
                // Reads back the JPEG the camera wrote; its file name is also sent as the document
                // name.
                upload(photoFile.getName(), getContentResolver().openInputStream(Uri.fromFile(photoFile)));
            } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                // Falls back to "receipt" when the URI has no last path segment; for content URIs
                // that segment may be an ID rather than a readable name.
                String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "receipt";
                upload(name, getContentResolver().openInputStream(uri));
            }
        } catch (IOException e) {
            // A stream that cannot be opened or read shows the error dialog and adds no receipt.
            showServiceErrorDialog();
        }
    }

    /**
     * The whole document is held in memory before encoding, and Base64 adds a third: a 3 MB photo
     * becomes a string of about 4 MB.
     */
    private void upload(final String fileName, InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        JSONObject payload = new JSONObject();
        try {
            payload.put("fileName", fileName);
            payload.put("memberExtID", getAccount().getMemberNumber());
            // NO_WRAP leaves out line breaks so the content is a single unbroken JSON string
            // value.
            payload.put("content", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (JSONException e) {
            return;
        }
        // The reply arrives asynchronously, so several uploads can be in flight and each adds its
        // own ID when it returns.
        RxHelper.getInstance().getSettings().post("claims", "saveDocumentToBuffer", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must have the shape {"Details":{"documentID":...}}; any other
                    // shape throws JSONException and the receipt is not counted.
                    String documentId = new JSONObject(response).getJSONObject("Details").getString("documentID");
                    getAccount().getReceiptIds().add(documentId);
                    // Set after any successful upload; nothing on this screen clears it.
                    getAccount().hasAttachment = true;
                    showReceipts();
                } catch (JSONException e) {
                    showServiceErrorDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showServiceErrorDialog();
            }
        });
    }

    private void showReceipts() {
        int count = getAccount().getReceiptIds().size();
        // count is both the quantity that picks the plural form and the number formatted into it.
        receiptsText.setText(getResources().getQuantityString(R.plurals.upload_receipts_count, count, count));
        continueButton.setEnabled(count > 0);
    }
}
