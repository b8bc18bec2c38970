/*
 * The windowed accept-or-decline invite. It uses the standard body and two-button layouts and
 * shows the title and body text. Accept is styled as a base-color button with white text, and
 * decline as a white button with base-color text.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.view;

import android.view.View;
import android.widget.Button;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.ui.drawables.RoundedRectBackground;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteContainer;
import com.mitetia.sdk.cxMeasure.tracker.display.DisplayScale;

public class StandardInviteView extends BaseInviteView  {

    public StandardInviteView(InviteContainer host) {
        super(host);
    }

    @Override
    protected int getBodyLayout() {
        return R.layout.foresee_invite_body_standard;
    }

    @Override
    protected int getButtonsLayout() {
        return R.layout.foresee_invite_buttons_standard;
    }

    /**
     * Not full screen, so the plain close button is shown, and resizeInvite gives the header fixed
     * dimensions and lets the card wrap its content.
     */
    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getScreenDescription() {
        return strings.getSurveyInvitationScreenDescription();
    }

    @Override
    protected void inflateBody(IConfiguration configuration) {
        super.inflateBody(configuration);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(strings.getInviteTitle());
        bodyText.setText(strings.getContactEmailOnlyInviteText());

    }

    @Override
    protected void styleButtons(DisplayScale scale) {
        super.styleButtons(scale);

        Button b = (Button)acceptButton;
        // The null checks cover a button layout that lacks either id.
        if (b != null) {
            b.setText(strings.getAcceptButtonText());
            b.setBackground(new RoundedRectBackground(scale.dp(5), scale.dp(1), baseColor, baseColor, baseColor, Util.getColorFromResource(host, R.color.FORESEE_dark_grey_transparent)));
            b.setTextColor(Util.getColorFromResource(host, R.color.FORESEE_white));
        }

        b = (Button)declineButton;
        if (b != null) {
            b.setText(strings.getDeclineButtonText());
            b.setBackground(new RoundedRectBackground(scale.dp(5), scale.dp(1), Util.getColorFromResource(host, R.color.FORESEE_white), Util.getColorFromResource(host, R.color.FORESEE_white), Util.getColorFromResource(host, R.color.FORESEE_white), Util.getColorFromResource(host, R.color.FORESEE_dark_grey_transparent)));
            b.setTextColor(baseColor);
        }
    }
}
