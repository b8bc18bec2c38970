/*
 * Builds a login-error dialog from the auth_error_dialog layout, with optional retry, call,
 * forgot-username, forgot-password and register actions. The constructor inflates the layout and
 * wires the views. Callers then reveal the parts they want with the show methods and attach
 * callbacks with the setters. Every tap on a wired view goes through the one onClick, which runs
 * the matching callback if one is set and then dismisses the dialog.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class AuthErrorAlertDialog extends Dialog implements View.OnClickListener {

	public interface ActionListener {
		void onClick();
	}

	private Button mRetryButton;
	private Button mCallButton;
	private TextView mFooterView;
	private TextView mForgotUsernameView;
	private TextView mForgotPasswordView;
	private TextView mRegisterView;

	private TextView mRegisterAgainView;
	private TextView mRegisterNow;

	/**
	 * Any of these callbacks may stay null; onClick then skips it and only dismisses.
	 */
	private ActionListener onRetryButtonListener;
	private ActionListener onCallButtonListener;
	private View.OnClickListener onForgotUsernameListener;
	private View.OnClickListener onForgotPasswordListener;
	private View.OnClickListener onRegisterListener;

	public AuthErrorAlertDialog(Context context) {
		super(context, R.style.RemoveDialogTheme);
		setContentView(R.layout.auth_error_dialog);
		initViews(context);
	}

	private void initViews(Context context) {
		mRetryButton = (Button) findViewById(R.id.btn_retry);
		mRetryButton.setOnClickListener(this);
		mCallButton = (Button) findViewById(R.id.btn_call);
		mCallButton.setOnClickListener(this);
		mFooterView = (TextView) findViewById(R.id.footer);
		// The footer has no case in onClick, so tapping it only dismisses the dialog.
		mFooterView.setOnClickListener(this);

		mForgotUsernameView = (TextView) findViewById(R.id.forgot_username);
		mForgotUsernameView.setOnClickListener(this);
		mForgotPasswordView = (TextView) findViewById(R.id.forgot_password);
		mForgotPasswordView.setOnClickListener(this);
		mRegisterView = (TextView) findViewById(R.id.register);
		// The register and register-again texts are rendered from HTML strings but get no click
		// listener; only register_now triggers the register callback.
		mRegisterView.setText(Html.fromHtml(getContext().getString(R.string.username_password_incorrect_dialog_register)));

		mRegisterAgainView = (TextView) findViewById(R.id.register_again);
		mRegisterAgainView.setText(Html.fromHtml(getContext().getString(R.string.username_password_incorrect_dialog_register_second)));
		mRegisterNow = (TextView) findViewById(R.id.register_now);
		mRegisterNow.setText(Html.fromHtml(getContext().getString(R.string.register_now)));
		mRegisterNow.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The tapped view's id picks the callback. The View.OnClickListener callbacks receive null
		// instead of the tapped view, so they must not rely on their argument.
		switch (view.getId()) {

		case R.id.btn_retry:
			if (onRetryButtonListener != null) {
				onRetryButtonListener.onClick();
			}
			break;
		case R.id.btn_call:
			if (onCallButtonListener != null) {
				onCallButtonListener.onClick();
			}
			break;
		case R.id.forgot_username:
			if (onForgotUsernameListener != null) {
				onForgotUsernameListener.onClick(null);
			}
			break;
		case R.id.forgot_password:
			if (onForgotPasswordListener != null) {
				onForgotPasswordListener.onClick(null);
			}
			break;
		case R.id.register_now:
			if (onRegisterListener != null) {
				onRegisterListener.onClick(null);
			}
			break;
		}

		// Runs for every wired view, including the footer and cases whose callback is unset, so
		// any tap closes the dialog.
		dismiss();
	}

	public void showForgotUsernamePassword() {
		mForgotUsernameView.setVisibility(View.VISIBLE);
		mForgotPasswordView.setVisibility(View.VISIBLE);
	}

	public void showRegister() {
		mRegisterView.setVisibility(View.VISIBLE);
		mRegisterNow.setVisibility(View.VISIBLE);
	}

	/**
	 * register_now is shared with showRegister, so either method reveals the same action link.
	 */
	public void showRegisterAgain() {
		mRegisterAgainView.setVisibility(View.VISIBLE);
		mRegisterNow.setVisibility(View.VISIBLE);
	}

	public void setOnCallButtonListener(ActionListener onCallButtonListener) {
		this.onCallButtonListener = onCallButtonListener;
	}

	public void setOnForgotPasswordClickListener(View.OnClickListener onForgotPasswordListener) {
		this.onForgotPasswordListener = onForgotPasswordListener;
	}

	public void setOnForgotUsernameClickListener(View.OnClickListener onForgotUsernameListener) {
		this.onForgotUsernameListener = onForgotUsernameListener;
	}

	public void setOnRegisterClickListener(View.OnClickListener onRegisterListener) {
		this.onRegisterListener = onRegisterListener;
	}

	public void setRetryButtonListener(ActionListener onRetryButtonListener) {
		this.onRetryButtonListener = onRetryButtonListener;
	}

	/**
	 * Each show method only sets its views visible; none of them hides a view again.
	 */
	public void showCallButton() {
		mCallButton.setVisibility(View.VISIBLE);
	}

	public void showFooter() {
		mFooterView.setVisibility(View.VISIBLE);
	}

}
