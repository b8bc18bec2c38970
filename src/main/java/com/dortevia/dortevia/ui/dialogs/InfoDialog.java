/*
 * A styled modal dialog with a title, a body text and a close button. Every public constructor
 * chains to the private one, which inflates the layout and binds the views, and then fills in the
 * text. Pressing close calls the optional CloseListener first and then dismisses the dialog.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class InfoDialog extends Dialog implements View.OnClickListener
{
	private TextView mTitle;
	private TextView mBodySimple;
	private CloseListener mListener;
	
	public InfoDialog(Context context, CharSequence title, CharSequence content)
	{
		this(context, (CloseListener) null);
		setTitle(title);
		setBody(content);
	}
	
	public InfoDialog(Context context, int resTitle, int resContent)
	{
		this(context, resTitle, resContent, null);
	}
	
	public InfoDialog(Context context, int resTitle, int resContent, CloseListener listener)
	{
		this(context, listener);
		setTitle(resTitle);
		setBody(resContent);
	}
	
	private InfoDialog(Context context, CloseListener listener)
	{
		// The setTitle and setBody overrides write into mTitle and mBodySimple, so they work only
		// after this constructor has bound those fields.
		super(context, R.style.RemoveDialogTheme);

		setContentView(R.layout.info_dialog);

		findViewById(R.id.btn_close).setOnClickListener(this);

		mListener = listener;
		mTitle = (TextView) findViewById(R.id.title);
		mBodySimple = (TextView) findViewById(R.id.description);
	}
	
	/**
	 * Overridden so the title goes into the layout's TextView rather than the window title.
	 */
	@Override
	public void setTitle(CharSequence text)
	{
		mTitle.setText(text);
	}
	
	@Override
	public void setTitle(int resId)
	{
		mTitle.setText(resId);
	}
	
	public void setBody(int resId)
	{
		mBodySimple.setText(resId);
	}
	
	public void setBody(CharSequence text)
	{
		mBodySimple.setText(text);
	}
	
	/**
	 * Plain pass-through to setOnDismissListener. It also fires for dismissals that do not come
	 * from the close button.
	 */
	public void setOnDissmessListener(DialogInterface.OnDismissListener listener)
	{
		this.setOnDismissListener(listener);
	}

	@Override
	public void onClick(View v)
	{
		// Only btn_close is handled. The listener runs before dismiss, so it sees the dialog still
		// showing.
		switch (v.getId())
		{
		case R.id.btn_close:
			if(mListener != null)
			{
				mListener.onClose();
			}
			this.dismiss();
			break;
		}
	}

	public static interface CloseListener
	{
		void onClose();
	}
}
