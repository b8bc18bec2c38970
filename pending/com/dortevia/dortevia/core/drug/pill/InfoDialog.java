/*
 * Wraps a themed Dialog that shows a title plus either a text description or an inflated custom
 * body. Each constructor starts an analytics session, builds the dialog, and routes the close
 * button, and any continue button in the body, to this object's onClick. onClick logs a tap event,
 * calls the optional CloseListener and then dismisses. Callers display it with show() or take
 * getDialog() and hand it to an activity's dialog management.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import analytics.ActionName;
import analytics.AnalyticsEvent;
import analytics.AnalyticsKey;
import analytics.AnalyticsValue;

import tracking.AnalyticsTracker;

import java.util.HashMap;

public class InfoDialog implements android.view.View.OnClickListener {

    /**
     * Called only from the close and continue button handler; other dismissals, such as pressing
     * Back, reach only a listener set through setOnDissmessListener.
     */
    public static interface CloseListener {
        public void onClose();
    }

    private Dialog dialog;
    private CloseListener listener;

    /**
     * Uses the fixed info_dialog layout. With fromBody false, body is a string resource set on the
     * description; with true, it is a layout resource inflated into the body container while the
     * description is hidden.
     */
    public InfoDialog(Context context,
                      int title,
                      int body,
                      CloseListener listener,
                      boolean fromBody) {
        AnalyticsTracker.startSession(ActionName.INFO_DIALOG.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        dialog = new Dialog(context, R.style.RemoveDialogTheme);
        dialog.setContentView(R.layout.info_dialog);
        dialog.findViewById(R.id.btn_close).setOnClickListener(this);

        this.listener = listener;

        TextView titleView = (TextView)dialog.findViewById(R.id.title);
        titleView.setText(title);

        TextView description = (TextView)dialog.findViewById(R.id.description);
        if (!fromBody) {
            description.setText(body);
        } else {
            // Inflating with a null parent drops the layout_* attributes of the body's root view,
            // so addView gives it default layout parameters.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(body, null);

            // The continue button is optional; only body layouts that contain btn_continue get
            // one, and it shares the close button's handler.
            View btn = view.findViewById(R.id.btn_continue);
            if (btn != null) {
                btn.setOnClickListener(this);
            }
            ((ViewGroup) dialog.findViewById(R.id.body)).addView(view);
            description.setVisibility(View.GONE);
        }

    }

    /**
     * Same as the first constructor, except the dialog's root view is inflated from rootLayout,
     * which must provide btn_close, title and description, plus body when fromBody is true.
     */
    public InfoDialog(Context context,
                      int title,
                      int rootLayout,
                      int body,
                      CloseListener listener,
                      boolean fromBody) {

        AnalyticsTracker.startSession(ActionName.INFO_DIALOG.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

        dialog = new Dialog(context, R.style.RemoveDialogTheme);
        dialog.setContentView(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(rootLayout, null));
        dialog.findViewById(R.id.btn_close).setOnClickListener(this);

        this.listener = listener;

        TextView titleView = (TextView)dialog.findViewById(R.id.title);
        titleView.setText(title);

        TextView description = (TextView)dialog.findViewById(R.id.description);
        if (!fromBody) {
            description.setText(body);
        } else {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(body, null);

            View btn = view.findViewById(R.id.btn_continue);
            if (btn != null) {
                btn.setOnClickListener(this);
            }
            ((ViewGroup) dialog.findViewById(R.id.body)).addView(view);
            description.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Close and continue share one path, and the logged action is INFO_CONTINUE even when
        // close is tapped.
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.btn_continue: {

                final HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put(AnalyticsKey.SCREEN_NAME.getValue(), AnalyticsValue.INFO_DIALOG.getValue());
                eventMap.put(AnalyticsKey.ACTION_NAME.getValue(), AnalyticsValue.INFO_CONTINUE.getValue());
                AnalyticsTracker.trackEvent(AnalyticsEvent.BUTTON_TAP.getValue(), eventMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                // The listener runs before dismiss, so the dialog is still showing while onClose
                // executes.
                if (listener != null) {
                    listener.onClose();
                }
                dialog.dismiss();
            }
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * This listener fires on every dismissal, including the one made in onClick.
     */
    public void setOnDissmessListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }
}
