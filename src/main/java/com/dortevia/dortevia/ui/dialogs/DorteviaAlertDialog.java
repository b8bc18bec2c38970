/*
 * Plain Dialog that lists error messages as one inflated ErrorDialogMessageItem row each, with a
 * close button and an optional positive button. Each constructor picks the layout, runs initViews
 * to find the views and create the inflater, and only then fills the messages, because
 * fillMessages needs both. Messages can be given as string resource ids or as strings, and the
 * update methods replace the list later. Both buttons run their callback if one is set and then
 * dismiss.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevia.dortevia.R;

import java.util.ArrayList;

public class DorteviaAlertDialog extends Dialog implements View.OnClickListener {

	public interface ActionListener {
		void onClick();
	}

	private LinearLayout messagesContainer;
	private LayoutInflater inflater;
	private Button mCloseButton;
	private Button mPositiveButton;
	private ActionListener onCloseListener;
	private ActionListener onPositiveButtonListener;
	/**
	 * Chooses between the new and the classic dialog and row layouts. Only the boolean constructor
	 * sets it to true, and it must be set before setContentView and fillMessages run.
	 */
	private boolean newDialog = false;

	public DorteviaAlertDialog(Context context, int... messages) {
		super(context, R.style.RemoveDialogTheme);
		setContentView(R.layout.error_dialog);
		initViews(context);
		fillMessages(messages);
	}

	/**
	 * Ids are resolved through the dialog's context and empty results are dropped, so ids for
	 * "Error" and "" give one row.
	 */
	private void fillMessages(int... messages) {
		ArrayList<String> strings = new ArrayList<String>();
		for (int messageResId : messages) {
			String message = getContext().getString(messageResId);
			if (!TextUtils.isEmpty(message)) {
				strings.add(message);
			}
		}
		fillMessages(strings.toArray(new String[0]));
	}

	private void initViews(Context context) {
		inflater = LayoutInflater.from(context);
		mCloseButton = (Button) findViewById(R.id.btn_close);
		mCloseButton.setOnClickListener(this);
		mPositiveButton = (Button) findViewById(R.id.btn_positive);
		mPositiveButton.setOnClickListener(this);
		messagesContainer = (LinearLayout) findViewById(R.id.messages_container);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			if (onCloseListener != null) {
				onCloseListener.onClick();
			}
			// The callback runs before dismiss, so it still sees the dialog showing.
			dismiss();
			break;
		case R.id.btn_positive:
			if (onPositiveButtonListener != null) {
				onPositiveButtonListener.onClick();
			}
			dismiss();
			break;
		}
	}

	public void setCloseButtonText(CharSequence text) {
		mCloseButton.setText(text);
	}

	public void setPositiveButton(ActionListener listener, CharSequence text) {
		this.onPositiveButtonListener = listener;
		// Besides storing the listener, this shows the button and sets its label; without this
		// call the positive button keeps the visibility set by the layout.
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(text);
	}

	/**
	 * removeAllViews runs first so the new messages replace the old rows instead of adding to
	 * them.
	 */
	public void updateMessages(int... messages) {
		this.messagesContainer.removeAllViews();
		fillMessages(messages);
	}

	public void setCloseButtonText(int resId) {
		mCloseButton.setText(resId);
	}

	public void updateMessages(String... messages) {
		this.messagesContainer.removeAllViews();
		fillMessages(messages);
	}

	public void setPositiveButton(ActionListener listener, int resId) {
		this.onPositiveButtonListener = listener;
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(resId);
	}


	public DorteviaAlertDialog(Context context, boolean _newDialog, int... messages) {
		super(context, R.style.RemoveDialogTheme);
		this.newDialog = _newDialog;
		if (newDialog){
			setContentView(R.layout.error_dialog_new);
		} else {
			setContentView(R.layout.error_dialog);
		}

		initViews(context);
		fillMessages(messages);
	}

	private void fillMessages(String... messages) {
		for (String message : messages) {
			// A message with line breaks is split into one row per non-empty line; a message
			// without one always becomes a single row, even when empty.
			if (message.contains("\n")) {
				for (String messageLine : message.split("\n")) {
					if (!TextUtils.isEmpty(messageLine)) {
						ErrorDialogMessageItem messageItem;
						if (newDialog) {
							messageItem = (ErrorDialogMessageItem) inflater.
									inflate(R.layout.error_dialog_message_item_new, messagesContainer, false);
						} else {
							messageItem = (ErrorDialogMessageItem) inflater.
									inflate(R.layout.error_dialog_message_item, messagesContainer, false);
						}
						messageItem.setMessage(messageLine);

						messagesContainer.addView(messageItem);
					}
				}
			} else {
				ErrorDialogMessageItem messageItem;
				if (newDialog) {
					messageItem = (ErrorDialogMessageItem) inflater.
							inflate(R.layout.error_dialog_message_item_new, messagesContainer, false);
				} else {
					messageItem = (ErrorDialogMessageItem) inflater.
							inflate(R.layout.error_dialog_message_item, messagesContainer, false);
				}
				messageItem.setMessage(message);
				messagesContainer.addView(messageItem);
			}
		}
	}

	public DorteviaAlertDialog(Context context, String... messages) {
		super(context, R.style.RemoveDialogTheme);
		// The String constructor always uses the classic layouts.
		newDialog = false;
		setContentView(R.layout.error_dialog);
		initViews(context);
		fillMessages(messages);
	}

	public void setOnCloseButtonListener(ActionListener listener) {
		this.onCloseListener = listener;
	}
}
