/*
 * Every screen an invite flow can show, from the intros through contact entry to the thank-you
 * screen.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.flow;

import java.io.Serializable;

public enum InviteStage implements Serializable {
    InSessionIntro,
    ExitSurveyIntro,
    ContactIntro,
    ContactInfoEmail,
    ContactInfoText,
    ContactEmailOnlyIntro,
    ThankYou
}
