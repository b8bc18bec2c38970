/*
 * An EditText for passwords that turns off input suggestions, disables long-press and blocks the
 * text selection action mode, so no copy or cut menu appears. Each constructor calls
 * configureSelection after the superclass constructor.
 */
package com.dortevia.dortevia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class PasswordEditText extends EditText {

    private final Context context;

    public PasswordEditText(Context context) {
        super(context);

        this.context = context;
        configureSelection();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        configureSelection();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        configureSelection();
    }

    private void configureSelection()
    {
        setCustomSelectionActionModeCallback(new PasswordEditText.SelectionCallback());
        // With long-press off, press-and-hold on the field does not start selection.
        setLongClickable(false);
    }

    @Override
    public boolean isSuggestionsEnabled()
    {
        // Returning false turns off suggestions whatever input type the field uses.
        return false;
    }

    // Blocks the text selection action mode so the password cannot be copied
    private class SelectionCallback implements ActionMode.Callback
    {
        private final String className = PasswordEditText.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            // Returning false aborts the action mode before it appears, so the other callbacks in
            // this class are not reached.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
        {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
        {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {
        }
    }
}
