/*
 * Shows a two-step rating dialog. It first asks for feedback and, after a positive answer, swaps
 * to a rate-the-app panel. Both panel headers include the given name in title case. Each button
 * either switches panels, opens the feedback form on the host Activity, opens the store listing,
 * or dismisses.
 */
package com.dortevia.dortevia.nativeeasyrefill.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;

public class ScanTapFeedbackDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    public String name;
    public LinearLayout askFeedbackLayout;
    public LinearLayout rateAppLayout;
    public TextView askFeedbackHeader;
    public TextView askForRatingHeader;

    /**
     * name may be null; toTitleCase then returns null and String.format renders it as the text
     * "null".
     */
    public ScanTapFeedbackDialog(Activity activity,String name) {
        super(activity);
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_dialog);
        askFeedbackLayout = (LinearLayout) findViewById(R.id.ask_feedback_layout);
        rateAppLayout = (LinearLayout) findViewById(R.id.rate_app_layout);
        askFeedbackHeader = (TextView) findViewById(R.id.ask_feedback_text);
        askForRatingHeader = (TextView) findViewById(R.id.ask_rating_header);
        askFeedbackHeader.setText(String.format(activity.getString(R.string.ask_feedback_text), toTitleCase(name)));
        askForRatingHeader.setText(String.format(activity.getString(R.string.rating_dialog_header_text), toTitleCase(name)));
        // The dialog always opens on the feedback panel, and the rating panel appears only through
        // btn_quick_easy.
        askFeedbackLayout.setVisibility(View.VISIBLE);
        rateAppLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_quick_easy).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_feedback_not_now).setOnClickListener(this);
        findViewById(R.id.btn_rate_app).setOnClickListener(this);
        findViewById(R.id.btn_rate_app_not_now).setOnClickListener(this);
        findViewById(R.id.cross_button).setOnClickListener(this);
    }

    /**
     * Upper-cases the first character after each whitespace run (or at the start) and lower-cases
     * the rest, so "mARY  ann" becomes "Mary  Ann". An empty string returns "".
     */
    public static String toTitleCase(String givenString) {
        if(givenString == null) return null;
        boolean nextTitleCase = true;
        StringBuilder titleCaseBuilder = new StringBuilder(givenString);
        int len = givenString.length();

        for (int i = 0; i < len; i++) {
            char currentChar = titleCaseBuilder.charAt(i);

            if (Character.isWhitespace(currentChar)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                currentChar = Character.toTitleCase(currentChar);
                titleCaseBuilder.setCharAt(i, currentChar);
                nextTitleCase = false;
            }else {
                titleCaseBuilder.setCharAt(i, Character.toLowerCase(currentChar));
            }
        }

        return titleCaseBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quick_easy:
                askFeedbackLayout.setVisibility(View.GONE);
                rateAppLayout.setVisibility(View.VISIBLE);
                break;
            // The cast throws ClassCastException unless the host Activity is a BaseActivity2.
            case R.id.btn_feedback:
                ((BaseActivity2) activity)
                        .showMedalliaFeedbackForm(DorteviaApp.getAppContext()
                                .getString(R.string.md_sn_easy_refill_confirmation));
                dismiss();
                break;
            case R.id.btn_feedback_not_now:
                dismiss();
                break;
            case R.id.btn_rate_app:
                // Opens the store listing through a market URI; startActivity throws
                // ActivityNotFoundException if no installed app handles it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dortevia.dortevia")));
                dismiss();
                break;
            case R.id.btn_rate_app_not_now:
                dismiss();
                break;
            case R.id.cross_button:
                dismiss();
                break;
            default:
                break;
        }
    }
}
