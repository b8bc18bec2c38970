/*
 * A text view that shows one message line and always sets its accessibility content description
 * from the same text, so a screen reader announces exactly the message that is displayed.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One message line of the error dialogs (MessageDialog, AlertDialogFragment), inflated from
 * dialog_error_message_item(_compact) and filled with setMessage.
 */
public class ErrorDialogMessageItem extends AppCompatTextView {

    public ErrorDialogMessageItem(Context context) {
        super(context);
    }

    public ErrorDialogMessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets text and content description together; setText alone leaves any earlier content
     * description in place, so the two could differ.
     */
    public void setMessage(CharSequence message) {
        setText(message);
        setContentDescription(message);
    }
}
