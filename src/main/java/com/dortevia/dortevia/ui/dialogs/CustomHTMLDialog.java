/*
 * Dialog fragment that shows a single HTML message with tappable links and a close button.
 * newInstance stores the message in the arguments under BlockMsg, onCreate reads it back, and
 * onCreateView renders it.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dortevia.dortevia.R;

public class CustomHTMLDialog extends DialogFragment{

	//   VARIABLES
	private String message;

	//   CONSTRUCTOR
	public CustomHTMLDialog() {
	}
	
	//   CREATE DIALOG INSTANCE 
	public static CustomHTMLDialog newInstance(String incomingMessage) {
		CustomHTMLDialog fragment = new CustomHTMLDialog();
		Bundle args = new Bundle();
		args.putString("BlockMsg", incomingMessage);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			message = getArguments().getString("BlockMsg");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		if (getDialog() != null) {
			// Color 0 is fully transparent, so only the inflated layout's own background shows.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		// Taps outside the dialog do not close it; the close button dismisses it.
		getDialog().setCanceledOnTouchOutside(false);
		View v = inflater.inflate(R.layout.dialog_custom_html, container, false);
		TextView tvMessage = v.findViewById(R.id.message);
		tvMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
		// LinkMovementMethod makes links in the rendered HTML respond to taps.
		tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
		v.findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
		return v;
	}

}
