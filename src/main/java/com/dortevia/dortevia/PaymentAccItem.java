/*
 * Custom LinearLayout row with an icon and a title, for use from XML. It finds its child views
 * once inflation finishes, and its setters then change those views.
 */
package com.dortevia.dortevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaymentAccItem extends LinearLayout {

    private ImageView iconView;
    private TextView titleText;

    /**
     * Neither constructor looks up the child views, so the setters only work after
     * onFinishInflate.
     */
    public PaymentAccItem(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setText(String text){
        titleText.setText(text);
    }

    public PaymentAccItem(Context context) {
        super(context);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setText(int resId){
        titleText.setText(resId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The icon and the title are looked up here; setImageResId, setImageVisibility and setText
        // need inflation to have finished.
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleText = (TextView) findViewById(R.id.title_text);
    }

    public void setImageResId(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Expects one of View.VISIBLE, INVISIBLE or GONE.
     */
    public void setImageVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }
}
