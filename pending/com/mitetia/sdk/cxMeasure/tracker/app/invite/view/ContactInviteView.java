/*
 * Base for invites that collect one contact detail. The card is full screen, with a body that
 * holds a text input and an error line, and a single submit button. inflateBody sets the input up
 * so that submit is enabled only while the input is non-empty and a key-event editor action
 * submits. Subclasses add the hint, default value and prompt through showContactInput. The typed
 * value is available through getContactText, and validation messages are shown through showError.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.ui.drawables.RoundedRectBackground;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteContainer;
import com.mitetia.sdk.cxMeasure.tracker.display.DisplayScale;
import com.mitetia.sdk.cxMeasure.tracker.drawables.ForeSeeEditText;

public abstract class ContactInviteView extends BaseInviteView {
    protected ForeSeeEditText contactInput;
    protected TextView errorText;

    public ContactInviteView(InviteContainer host) {
        super(host);
    }

    @Override
    protected void bindTerms() {
        super.bindTerms();
    }

    @Override
    protected int getBodyLayout() {
        return R.layout.foresee_invite_body_contact_details;
    }

    @Override
    protected int getButtonsLayout() {
        return R.layout.foresee_invite_buttons_submit;
    }

    /**
     * Always full screen, so styleButtons shows the inner close container, and resizeInvite sizes
     * the card from the display.
     */
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected String getScreenDescription() {
        return strings.getContactInformationScreenDescription();
    }

    @Override
    protected void inflateBody(IConfiguration configuration) {
        super.inflateBody(configuration);              // init superclass

        // Contact screens show no title; the body text carries the prompt.
        titleView.setVisibility(View.GONE);

        errorText = (TextView) host.findViewById(R.id.FORESEE_textview_error);

        // Sends a focus accessibility event to the body text so it is read first.
        bodyText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        contactInput =  (ForeSeeEditText) host.findViewById(R.id.FORESEE_edittext_contact_details);

        // The input's highlight uses the invite base color.
        int baseColorCode = configuration.getInvite().getBaseColorCode();
        contactInput.setHighlightColor(baseColorCode);

        bindContactListeners();

    }

    @Override
    protected void styleButtons(DisplayScale scale) {
        super.styleButtons(scale);

        // The cast expects the submit layout to provide a Button under the accept id. Submit
        // starts disabled until the text watcher sees input.
        Button b = (Button) acceptButton;
        b.setText(strings.getSubmitText());
        b.setBackground(new RoundedRectBackground(scale.dp(5), scale.dp(1), baseColor, baseColor, baseColor, Util.getColorFromResource(host, R.color.FORESEE_dark_grey_transparent), Util.getColorFromResource(host, R.color.FORESEE_border_grey)));
        b.setTextColor(Util.getColorFromResource(host, R.color.FORESEE_white));
        b.setEnabled(false);

    }

    protected void bindContactListeners() {
        contactInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only when a key event comes with the action and submit is enabled.
                // Returning false leaves the editor's default handling in place.
                if (event != null && acceptButton.isEnabled()) {
                    host.acceptInvite();
                }
                return false;
            }
        });

        contactInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Any non-empty text, even spaces, enables submit; validity is left to canSubmit.
                boolean empty = TextUtils.isEmpty(s);
                acceptButton.setEnabled(!empty);
            }
        });
    }

    /**
     * The container decides whether the input is valid.
     */
    public boolean canSubmit() {
        return host.isInputValid();
    }

    public String getContactText() {
        return contactInput.getText().toString();
    }

    /**
     * A non-null message shows the error, marks the input as a warning and sends an accessibility
     * focus event to the error text. null only hides the error text.
     */
    public void showError(final String error) {
        if (error != null) {
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
            contactInput.setIsWarning(true);
            errorText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also locks the input so it can't be focused or edited while disabled.
        super.setEnabled(enabled);
        contactInput.setFocusable(enabled);
        contactInput.setFocusableInTouchMode(enabled);
        contactInput.setEnabled(enabled);
    }

    public void onInviteSkipped() {
        host.skipInvite();
    }

    public void onInviteDeferred() {
        host.deferInvite();
    }

    protected void showContactInput(final String defaultValue, final String hint) {
        contactInput.setHint(hint);

        // A non-blank default is filled in and fully selected, so typing replaces it. setText also
        // fires the text watcher, which enables submit.
        if(!Util.isBlank(defaultValue)) {
            contactInput.setText(defaultValue);
            contactInput.selectAll();
        }

        // After one second the input asks for focus, and only if it gets focus is the soft
        // keyboard forced open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(contactInput.requestFocus() && imm != null) {
                    imm.showSoftInput(contactInput, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 1000);
    }
}
