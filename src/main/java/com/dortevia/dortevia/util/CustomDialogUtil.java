/*
 * Creates and dismisses dialogs for one Activity, keeping the loading dialog in mProgressDialog
 * and the latest dialog built by id in mAlertDialog. The log-off dialog's Yes button reaches the
 * registered listener through firePositiveCallback and updatePositiveCallBack.
 */
package com.dortevia.dortevia.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dortevia.dortevia.R;

import app.dialogs.MessageDialog;

public class CustomDialogUtil{

    private Activity mContext           = null;
    private ProgressDialog mProgressDialog = null;
    private Dialog         mAlertDialog    = null;

    /**
     * May be null, in which case the positive callback does nothing.
     */
    private OnCustomDialogCallbackListner mCallbackListner = null;


    public CustomDialogUtil(Activity context, OnCustomDialogCallbackListner listner){
        mContext = context;
        mCallbackListner = listner;
    }

    /**
     * Show a non-cancelable loading dialog; back and search keys are consumed
     */
    public void displayProgressDialog(int messageId) {

        // Any loading dialog already shown is dismissed first, so a second call replaces it rather
        // than stacking another.
        dismissProgressDailog();

        ProgressDialog progressDialog = new ProgressDialog(mContext);

        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(mContext.getString(R.string.app_loading));
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes back and search so the user cannot close the loading
                // dialog; other keys are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;

            }
        });

        mProgressDialog = progressDialog;

        mProgressDialog.show();
    }

    /**
     *  Dismiss the dialog
     */
    public void dismissProgressDailog() {
        // Does nothing when no progress dialog exists or it is already hidden.
        if (mProgressDialog != null &&
                mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public interface OnCustomDialogCallbackListner{
        public void onPostitiveButtonClick();
        public void onCloseButtonClick();
    }

    /**
     * Generate all Dialog created at run-time
     */
    public void onCreateAlertDialog(int id, Bundle args) {

        Dialog dialog = null;
        switch (id) {

            // This progress variant is held in mAlertDialog, so dismissAlertDailog closes it, not
            // dismissProgressDailog.
            case R.id.DIALOG_PROGRESS:
                ProgressDialog progressDialog = new ProgressDialog(mContext);

                dialog = progressDialog;

                dialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(mContext.getString(R.string.app_loading));
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;

                    }
                });
                break;

            // Log-off confirmation where Yes fires the positive callback and No is the close
            // button text.
            case R.id.DIALOG_LOGOFF: {
                dialog = new MessageDialog(mContext,
                        new int[]{R.string.app_message_title_logoff});
                dialog.setCancelable(true);

                ((MessageDialog) dialog).showPositiveButton(new MessageDialog.ClickCallback() {

                    @Override
                    public void onClick() {

                        firePositiveCallback(CustomDialogUtil.this);
                    }
                }, R.string.app_yes);
                ((MessageDialog) dialog).setCloseButtonText(
                        mContext.getString(R.string.app_no));

                break;

            }

            // Information alert whose only close button uses the yes label and whose close
            // listener does nothing extra.
            case R.id.DIALOG_INFO:
                dialog = new MessageDialog(mContext, new int[]{R.string.app_message_title_alert});
                dialog.setCancelable(true);
                ((MessageDialog) dialog).setCloseButtonText(R.string.app_yes);
                ((MessageDialog) dialog).setCloseListener(new MessageDialog.ClickCallback() {

                    @Override
                    public void onClick() {

                    }
                });

                break;

            default:
                break;
        }

        mAlertDialog = dialog;
        dialog.show();
    }

    /**
     * Call back to handle message dialog positive button click
     */
    static void firePositiveCallback(CustomDialogUtil view) {
        view.updatePositiveCallBack();
    }

    private void updatePositiveCallBack() {
        if (mCallbackListner != null) mCallbackListner.onPostitiveButtonClick();
    }

    /**
     * check alert dailog visiblility and dismiss it if visible
     */
    public void dismissAlertDailog() {

        // Closes the last dialog stored by onCreateAlertDialog if it is still showing.
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
    }

}
