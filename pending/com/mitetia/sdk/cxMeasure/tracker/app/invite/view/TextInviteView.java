/*
 * Contact invite that asks for a phone number for text messages. It prefills from any stored phone
 * contact detail, switches the input to phone-number entry and shows the text-message prompt.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.view;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteContainer;

public class TextInviteView extends ContactInviteView {

    public TextInviteView(InviteContainer host) {
        super(host);
    }

    /**
     * Replaces the base terms binding rather than extending it. The footer shows a message-rates
     * warning filled in with the app name, and the link opens the SMS disclosures instead of the
     * terms.
     */
    @Override
    protected void bindTerms() {
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(Util.formatStringIfPossible(strings.getMessageDataRatesWarningText(), getAppName()));

        termsLink.setTextColor(configuration.getInvite().getBaseColorCode());
        termsLink.setText(strings.getSmsDisclosuresLinkText());
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.openSmsDisclosures();
            }
        });
    }

    @Override
    protected void inflateBody(IConfiguration configuration) {
        super.inflateBody(configuration);

        showContactInput(configuration.getContactDetails(ContactType.PhoneNumber), strings.getContactDetailsTextHintText());

        contactInput.setRawInputType(EditorInfo.TYPE_CLASS_PHONE);

        bodyText.setText(strings.getContactTextTypeText());
    }
}
