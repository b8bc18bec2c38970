/*
 * Dialog built from the coventry_member_dialog layout, with a retry button and a register link
 * that each pass taps to a callback set through its setter. Unlike the other dialogs, onClick does
 * not dismiss, so the dialog stays open after either tap.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class CoventryMembersDialog extends Dialog implements View.OnClickListener {

	public interface RetryClickListener {
		void onClick();
	}

	public interface RegisterClickListener {
		void onClick();
	}

	public CoventryMembersDialog(Context context) {
		super(context, R.style.RemoveDialogTheme);
		setContentView(R.layout.coventry_member_dialog);
		initViews(context);
	}

	private Button coventryMembersButtonRetry;
	private TextView coventryMembersButtonReg;
	private RetryClickListener mCoventryMembersButtonRetry;
	private RegisterClickListener mCoventryMembersButtonReg;
	private View.OnClickListener mViewSiteListener;

	private void initViews(Context context) {
		// The button with the conventUser_Button_Cancel id is the one routed to the retry
		// callback.
		coventryMembersButtonRetry = (Button) findViewById(R.id.conventUser_Button_Cancel);
		coventryMembersButtonRetry.setOnClickListener(this);

		coventryMembersButtonReg = (TextView) findViewById(R.id.conventry_register);
		coventryMembersButtonReg.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		// A tap whose callback was never set does nothing at all.
		switch (view.getId()) {

		case R.id.conventUser_Button_Cancel:
			if (mCoventryMembersButtonRetry != null) {
				mCoventryMembersButtonRetry.onClick();
			}
			break;
		case R.id.conventry_register:
			if (mCoventryMembersButtonReg != null) {
				mCoventryMembersButtonReg.onClick();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * onClick reads the field at tap time, so the setters work whether they are called before or
	 * after the dialog is shown.
	 */
	public void setOnCoventryMembersRegClickListener(RegisterClickListener listener) {
		this.mCoventryMembersButtonReg = listener;
	}

	public void setOnCoventryMembersRetryClickListener(RetryClickListener listener) {
		this.mCoventryMembersButtonRetry = listener;
	}

	public void setOnViewSiteClickListener(View.OnClickListener listener) {
		this.mViewSiteListener = listener;
	}

}
