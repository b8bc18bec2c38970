/*
 * A centered vertical layout that inflates its own spinner, title and message views and lets
 * callers replace the two texts. Because the view is clickable, it takes touches while shown, so
 * taps don't reach the screen beneath it.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevia.dortevia.R;

/**
 * The in-page loading view: a spinner with a title and a message, shown over a screen while its
 * data loads.
 */
public class EvnoRoProgressDialogView extends LinearLayout {
    private final TextView title;
    private final TextView message;

    public EvnoRoProgressDialogView(Context context) {
        this(context, null);
    }

    public EvnoRoProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A clickable view consumes touch events, which stops taps from passing to the views it
        // covers.
        setClickable(true);
        // The layout is inflated with attachToRoot true, so its views become children of this
        // layout and can be found by the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.evnoro_progress_dialog_view, this, true);
        title = findViewById(R.id.loading_title);
        message = findViewById(R.id.loading_message);
    }

    public void setLoadingInfoTxt(String loadingTitle, String loadingMessage) {
        title.setText(loadingTitle);
        message.setText(loadingMessage);
    }
}
