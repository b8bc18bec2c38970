/*
 * Stores a dialog id in a fragment's argument bundle and reads it back in onCreate, so subclasses
 * can tell their listeners which dialog raised an event.
 */
package com.dortevia.dortevia.ui;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment implements HomeActionMarker {

    private int dialogId;

    public static void putDialogId(int dialogId, Bundle args) {
        args.putInt("dialog_id", dialogId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must be set before creation, as newInstance-style factories do.
        dialogId = args.getInt("dialog_id");
    }

    public int getDialogId() {
        return dialogId;
    }

}
