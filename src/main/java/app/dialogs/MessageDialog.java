/*
 * Shows an error-style dialog that lists messages, one item view per line, with a close button and
 * an optional positive button. Each constructor sets the content layout, binds the views (which
 * also creates the inflater) and then adds the messages. That order matters, because adding needs
 * both the container and the inflater. The compact flag can be set only through the constructor
 * and selects the compact popup and item layouts. Messages can be replaced later, and either
 * button runs its callback if set and then dismisses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dialogs.ErrorDialogMessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private Button closeButton, positiveButton;
    private LinearLayout messageContainer;

    private ClickCallback closeListener, positiveListener;
    private LayoutInflater inflater;
    private boolean compact = false;

    public MessageDialog(Context context, int... messageIds) {
        super(context, R.style.ThemeActionDialog);

        // Constructors without a compact argument keep compact false and use the standard layouts.
        setContentView(R.layout.dialog_error_dialog_popup);
        bindViews(context);
        addMessagesFromResources(messageIds);
    }

    public MessageDialog(Context context, boolean compact, int... messageIds) {
        super(context, R.style.ThemeActionDialog);
        // Assigned before addMessagesFromResources so that the item layout matches the popup
        // layout chosen here.
        this.compact = compact;
        if (compact) {
            setContentView(R.layout.dialog_error_dialog_popup_compact);
        } else {
            setContentView(R.layout.dialog_error_dialog_popup);
        }

        bindViews(context);
        addMessagesFromResources(messageIds);
    }

    private void addMessagesFromResources(int... messageIds) {
        List<String> messages = new ArrayList<>();

        // Ids whose strings are null or empty are skipped; the rest go through addMessages like
        // plain strings.
        for (int id : messageIds) {
            String message = getContext().getString(id);
            if (!TextUtils.isEmpty(message)) {
                messages.add(message);
            }
        }

        addMessages(messages.toArray(new String[0]));
    }

    public MessageDialog(Context context, String... messages) {
        super(context, R.style.ThemeActionDialog);
        setContentView(R.layout.dialog_error_dialog_popup);

        bindViews(context);
        addMessages(messages);
    }

    private void addMessages(String... messages) {
        for (String message : messages) {
            // Splits on "\n" and skips empty lines, so "A\n\nB" gives two items; a message with no
            // line break is added whole, even if it is empty.
            if (message.contains("\n")) {
                String[] split = message.split("\n");
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        ErrorDialogMessageItem item;
                        if (compact) {
                            item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item_compact, messageContainer, false);
                        } else {
                            item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item, messageContainer, false);
                        }
                        item.setMessage(s);
                        messageContainer.addView(item);
                    }
                }
            } else {
                ErrorDialogMessageItem item;
                if (compact) {
                    item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item_compact, messageContainer, false);
                } else {
                    item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item, messageContainer, false);
                }
                item.setMessage(message);
                messageContainer.addView(item);
            }
        }
    }

    private void bindViews(Context context) {
        // Created from the constructor's context and used by addMessages for every item view.
        inflater = LayoutInflater.from(context);

        closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        positiveButton = (Button) findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(this);

        messageContainer = findViewById(R.id.error_message_container);
    }

    public void setCloseButtonText(int textId) {
        closeButton.setText(textId);
    }

    public void setCloseButtonText(CharSequence text) {
        // will call setText(CharSequence, TextView.BufferType.NORMAL)
        closeButton.setText(text);
    }

    public void setCloseListener(ClickCallback listener) {
        closeListener = listener;
    }

    /**
     * Both overloads set the listener and show the button together; there is no way to set the
     * positive listener alone.
     */
    public void showPositiveButton(ClickCallback listener, int textId) {
        positiveListener = listener;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(textId);
    }

    public void showPositiveButton(ClickCallback listener, CharSequence text) {
        positiveListener = listener;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
    }

    /**
     * Clears the current items first, so only the new messages show; the item style stays the one
     * chosen at construction.
     */
    public void replaceMessages(int... messageIds) {
        messageContainer.removeAllViews();
        addMessagesFromResources(messageIds);
    }

    public void replaceMessages(String... messages) {
        messageContainer.removeAllViews();
        addMessages(messages);
    }

    @Override
    public void onClick(View v) {
        // Other view ids are ignored. The callback runs before dismiss, so it sees the dialog
        // still showing.
        switch (v.getId()) {
            case R.id.close_button:
                if (closeListener != null) {
                    closeListener.onClick();
                }

                dismiss();
                break;
            case R.id.positive_button:
                if (positiveListener != null) {
                    positiveListener.onClick();
                }

                dismiss();
                break;
        }
    }

    public interface ClickCallback {
        void onClick();
    }
}
