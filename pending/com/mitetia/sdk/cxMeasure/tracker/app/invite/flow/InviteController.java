/*
 * Moves the invite flow forward for its host. Finishing the in-session, exit-survey or contact
 * stage makes the host reload its current stage, while finishing the thank-you stage does nothing.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.flow;

import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteContainer;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.view.BaseInviteView;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.view.ThankYouInviteView;

public class InviteController extends BaseInviteController {
    public InviteController(InviteHost host) {
        super(host);
    }

    @Override
    public void onInSessionComplete(InviteContainer container) {
        host.reloadStage();
    }

    @Override
    public void onExitSurveyComplete(InviteContainer container) {
        host.reloadStage();
    }

    @Override
    public void onContactComplete(InviteContainer container) {
        host.reloadStage();
    }

    @Override
    public void onThankYouComplete(InviteContainer container) {

    }

    /**
     * Creates the thank-you view on the first call and returns that same instance afterwards, even
     * when a different container is passed.
     */
    @Override
    public BaseInviteView createThankYouView(InviteContainer container) {
        if (thankYouView == null) {
            thankYouView = new ThankYouInviteView(container);
        }
        return thankYouView;
    }
}
