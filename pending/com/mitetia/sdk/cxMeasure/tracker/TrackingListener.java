package com.mitetia.sdk.cxMeasure.tracker;

import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;

import java.util.EventListener;

/**
 * @hide
 */
public interface TrackingListener extends EventListener {
    /**
     * Launch a survey.
     * @param measureConfigurationInternal
     * The config being used to power the measure survey.
     */
    void launchSurvey(MeasureConfigurationInternal measureConfigurationInternal);

    /**
     * Display the In-Session Invite stage of the invite flow.
     * @param measureConfigurationInternal
     * The config being used to power the measure invite.
     */
    void presentInSessionInvite(MeasureConfigurationInternal measureConfigurationInternal);

    /**
     *  Display the Exit Survey Invite stage of the invite flow.
     * @param measureConfigurationInternal
     * The config being used to power the measure invite.
     */
    void presentContactInvite(MeasureConfigurationInternal measureConfigurationInternal);
}
