/*
 * Shows a themed dialog built from the dialog_rate layout, with a title and three buttons whose
 * labels come from the constructor. Every button routes through the one onClick, which tells the
 * optional Listener which choice was made and then dismisses the dialog. Each choice therefore
 * closes the dialog whether or not a listener is set.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class RateDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private Listener listener;

    public RateDialog(Context context, CharSequence title, CharSequence rate, CharSequence later, CharSequence no, Listener listener) {
        super(context, R.style.AlertDialogTheme);
        setContentView(R.layout.dialog_rate);

        // titleView is assigned before the next line because the overridden setTitle writes into
        // it.
        titleView = (TextView) findViewById(R.id.dialog_title_view);
        setTitle(title);

        Button rateButton = (Button) findViewById(R.id.rate_button);
        rateButton.setOnClickListener(this);
        rateButton.setText(rate);

        Button laterButton = (Button) findViewById(R.id.later_button);
        laterButton.setOnClickListener(this);
        laterButton.setText(later);

        Button noButton = (Button) findViewById(R.id.no_button);
        noButton.setOnClickListener(this);
        noButton.setText(no);

        this.listener = listener;
    }

    public interface Listener {

        public void onRateClicked();

        public void onRemindLaterClicked();

        public void onNoClicked();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so these cases must match the ids wired above; any other view
        // falls through the empty default and leaves the dialog open.
        switch (v.getId()) {
            case R.id.rate_button:
                if (listener != null) {
                    listener.onRateClicked();
                }
                dismiss();
                break;
            case R.id.later_button:
                if (listener != null) {
                    listener.onRemindLaterClicked();
                }
                dismiss();
                break;
            case R.id.no_button:
                if (listener != null) {
                    listener.onNoClicked();
                }
                dismiss();
                break;
            default:
        }
    }

    /**
     * Sends the title text into the layout's own title view rather than calling Dialog's version.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
