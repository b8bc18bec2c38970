/*
 * Contact invite that asks for an email address. It hides the footer, prefills the input from any
 * stored email contact detail with an email hint, and replaces the body text with the email prompt
 * after the input is set up.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.view;

import android.view.View;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteContainer;

public class EmailInviteView extends ContactInviteView {

    public EmailInviteView(InviteContainer host) {
        super(host);
    }

    @Override
    protected void bindTerms() {
        super.bindTerms();
        footerText.setVisibility(View.GONE);
    }

    @Override
    protected void inflateBody(IConfiguration configuration) {
        super.inflateBody(configuration);

        showContactInput(configuration.getContactDetails(ContactType.Email), strings.getContactDetailsEmailHintText());

        bodyText.setText(strings.getContactEmailTypeText());
    }

}
