/*
 * Shows the receipt image named by the "imagePath" extra and, on upload, reads the whole file and
 * sends it Base64-encoded to claims/saveDocumentToBuffer with its file name and the member number.
 * On success it records the returned document ID on the claim session and opens the claim review.
 * Without an image path the preview stays empty and the upload button does nothing.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The receipt of a compound or allergen claim chosen on the receipt screen (extra "imagePath", a
 * file in the app's storage): shown for review, then sent to the claim services' document buffer
 * (claims/saveDocumentToBuffer); with the document kept on the claim the flow goes on to the review.
 */
public class RxCompoundUploadReceiptActivity extends RxBaseActivity {

    /**
     * Path from the "imagePath" extra; it is null when the extra is missing, and then onClick
     * sends nothing.
     */
    private String imagePath;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_compound_upload_receipt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("imagePath");
        ImageView preview = findViewById(R.id.receipt_preview_image);
        if (imagePath != null) {
            preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        Button upload = findViewById(R.id.receipt_upload_btn);
        // The activity itself is the click listener, so onClick tells this button apart by its ID
        // after the base class has handled the click.
        upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.receipt_upload_btn && imagePath != null) {
            File file = new File(imagePath);
            // The buffer is sized from the file length up front, and the loop below fills it,
            // because a single read may return fewer bytes than were asked for.
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int off = 0;
                while (off < bytes.length) {
                    int n = in.read(bytes, off, bytes.length - off);
                    // read returns -1 at the end of the stream; stopping there ends the loop if
                    // the file holds fewer bytes than its length said.
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } catch (IOException e) {
                showServiceErrorDialog();
                return;
            }
            JSONObject payload = new JSONObject();
            try {
                payload.put("fileName", file.getName());
                payload.put("memberExtID", getAccount().getMemberNumber());
                // NO_WRAP keeps the encoded content on one line, with no line breaks inside the
                // JSON string.
                payload.put("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
            } catch (JSONException e) {
                return;
            }
            RxHelper.getInstance().getSettings().post("claims", "saveDocumentToBuffer", payload, new ResponseCallback<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The buffer's document ID is appended to the claim's receipt IDs, which
                        // the review counts and submitClaim sends as "documents". A reply without
                        // Details.documentID shows the service error dialog instead of opening the
                        // review.
                        getAccount().getReceiptIds().add(new JSONObject(response).getJSONObject("Details").getString("documentID"));
                        getAccount().hasAttachment = true;
                        startActivity(new Intent(RxCompoundUploadReceiptActivity.this, RxPrescriptionClaimReviewActivity.class));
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
    }
}
