/*
 * Shows a dialog with a single cancel button and passes its click to an optional listener that the
 * caller sets. The layout is inflated in the constructor, so the button is wired once construction
 * ends. The listener can be set before or after show. A click never dismisses the dialog itself,
 * so the listener must close it if that is wanted.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dortevia.dortevia.R;

public class ER7070ValidateUserDialog extends Dialog implements View.OnClickListener {
    private Button earlyRegistrantButtonCancel;
    private ER7070ValidateUserDialog.EarlyRegistrantCancelListener mEarlyRegistrantButtonCancel;

    private View.OnClickListener mViewSiteListener;

    public ER7070ValidateUserDialog(Context context) {
        super(context, R.style.RemoveDialogTheme);
        setContentView(R.layout.er7070_validate_user_dialog);

        initViews(context);
    }

    private void initViews(Context context) {
        earlyRegistrantButtonCancel = (Button) findViewById(R.id.earlyRegistrant_Button_Cancel);
        earlyRegistrantButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The cancel button is the only view wired to this handler. If no listener is set, a click
        // does nothing and the dialog stays open.
        if (id == R.id.earlyRegistrant_Button_Cancel) {
            if (mEarlyRegistrantButtonCancel != null) {
                mEarlyRegistrantButtonCancel.onClick();
            }
        }
    }

    public interface EarlyRegistrantCancelListener {
        void onClick();
    }

    /**
     * Passing null turns off handling of the cancel click.
     */
    public void setOnEarlyRegistrantButtonCancelClickListener(ER7070ValidateUserDialog.EarlyRegistrantCancelListener listener) {
        mEarlyRegistrantButtonCancel = listener;
    }

}
