package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortevia.dortevia.R;

/**
 * Alert dialog with a title, a message and a single button.
 */
public class AlertMessageDialog extends Dialog implements View.OnClickListener {

    /**
     * Listener called when the dialog's button is pressed.
     */
    public interface AlertConfirmListener {
        void onConfirm();
    }

    private TextView messageView;
    private TextView titleView;
    private AlertConfirmListener callback;

    /**
     * Builds the dialog with a title and a message.
     * 
     * @param context The Context this is in
     * @param titleText The title
     * @param messageText The message
     */
    public AlertMessageDialog(Context context, CharSequence titleText, CharSequence messageText) {
        this(context, null);
        setTitle(titleText);
        setMessage(messageText);
    }

    /**
     * Builds the dialog with a title and a message from resource IDs.
     * 
     * @param context The Context this is in
     * @param titleText The ID of resource containing the title
     * @param messageText The ID of resource containing the message.
     */
    public AlertMessageDialog(Context context, int titleText, int messageText) {
        this(context, titleText, messageText, null);
    }

    /**
     * Builds the dialog with a title, a message and a listener to complete confirm actions.
     * 
     * @param context The Context this is in
     * @param titleText The ID of resource containing the title
     * @param messageText The ID of resource containing the message.
     * @param callback The callback listener to take the confirmation action.
     */
    public AlertMessageDialog(Context context, int titleText, int messageText,
            AlertConfirmListener callback) {
        this(context, callback);
        setTitle(titleText);
        setMessage(messageText);
    }

    /**
     * The layout is set before the views are looked up, because the public constructors call
     * setTitle and setMessage right after this one and those need titleView and messageView to
     * exist.
     */
    private AlertMessageDialog(Context context, AlertConfirmListener callback) {
        super(context, R.style.ConfirmDialog);
        setContentView(R.layout.dialog_message_alert);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        this.callback = callback;
        titleView = (TextView)findViewById(R.id.text_title);
        messageView = (TextView)findViewById(R.id.text_message);
    }

    public void setTitle(int resource) {
        titleView.setText(resource);
    }

    public void setTitle(CharSequence string) {
        titleView.setText(string);
    }

    /**
     * Sets the content of the message.
     * 
     * @param resource The ID of a resource containing the message
     */
    public void setMessage(int resource) {
        messageView.setText(resource);
    }

    /**
     * Sets the content of the message.
     * 
     * @param string The message
     */
    public void setMessage(CharSequence string) {
        messageView.setText(string);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The single button is the one with ID button_cancel. It runs the optional confirm
        // callback before dismissing the dialog.
        if (id == R.id.button_cancel) {
            if (callback != null) {
                callback.onConfirm();
            }
            this.dismiss();
        }
    }
}
