/*
 * Builds an information Dialog with a title and a body that is either a string resource or an
 * inflated layout. Tapping the outer frame, or a closeButton inside the body, logs a button-tap
 * analytics event, runs the optional listener and then dismisses the dialog. Both constructors
 * first record the info-dialog screen. They differ only in whether the content layout is fixed or
 * supplied by the caller.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.analytics.ScreenName;
import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.R;

import java.util.HashMap;

public class AlertDialogBuilder implements View.OnClickListener {

    private Dialog dialog = null;

    private DialogActionListener listener;

    public interface DialogActionListener {
        void onAction();
    }

    /**
     * isInflater decides how bodyResId is read: false treats it as a string for the message view,
     * and true treats it as a layout inflated into the body container.
     */
    public AlertDialogBuilder(final Context context, final int titleId, final int bodyResId, final DialogActionListener listener, boolean isInflater) {
        AnalyticsTracker.recordProvider(ScreenName.INFO_DIALOG.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        dialog = new Dialog(context, R.style.InfoDialogTheme);
        dialog.setContentView(R.layout.info_dialog);
        View dialogFrame = dialog.findViewById(R.id.dialogFrame);
        // Taps on the frame go to onClick, so tapping it closes the dialog just as the close
        // button does.
        dialogFrame.setOnClickListener(this);

        this.listener = listener;

        TextView titleTextView = dialog.findViewById(R.id.dialogTitleTextView);
        titleTextView.setText(titleId);

        TextView messageTextView = dialog.findViewById(R.id.content_text_view);
        if (!isInflater) {
            messageTextView.setText(bodyResId);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = null;
            // The body is a layout that gets added to the dialog's content container.
            convertView = inflater.inflate(bodyResId, null);

            // closeButton is optional in the inflated layout. When it is absent, only the frame
            // closes the dialog.
            View continueButton = convertView.findViewById(R.id.closeButton);
            if (continueButton != null) {
                continueButton.setOnClickListener(this);
            }
            ViewGroup frameLayout = dialog.findViewById(R.id.info_dialog_body);
            frameLayout.addView(convertView);
            // Gone, not just invisible, so the unused message view takes no space above the
            // inflated body.
            messageTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Works like the other constructor, but titleTextViewId is a layout inflated as the whole
     * content view. That layout must contain dialogFrame, dialogTitleTextView and
     * content_text_view, and also info_dialog_body when isInflater is true, or the lookups return
     * null.
     */
    public AlertDialogBuilder(final Context context, final int titleId, final int titleTextViewId, final int bodyResId, final DialogActionListener listener, boolean isInflater) {
        AnalyticsTracker.recordProvider(ScreenName.INFO_DIALOG.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        dialog = new Dialog(context, R.style.InfoDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(titleTextViewId, null);
        dialog.setContentView(v);
        View dialogFrame = dialog.findViewById(R.id.dialogFrame);
        dialogFrame.setOnClickListener(this);

        this.listener = listener;

        TextView titleTextView = dialog.findViewById(R.id.dialogTitleTextView);
        titleTextView.setText(titleId);

        TextView messageTextView = dialog.findViewById(R.id.content_text_view);
        if (!isInflater) {
            messageTextView.setText(bodyResId);
        } else {
            LayoutInflater inflaterSuppliment = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = null;
            // The body is a layout that gets added to the dialog's content container.
            convertView = inflaterSuppliment.inflate(bodyResId, null);

            View continueButton = convertView.findViewById(R.id.closeButton);
            if (continueButton != null) {
                continueButton.setOnClickListener(this);
            }
            ViewGroup frameLayout = dialog.findViewById(R.id.info_dialog_body);
            frameLayout.addView(convertView);
            messageTextView.setVisibility(View.GONE);
        }

    }

    /**
     * The builder never calls show, so the caller must show the returned dialog.
     */
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onClick(final View v) {
        // Only the frame and the close button are handled; any other view that reaches this
        // listener does nothing.
        switch (v.getId()) {

            case R.id.dialogFrame:
            case R.id.closeButton:
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put(ParamKey.SCREEN_NAME.getLabel(), ActionLabel.INFO_DIALOG.getLabel());
                paramMap.put(ParamKey.ACTION_NAME.getLabel(), ActionLabel.INFO_CONTINUE.getLabel());
                AnalyticsTracker.dispatchLocalytics(EventName.BUTTON_TAP.getLabel(), paramMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                // The listener runs before dismissal. A null listener, which BaseActivity passes,
                // just closes the dialog.
                if (listener != null) {
                    listener.onAction();
                }
                dialog.dismiss();
                break;
        }
    }
}
