/*
 * Shows a dialog with an underlined "visit site" text and a cancel button, using the
 * early_register_dialog layout. One onClick sends each click to its own caller-supplied listener.
 * Views are found and wired in the constructor, so the listeners can be attached at any time
 * before the user taps. The dialog never closes itself on either click.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class EarlyRegisterDialog extends Dialog implements View.OnClickListener{
    private TextView mViewSite;
    private Button earlyRegistrantButtonCancel;
    private EarlyRegistrantCancelListener mEarlyRegistrantButtonCancel;

    private View.OnClickListener mViewSiteListener;

    public EarlyRegisterDialog(Context context) {
        super(context, R.style.RemoveDialogTheme);
        setContentView(R.layout.early_register_dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        mViewSite = (TextView) findViewById(R.id.visit_site);
        // Replaces all paint flags with the underline flag alone, so the text is drawn underlined
        // like a link.
        mViewSite.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mViewSite.setOnClickListener(this);

        earlyRegistrantButtonCancel = (Button) findViewById(R.id.earlyRegistrant_Button_Cancel);
        earlyRegistrantButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Cancel and site clicks are told apart by view id. A missing listener makes that click do
        // nothing.
        if (id == R.id.earlyRegistrant_Button_Cancel) {
            if (mEarlyRegistrantButtonCancel != null) {
                mEarlyRegistrantButtonCancel.onClick();
            }
        }
        else if (id == R.id.visit_site){
            if (mViewSiteListener != null){
                // null is passed as the view, so a handler that reads its View argument would fail
                // here.
                mViewSiteListener.onClick(null);
            }
        }

    }

    public interface EarlyRegistrantCancelListener {
        void onClick();
    }

    /**
     * Stores the listener, replacing any earlier one. null disables the cancel handling.
     */
    public void setOnEarlyRegistrantButtonCancelClickListener(EarlyRegistrantCancelListener listener) {
        mEarlyRegistrantButtonCancel = listener;
    }

    public void setOnViewSiteClickListener(View.OnClickListener listener) {
        mViewSiteListener = listener;
    }

}
