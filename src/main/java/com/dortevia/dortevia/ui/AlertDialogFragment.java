/*
 * Shows a one-button alert dialog. newInstance packs the message, an optional title, the button
 * text and whether the dialog can be cancelled into the fragment arguments, and onCreateDialog
 * reads them back with defaults. onAttach resolves an AlertListener from the host context or,
 * failing that, the target fragment. That listener is given the dialog id both when the button is
 * pressed and when the dialog is cancelled.
 */
package com.dortevia.dortevia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.R;

public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Assigned in onAttach and dereferenced by onCancel and the button callback, so attaching must
     * succeed before either can fire.
     */
    protected AlertListener listener;

    /**
     * A null or empty title or button text is left out of the bundle, so onCreateDialog sets no
     * title and falls back to the ok string. The message is always stored, even when null, and a
     * null message later becomes the default error text.
     */
    public static AlertDialogFragment newInstance(int dialogId, String title, String message,
                                                  String positiveBtnTxt, boolean isCancellable) {
        AlertDialogFragment f = new AlertDialogFragment();
        Bundle args = new Bundle();
        putDialogId(dialogId,args);
        args.putString("message",message);
        if (!TextUtils.isEmpty(title))
            args.putString("title",title);
        if (!TextUtils.isEmpty(positiveBtnTxt))
            args.putString("positive_btn",positiveBtnTxt);
        args.putBoolean("cancellable",isCancellable);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is tested for and cast to AlertListener.
        if (context instanceof AlertListener) {
            listener = (AlertListener)getActivity();
        } else {
            // The target fragment is only consulted when the hosting context is not an AlertListener.
            Fragment targetFrag = getTargetFragment();
            if (targetFrag instanceof AlertListener)
                listener = (AlertListener)getTargetFragment();
            else
                throw new ClassCastException(context.toString() +
                        " or target fragment must implement AsyncCallbacks");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener hears about back-press and outside-touch dismissals too, which can only
        // happen when the dialog was created cancellable.
        listener.onHideAlert(getDialogId());
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String msg;
        String title;
        String positiveBtnTxt;
        boolean isCancellable;
        if (args != null) {
            msg = args.getString("message");
            title = args.getString("title");
            positiveBtnTxt = args.getString("positive_btn");
            isCancellable = args.getBoolean("cancellable");
        } else {
            msg = null;
            title = null;
            positiveBtnTxt = null;
            isCancellable = false;
        }
        if (msg == null)
            msg = getString(R.string.default_error_msg);
        if (positiveBtnTxt == null)
            positiveBtnTxt = getString(R.string.ok);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setMessage(msg);
        if (!TextUtils.isEmpty(title))
            alertBuilder.setTitle(title);
        alertBuilder.setCancelable(isCancellable);
        // The single button is added as the neutral button whatever its text. It notifies the
        // listener with the dialog id before dismissing.
        alertBuilder.setNeutralButton(positiveBtnTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
                listener.onHideAlert(getDialogId());
                d.dismiss();
            }
        });
        return alertBuilder.create();
    }

    public interface AlertListener {
        void onHideAlert(int dialogId);
    }
}
