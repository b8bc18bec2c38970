/*
 * Fragment form of the error dialog: it inflates a layout chosen by the caller, then fills a
 * message list and an optional positive button from arguments built by getBundle. newInstance
 * passes the layout id directly rather than in the arguments, and the saved state keeps it across
 * recreation. Each message becomes one inflated ErrorDialogMessageItem row, and the update methods
 * clear and refill the list once the view exists. Both buttons run their optional callback and
 * then dismiss.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.dortevia.dortevia.R;

import java.util.ArrayList;

/**
 * Layout id is held per instance, set by newInstance and kept in the saved instance state.
 */
@SuppressLint("ValidFragment")
public class DorteViaAlertDialogFragment extends DialogFragment implements View.OnClickListener {

	private static final String TAG = "DorteViaAlertDialogFragment";

	private static final String KEY_LAYOUT_RES_ID = "layoutResourceId";

	private int layoutResourceId;
	/**
	 * Only ever false here, so message rows always use the error_dialog_message_item layout.
	 */
	private boolean newDialog = false;

	public interface ActionListener {
		void onClick();
	}

	private LinearLayout messagesContainer;
	private LayoutInflater mInflater;
	private Button mCloseButton;
	private Button mPositiveButton;
	private ActionListener onCloseListener;
	private ActionListener onPositiveButtonListener;

	/**
	 * Resolves each resource id to text through the activity and drops empty results, then passes
	 * the rest to the String overload.
	 */
	private void fillMessages(int... messages) {
		ArrayList<String> strings = new ArrayList<String>();
		for (int messageResId : messages) {
			String message = getActivity().getString(messageResId);
			if (!TextUtils.isEmpty(message)) {
				strings.add(message);
			}
		}
		fillMessages(strings.toArray(new String[0]));
	}

	public static DorteViaAlertDialogFragment newInstance(int layoutResID) {
		// Sets the layout only for the returned instance.
		DorteViaAlertDialogFragment fragment = new DorteViaAlertDialogFragment();
		fragment.layoutResourceId = layoutResID;
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_LAYOUT_RES_ID, layoutResourceId);
	}

	/**
	 * Only builds the Bundle; it takes effect once the caller passes it to setArguments. The keys,
	 * including positiveBtnTest as spelled, must match the ones read in onViewCreated.
	 */
	public Bundle getBundle(String closeButtonText, boolean isMessageFromResourceId, boolean showPositiveButton, String positiveButtonText,
			int[] messageIntArray, String[] messageStringArray) {
		Bundle mArgs = new Bundle();
		try {
			mArgs.putString("closeButtonText", closeButtonText);
			mArgs.putBoolean("isMessageFromResourceID", isMessageFromResourceId);
			mArgs.putBoolean("showPositiveBtn", showPositiveButton);
			mArgs.putString("positiveBtnTest", positiveButtonText);
			mArgs.putIntArray("messageIntArray", messageIntArray);
			mArgs.putStringArray("messageStringArray", messageStringArray);
		} catch (Exception ex) {
			new StringBuilder().append("error occurred at ").append(ex.getMessage());
		}
		return mArgs;
	}

	@Override
	public void onClick(View view) {
		try {

			// A callback or dismiss that throws is caught and ignored, so the exception never
			// leaves the tap.
			switch (view.getId()) {
			case R.id.btn_close:
				if (onCloseListener != null) {
					onCloseListener.onClick();
				}
				dismiss();
				break;
			case R.id.btn_positive:
				if (onPositiveButtonListener != null) {
					onPositiveButtonListener.onClick();
				}
				dismiss();
				break;
			}


		} catch (Exception e) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view;
		this.mInflater = inflater;
		if (savedInstanceState != null) {
			// After recreation the field is back at its default, so the value saved in
			// onSaveInstanceState is restored here; with no saved value the current field is kept.
			layoutResourceId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID, layoutResourceId);
		}
		try {
			view = inflater.inflate(layoutResourceId, container, false);
		} catch (Resources.NotFoundException e) {
			// A layout id that the resources cannot find falls back to the generic error_dialog
			// layout.
			view = inflater.inflate(R.layout.error_dialog, container, false);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle mArgs = this.getArguments();

		// Every layout used, including the fallback, must contain btn_close, btn_positive and
		// messages_container, since these views are used without null checks.
		mCloseButton = (Button) view.findViewById(R.id.btn_close);
		mCloseButton.setOnClickListener(this);
		mPositiveButton = (Button) view.findViewById(R.id.btn_positive);
		mPositiveButton.setOnClickListener(this);
		this.messagesContainer = (LinearLayout) view.findViewById(R.id.messages_container);

		if (null != mArgs) {

			// The positive button is only ever made visible here, so when the flag is false its
			// visibility comes from the layout.
			if (mArgs.getBoolean("showPositiveBtn")) {
				mPositiveButton.setVisibility(View.VISIBLE);
				mPositiveButton.setText(mArgs.getString("positiveBtnTest"));
			}

			setCloseButtonText(mArgs.getString("closeButtonText"));
			// The flag chooses which of the two arrays is read; the other one is ignored.
			if (mArgs.getBoolean("isMessageFromResourceID")) {
				fillMessages(mArgs.getIntArray("messageIntArray"));
			} else {
				fillMessages(mArgs.getStringArray("messageStringArray"));
			}
		}
	}

	public void setCloseButtonText(CharSequence text) {
		mCloseButton.setText(text);
	}

	/**
	 * Clears the existing rows first, so repeated calls replace the list instead of adding to it.
	 * It needs messagesContainer, which onViewCreated sets.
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

	private void fillMessages(String... messages) {
		for (String message : messages) {
			// A message with line breaks becomes one row per non-empty line, so "A\n\nB" gives
			// rows A and B. A message without a newline becomes one row, even if it is empty.
			if (message.contains("\n")) {
				for (String messageLine : message.split("\n")) {
					if (!TextUtils.isEmpty(messageLine)) {
						ErrorDialogMessageItem messageItem;
						if (newDialog) {
							messageItem = (ErrorDialogMessageItem) mInflater.
									inflate(R.layout.error_dialog_message_item_new, messagesContainer, false);
						} else {
							messageItem = (ErrorDialogMessageItem) mInflater.
									inflate(R.layout.error_dialog_message_item, messagesContainer, false);
						}
						messageItem.setMessage(messageLine);

						messagesContainer.addView(messageItem);
					}
				}
			} else {
				ErrorDialogMessageItem messageItem;
				if (newDialog) {
					messageItem = (ErrorDialogMessageItem) mInflater.
							inflate(R.layout.error_dialog_message_item_new, messagesContainer, false);
				} else {
					messageItem = (ErrorDialogMessageItem) mInflater.
							inflate(R.layout.error_dialog_message_item, messagesContainer, false);
				}
				messageItem.setMessage(message);
				messagesContainer.addView(messageItem);
			}
		}
	}

	public void setOnCloseButtonListener(ActionListener listener) {
		this.onCloseListener = listener;
	}

	public void setPositiveButton(ActionListener listener) {
		this.onPositiveButtonListener = listener;
	}
}
