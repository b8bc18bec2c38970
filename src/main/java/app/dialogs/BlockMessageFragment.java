/*
 * Dialog fragment built through newInstance, which puts the message into its arguments.
 * onCreateDialog reads it back and renders it as HTML in an AlertDialog.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

/** Shows a message the sign-in service sent back (it may hold simple HTML) with one button to close it. */
public class BlockMessageFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /**
     * Keeping the message in the arguments rather than in a field lets it survive the fragment
     * being recreated.
     */
    public static BlockMessageFragment newInstance(String message) {
        BlockMessageFragment fragment = new BlockMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments, or a missing or null key, give an empty message, so fromHtml never
        // gets null.
        String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE, "") : "";
        return new AlertDialog.Builder(requireActivity())
                .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
