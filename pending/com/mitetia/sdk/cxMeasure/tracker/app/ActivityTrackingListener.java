/*
 * Presents surveys and invitations by starting SurveyActivity or InviteActivity from the Activity
 * given at construction. Each method puts the same two extras on the Intent: the measure
 * configuration under MEASURE_CONFIG and the TrackingContext singleton's current configuration as
 * JSON under CONTEXT_CONFIG. The invite methods also add STATE_TYPE to choose the InviteStage the
 * invite activity receives. FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of
 * the target activity forward instead of stacking a second one.
 */
package com.mitetia.sdk.cxMeasure.tracker.app;

import android.app.Activity;
import android.content.Intent;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.TrackingListener;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.flow.InviteStage;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyActivity;

/**
 * The default implementation of {@link TrackingListener}, which uses {@link Activity}s to present a survey or invitation.
 */
public class ActivityTrackingListener implements TrackingListener {

    /**
     * Serves both as the Intent's package context and as the launcher, so it must still be a live
     * Activity when a survey or invite is requested.
     */
    private Activity activity;

    /**
     * Construct an {@link ActivityTrackingListener}.
     * @param context
     * The current context.
     */
    public ActivityTrackingListener(Activity context) {
        this.activity = context;
    }

    @Override
    public void launchSurvey(MeasureConfigurationInternal measureConfigurationInternal) {
        Intent intent = new Intent(activity, SurveyActivity.class);
        intent.putExtra("MEASURE_CONFIG", measureConfigurationInternal);
        intent.putExtra("CONTEXT_CONFIG", TrackingContext.Instance().currentConfigurationToJson());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void presentInSessionInvite(MeasureConfigurationInternal measureConfigurationInternal) {
        Intent intent = new Intent(activity, InviteActivity.class);
        intent.putExtra("MEASURE_CONFIG", measureConfigurationInternal);
        intent.putExtra("CONTEXT_CONFIG", TrackingContext.Instance().currentConfigurationToJson());
        // The in-session path always starts at the same stage; no configuration flag is consulted.
        intent.putExtra("STATE_TYPE", InviteStage.InSessionIntro);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void presentContactInvite(MeasureConfigurationInternal measureConfigurationInternal) {
        Intent intent = new Intent(activity, InviteActivity.class);
        intent.putExtra("MEASURE_CONFIG", measureConfigurationInternal);
        intent.putExtra("CONTEXT_CONFIG", TrackingContext.Instance().currentConfigurationToJson());
        IConfiguration configuration = TrackingContext.Instance().getCurrentConfiguration();
        // Local notification wins over email-only: with shouldUseLocalNotification true the stage
        // is ExitSurveyIntro whatever the email flag says; with it false and
        // isEmailOnlyContactNotification true it is ContactEmailOnlyIntro; with both false it is
        // ContactIntro.
        InviteStage stage = configuration.shouldUseLocalNotification() ? InviteStage.ExitSurveyIntro :
                configuration.isEmailOnlyContactNotification() ? InviteStage.ContactEmailOnlyIntro :
                        InviteStage.ContactIntro;
        intent.putExtra("STATE_TYPE", stage);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

}
