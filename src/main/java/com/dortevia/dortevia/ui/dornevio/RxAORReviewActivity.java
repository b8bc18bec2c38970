/*
 * Runs a review screen with three actions: a continue button that opens RxGettingStartedActivity,
 * an underlined preview link that opens an overlay with the account's image, and a cancel link
 * that finishes the activity. onCreate finds the views, loads the optional "imagePath" extra into
 * the inline image and builds the link texts. When EvnoRoSessionHolder.isEnabled() is false, it
 * replaces those texts with values from a JSON label set. cancelLabel is shared state:
 * populateLabels writes it and underlineCancelText reads it, so they must run in that order.
 * Opening and closing the overlay each move accessibility focus after a 50 ms delay.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class RxAORReviewActivity extends RxBaseActivity implements View.OnClickListener {

    private static final String TAG = RxAORReviewActivity.class.getSimpleName();
    private String imagePath;
    private Button continueButton;
    private ImageView previewImage, closeIcon2;
    private CVSHelveticaTextView  previewLink,closeText, cancelText;
    private RelativeLayout previewLayout,focusLayout;
    /**
     * Keeps its initial value unless populateLabels finds an "AORReview" object containing a
     * "cancel" entry.
     */
    private String cancelLabel ="";

    @Override
    protected int getContentViewId() {
        return R.layout.rx_activity_aor_review;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_button:
                Intent intent = new Intent(RxAORReviewActivity.this, RxGettingStartedActivity.class);
                startActivity(intent);
                break;
            case R.id.cs_rx_preview:
                // The focus request is delayed, so the overlay is already set visible by the time
                // focus moves into it.
                postFocusLayout();
                previewLayout.setVisibility(View.VISIBLE);
                showPreviewImage();
                break;
            case R.id.cs_rx_cancel_text:
                finish();
                break;

        }
        super.onClick(v);
    }

    /**
     * Runs 50 ms later on the UI thread, after the current click handler returns. It makes
     * focusLayout focusable, gives it focus and announces the change to accessibility services.
     */
    private void postFocusLayout(){
        focusLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusLayout.setFocusable(true);
                focusLayout.requestFocus();
                focusLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

            }
        },50);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("imagePath");
        continueButton = findViewById(R.id.cs_button);
        previewLink = findViewById(R.id.cs_rx_preview);
        previewImage = findViewById(R.id.cs_review_image);
        previewLayout = findViewById(R.id.cs_preview_layout);
        focusLayout = findViewById(R.id.cs_focus_layout);
        cancelText = findViewById(R.id.cs_rx_cancel_text);
        closeIcon2 = findViewById(R.id.cs_close_icon);
        continueButton.setOnClickListener(this);
        previewLink.setOnClickListener(this);
        // Without the extra, the inline image keeps whatever the layout gives it.
        if (imagePath != null){
            loadImage(imagePath,previewImage);
        }
        // Underlines the whole formatted label. populateLabels may later overwrite it with a plain
        // String that has no underline.
        String label = getString(R.string.cs_rx_preview, getAccount().getMemberName());
        SpannableString content = new SpannableString(label);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        previewLink.setText(content);
        // closeText has to be assigned before populateLabels runs, because populateLabels sets its
        // text.
        closeText = findViewById(R.id.cs_close_text);
        cancelText.setVisibility(View.VISIBLE);
        // populateLabels runs first because it fills cancelLabel, which underlineCancelText uses
        // when the session holder is disabled.
        populateLabels();
        underlineCancelText();
        cancelText.setOnClickListener(this);
        closeText.setOnClickListener(new View.OnClickListener() {
            // closeText and closeIcon2 behave the same: each hides the overlay and returns focus
            // to the preview link.
            @Override
            public void onClick(View v) {
                previewLayout.setVisibility(View.GONE);
                postFocusPreviewText();
            }
        });
        closeIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewLayout.setVisibility(View.GONE);
                postFocusPreviewText();
            }
        });
        edgeToEdgeImplementation(findViewById(R.id.content_layout));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setContentVisible(false);
    }

    /**
     * Shows the overlay image, hides its loader and decodes the account's image path if there is
     * one. A failure only logs, which leaves the overlay open.
     */
    private void showPreviewImage() {
        try {
            ImageView previewImageNew = previewLayout.findViewById(R.id.cs_preview_image);
            previewImageNew.setVisibility(View.VISIBLE);
            previewLayout.findViewById(R.id.cs_rx_loader).setVisibility(View.GONE);
            String image = getAccount().getImagePath();
            if (image != null){
                loadImage(image,previewImageNew);
            }
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    /**
     * Mirrors postFocusLayout for the preview link, so focus lands back on the link after the
     * overlay closes.
     */
    private void postFocusPreviewText(){
        previewLink.postDelayed(new Runnable() {
            @Override
            public void run() {
                previewLink.setFocusable(true);
                previewLink.requestFocus();
                previewLink.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

            }
        },50);
    }
    private void underlineCancelText() {
        try {
            // Enabled sessions use the string resource; otherwise the JSON-provided cancelLabel is
            // used.
            String label = EvnoRoSessionHolder.isEnabled() ? getString(R.string.cs_rx_cancel) : cancelLabel;
            SpannableString underline = new SpannableString(label);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);

                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE covers exactly the current text, from 0 to its length.
            underline.setSpan(new UnderlineSpan(), 0, underline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cancelText.setText(underline);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void loadImage(String loadImage, ImageView imageView ){
        try {
            Bitmap bitmap = null;
            if (loadImage.contains("content://")){
                InputStream is = getContentResolver().openInputStream(Uri.parse(loadImage));
                bitmap  = BitmapFactory.decodeStream(new BufferedInputStream(is));
            } else {
                bitmap = BitmapFactory.decodeFile(loadImage);
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }
    public void populateLabels(){
        // Labels are read only when the session holder is disabled; the enabled path keeps the
        // resource strings.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject labelsJson = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                // If "AORReview" is absent, every view keeps its current text and cancelLabel is
                // left unchanged.
                if (labelsJson.has("AORReview")) {
                    JSONObject startStepsJson = labelsJson.getJSONObject("AORReview");
                    CVSHelveticaTextView titletxt = findViewById(R.id.cs_rx_review_title);
                    titletxt.setText(getJsonString("title", startStepsJson));
                    CVSHelveticaTextView titleDesctxt = findViewById(R.id.cs_rx_review_info);
                    titleDesctxt.setText(getJsonString("titleDesc", startStepsJson));
                    CVSHelveticaTextView infotxt = findViewById(R.id.cs_rx_preview);
                    // With "preview" = Preview and member name X, this gives: Preview "X". As a
                    // plain String, it drops the underline that onCreate applied.
                    String description =getJsonString("preview", startStepsJson) + " \"" +getAccount().getMemberName() + "\"";
                    infotxt.setText(description);
                    CVSHelveticaTextView linktxt = findViewById(R.id.cs_continue);
                    linktxt.setText(getJsonString("continueClaim", startStepsJson));
                    Button continuetxt = findViewById(R.id.cs_button);
                    continuetxt.setText(getJsonString("continue", startStepsJson));
                    cancelLabel = getJsonString("cancel", startStepsJson);
                    closeText.setText(getJsonString("close", startStepsJson));
                }
            } catch (Exception e) {
                // A parse error or a missing key stops at that point, so only the views set before
                // the failure get new text.
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }
}
