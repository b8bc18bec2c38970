/*
 * Shows an indeterminate progress dialog that Back can cancel, and keeps its id, message and
 * optional title in the fragment arguments built by newInstance. onAttach chooses the cancel
 * listener, trying the host activity before the target fragment. onCancel then reports this
 * dialog's id to that listener, so one listener can tell several progress dialogs apart.
 */
package com.dortevia.dortevia.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dortevia.dortevia.R;

public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String MESSAGE_KEY = "message";
    private static final String TITLE_KEY = "title";

    public interface ProgressCancelListener {
        void onCancelProgressDialog(int progressDialogId);
    }

    /**
     * Set in onAttach and called by onCancel without a null check, so the fragment must be
     * attached before it can be cancelled.
     */
    public ProgressCancelListener listener;

    public static ProgressDialogFragment newInstance(int id, String title, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        BaseDialogFragment.putDialogId(id, args);
        args.putString(MESSAGE_KEY, message);
        // A null or empty title is left out of the arguments, so onCreateDialog reads null and the
        // dialog shows no title.
        if (!TextUtils.isEmpty(title)) {
            args.putString(TITLE_KEY, title);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProgressCancelListener) {
            listener = (ProgressCancelListener) getActivity();
        } else {
            if (getTargetFragment() instanceof ProgressCancelListener) {
                listener = (ProgressCancelListener) getTargetFragment();
            } else {
                throw new ClassCastException(context.toString()
                        + " or target fragment must implement AsyncCallbacks");
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancelProgressDialog(getDialogId());
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = null;
        String title = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString(MESSAGE_KEY);
            title = bundle.getString(TITLE_KEY);
        }
        // A missing message falls back to the loading_dialog_body string, whether there were no
        // arguments or newInstance was given a null message.
        if (message == null) {
            message = getString(R.string.loading_dialog_body);
        }

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // Back cancels the dialog and so reaches onCancel, but taps outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Consume the search key press
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Every other key returns false and keeps its default handling, which is how Back
                // still cancels the dialog.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        return dialog;
    }
}
