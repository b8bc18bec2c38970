/*
 * Shows one full-screen, non-cancelable progress dialog with a rotating image, a heading and a
 * sub-heading, all handled through static state. getInstance dismisses any showing dialog, builds
 * a new one and saves the two texts in static fields. onCreate runs when the dialog is first shown
 * and copies those fields into the layout. dismissDialog closes the most recently built dialog.
 * The texts are read only at creation, so they must be passed to getInstance before show is
 * called.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class CustomProgressDialog extends ProgressDialog {

    private Animation mAnimation;
    /**
     * The most recently built dialog: getInstance replaces it and dismissDialog acts on it.
     */
    private static CustomProgressDialog pDialog = null;
    /**
     * Static so that onCreate can read it. An empty argument to getInstance leaves the earlier
     * value in place, so a later dialog can show an older text.
     */
    private static Spanned mText;
    private static Spanned mPrimaryTxt;

    /**
     * Private, so instances come only from getInstance. The animation is loaded here but only
     * starts in onCreate.
     */
    private CustomProgressDialog(final Context context) {
        super(context);
        mAnimation = AnimationUtils.loadAnimation(context,
                R.anim.rotate_around_center_point);
    }

    public static void dismissDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Returns a new dialog that is not yet shown, so the caller must call show. Dismissing the old
     * one first means at most one dialog built here is visible.
     */
    public static CustomProgressDialog getInstance(Context context, Spanned primaryTxt, Spanned text) {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        pDialog = new CustomProgressDialog(context);
        pDialog.setCancelable(false);
        // TextUtils.isEmpty is true for both null and zero length. Passing null for both texts
        // therefore shows whatever the previous call set.
        if (!TextUtils.isEmpty(text)) {
            mText = text;
        }
        if (!TextUtils.isEmpty(primaryTxt)) {
            mPrimaryTxt = primaryTxt;
        }
        return pDialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animated_progress_bar_dialog);
        // Widens the window to fill the screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ImageView imageView = findViewById(R.id.anim_image);
        imageView.startAnimation(mAnimation);
        TextView textView = findViewById(R.id.heading);
        textView.setText(mPrimaryTxt);
        textView = findViewById(R.id.sub_heading_1);
        textView.setText(mText);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

}
