/*
 * A three-button rating prompt whose title and button labels are all supplied by the caller. Each
 * button calls its own RateListener method, if a listener was given, and then dismisses the
 * dialog.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class RateDialog extends Dialog implements View.OnClickListener
{
	private TextView mTitle;
	private RateListener mListener;
	
	public RateDialog(Context context, CharSequence title, CharSequence yes, CharSequence notnow, CharSequence no, RateListener listener)
	{
		super(context, R.style.RemoveDialogTheme);
		
		setContentView(R.layout.rate_dialog);
		
		// mTitle must be bound before setTitle is called, because the override writes straight
		// into this view rather than the window title.
		mTitle = (TextView) findViewById(R.id.title);
		setTitle(title);
		
		Button rateButton = (Button) findViewById(R.id.btn_rate);
		rateButton.setOnClickListener(this);
		rateButton.setText(yes);
		
		Button remindButton = (Button) findViewById(R.id.btn_remind_later);
		remindButton.setOnClickListener(this);
		remindButton.setText(notnow);
		
		Button noButton = (Button) findViewById(R.id.btn_no);
		noButton.setOnClickListener(this);
		noButton.setText(no);
		
		// Assigned after the buttons are wired. A click cannot be delivered while the constructor
		// is still running, so the order is harmless.
		mListener = listener;
	}
	
	@Override
	public void setTitle(CharSequence title)
	{
		mTitle.setText(title);
	}

	@Override
	public void onClick(View v)
	{
		// A default case placed first does not change matching. Any id other than the three
		// buttons does nothing and leaves the dialog open.
		switch(v.getId())
		{
		default:
			break;
		case R.id.btn_rate:
			if(mListener != null)
			{
				mListener.onRateClicked();
			}
			dismiss();
			break;
		case R.id.btn_remind_later:
			if(mListener != null)
			{
				mListener.onRemindLaterClicked();
			}
			dismiss();
			break;
		case R.id.btn_no:
			if(mListener != null)
			{
				mListener.onNoClicked();
			}
			dismiss();
			break;
		}
	}

	public static interface RateListener
	{
		void onNoClicked();
		void onRemindLaterClicked();
		void onRateClicked();
	}
}
