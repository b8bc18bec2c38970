package com.dortevia.dortevia.ui.dornevio;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The in-page loading panel: a spinner with a title and a message line, laid over the screen
 * while a request runs. Screens place it in their layouts, set its two texts with
 * setLoadingInfoTxt and show or hide it with setVisibility. Written from its callers.
 */
public class EvnoRoProgressDialogView extends FrameLayout {
    private TextView titleText;
    private TextView messageText;

    public EvnoRoProgressDialogView(Context context) {
        super(context);
        init(context);
    }

    public EvnoRoProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvnoRoProgressDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        box.addView(titleText);
        messageText = new TextView(context);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setGravity(Gravity.CENTER);
        box.addView(messageText);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadingInfoTxt(String title, String message) {
        titleText.setText(title);
        messageText.setText(message);
    }
}
