/*
 * Stands in for a TrackingContext by overriding its methods so that events, lifecycle callbacks
 * and invitation and survey actions have no effect. Each getter returns null, removeObserver
 * returns false, and getURLEncodedCID is the one override that defers to the superclass, so code
 * handed this context must tolerate null results and must not expect any callback.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import android.app.Activity;
import android.app.Application;

import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.common.configuration.SurveyStyle;
import com.mitetia.sdk.common.events.LifecycleObserver;
import com.mitetia.sdk.common.utils.StringsProvider;

import java.util.Date;

/**
 * A TrackingContext that does nothing.
 * @hide
 */
public class NoOpTrackingContext extends TrackingContext {
    @Override
    public void incrementSignificantEventsCountWithKey(String key) {

    }

    @Override
    public void onNetworkDisconnected(final Activity activity, final TrackingContext.NetworkDisconnectCallback cb) {

    }

    @Override
    public String getURLEncodedCID() {
        // The only method here with real behavior: the customer id encoding comes from
        // TrackingContext itself.
        return super.getURLEncodedCID();
    }

    @Override
    public void checkState() {

    }

    @Override
    public PersistedState getState() {
        // No state is kept, so callers receive null rather than an empty PersistedState and must
        // check for it before reading fields.
        return null;
    }

    @Override
    public void abortSurvey() {

    }

    @Override
    public void triggerSurvey(String event) {

    }

    @Override
    public void triggerInvitation(final String eventName) {

    }

    @Override
    public void resetAll() {

    }

    @Override
    public StringsProvider getStringsProvider() {
        // Null, not an empty provider; string lookups through it need a null check.
        return null;
    }

    @Override
    public void onSurveyCompleted(MeasureConfigurationInternal configuration) {

    }

    @Override
    public void onSurveyAborted(MeasureConfigurationInternal configuration) {

    }

    @Override
    public void completeSurvey() {

    }

    @Override
    public Configuration getCurrentConfiguration()
    {
        // Null here means code that reads flags such as the notification mode from the current
        // configuration has nothing to read.
        return null;
    }

    @Override
    public void persistState(PersistedState persistedState) {

    }

    @Override
    public void onReactivated() {

    }

    @Override
    public void applicationLaunched() {

    }

    @Override
    public void applicationExited() {

    }

    @Override
    public void initLogging(Application application) {

    }

    @Override
    public void onInvitePresented(MeasureConfigurationInternal configuration) {

    }

    @Override
    public void onInviteAccepted(MeasureConfigurationInternal configuration) {

    }

    @Override
    public void onInviteDeclined(MeasureConfigurationInternal configuration) {

    }

    @Override
    public void onSamplingCheckCompleted(MeasureConfigurationInternal configuration, boolean isSampled) {

    }

    @Override
    public void acceptedLocalNotification() {

    }

    @Override
    public void setDeclineDate(Date date) {

    }

    @Override
    public String getSurveyUrlBase(SurveyStyle surveyStyle) {
        // No base URL is produced for any SurveyStyle, including a null one.
        return null;
    }

    @Override
    public void setRespondentId(String newRespondentId) {

    }

    @Override
    public void acceptInvitation() {

    }

    @Override
    public void declineInvitation() {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void addObserver(LifecycleObserver listener) {

    }

    @Override
    public boolean removeObserver(LifecycleObserver listener) {
        // Since addObserver stores nothing, there is never an observer to remove, so this reports
        // false for every listener.
        return false;
    }
}
