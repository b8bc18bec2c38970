package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.ImagePreviewUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The receipt the member picked on RxAllergenUploadReceiptInitialActivity ("imagePath": a file
 * path from the camera or gallery, or a content URI from the file browser), shown for a check.
 * "Use this receipt" sends it to the claim services' document buffer (claims/saveDocumentToBuffer),
 * keeps the document id with the claim and goes on to the claim review; "Retake" goes back to
 * choose another.
 */
public class RxCompoundUploadReceiptActivity extends RxBaseActivity {
    private static final String TAG = "RxCompoundUploadReceiptActivity";

    private String imagePath;
    private Button useButton;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_compound_upload_receipt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("imagePath");
        useButton = findViewById(R.id.receipt_use_button);
        useButton.setOnClickListener(this);
        findViewById(R.id.receipt_retake_button).setOnClickListener(this);
        showPreview();
    }

    private InputStream open() throws IOException {
        if (imagePath.startsWith("content:") || imagePath.startsWith("file:")) {
            return getContentResolver().openInputStream(Uri.parse(imagePath));
        }
        return new FileInputStream(imagePath);
    }

    private void showPreview() {
        try {
            Bitmap bitmap;
            if (imagePath.startsWith("content:") || imagePath.startsWith("file:")) {
                bitmap = BitmapFactory.decodeStream(open());
            } else {
                bitmap = ImagePreviewUtils.modifyOrientation(BitmapFactory.decodeFile(imagePath), imagePath);
            }
            ((ImageView) findViewById(R.id.receipt_preview_image)).setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.receipt_retake_button) {
            finish();
        } else if (v.getId() == R.id.receipt_use_button) {
            upload();
        }
    }

    private void upload() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = open();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            JSONObject payload = new JSONObject();
            payload.put("fileName", Uri.parse(imagePath).getLastPathSegment());
            payload.put("memberExtID", getAccount().getMemberNumber());
            payload.put("content", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            useButton.setEnabled(false);
            RxHelper.getInstance().getSettings().post("claims", "saveDocumentToBuffer", payload, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    try {
                        getAccount().getReceiptIds().add(new JSONObject((String) response).getJSONObject("Details").getString("documentID"));
                        getAccount().hasAttachment = true;
                        startActivity(new Intent(RxCompoundUploadReceiptActivity.this, RxPrescriptionClaimReviewActivity.class));
                    } catch (Exception e) {
                        useButton.setEnabled(true);
                        showServiceErrorDialog();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    useButton.setEnabled(true);
                    showServiceErrorDialog();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
            showServiceErrorDialog();
        }
    }
}
