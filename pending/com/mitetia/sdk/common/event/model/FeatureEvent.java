/*
 * Reports the values of configuration features under a fixed name instead of an EventType. Each
 * FeatureName constant holds its own text. The put methods store boolean and string features as
 * properties, and integer features as metrics, under that text. The constructor runs the base
 * initialize(), so each event gets its own id, time and session id before name and appId are set.
 */
package com.mitetia.sdk.common.event.model;

import com.google.gson.annotations.SerializedName;

public class FeatureEvent extends AbstractEvent {
    public static final String FEATURES_KEY = "fs_features";

    /**
     * Each constant's stored name and serialized name equal its identifier, so getName() and Gson
     * output give the same text, e.g. measure_launchCount.
     */
    public static enum FeatureName {
        @SerializedName("repeatDaysAfterComplete") repeatDaysAfterComplete("repeatDaysAfterComplete"),
        @SerializedName("repeatDaysAfterAccept") repeatDaysAfterAccept("repeatDaysAfterAccept"),
        @SerializedName("repeatDaysAfterDecline") repeatDaysAfterDecline("repeatDaysAfterDecline"),
        @SerializedName("replayEnabled") replayEnabled("replayEnabled"),
        @SerializedName("skipPooling") skipPooling("skipPooling"),
        @SerializedName("debugLoggingEnabled") debugLoggingEnabled("debugLoggingEnabled"),
        @SerializedName("customLogoName") customLogoName("customLogoName"),
        @SerializedName("notificationType") notificationType("notificationType"),
        @SerializedName("emailOnlyContactNotification") emailOnlyContactNotification("emailOnlyContactNotification"),
        @SerializedName("notificationIcon") notificationIcon("notificationIcon"),
        @SerializedName("localNotificationDelay") localNotificationDelay("localNotificationDelay"),
        @SerializedName("cppParameters") cppParameters("cppParameters"),
        @SerializedName("enableWhitelist") enableWhitelist("enableWhitelist"),
        @SerializedName("whitelistedHosts") whitelistedHosts("whitelistedHosts"),
        @SerializedName("appName") appName("appName"),
        @SerializedName("measures") measures("measures"),
        @SerializedName("measure_launchCount") measure_launchCount("measure_launchCount"),
        @SerializedName("measure_daysSinceFirstLaunch") measure_daysSinceFirstLaunch("measure_daysSinceFirstLaunch"),
        @SerializedName("measure_daysSinceLastLaunch") measure_daysSinceLastLaunch("measure_daysSinceLastLaunch"),
        @SerializedName("measure_pageViews") measure_pageViews("measure_pageViews"),
        @SerializedName("measure_significantEventThresholds") measure_significantEventThresholds("measure_significantEventThresholds"),
        @SerializedName("measure_combinedCriteria") measure_combinedCriteria("measure_combinedCriteria"),
        @SerializedName("measure_surveyStyle") measure_surveyStyle("measure_surveyStyle"),
        @SerializedName("invite_logo") invite_logo("invite_logo"),
        @SerializedName("invite_header") invite_header("invite_header"),
        @SerializedName("invite_baseColor") invite_baseColor("invite_baseColor"),
        @SerializedName("survey_closeButtonColor") survey_closeButtonColor("survey_closeButtonColor"),
        @SerializedName("survey_closeButtonBackgroundColor") survey_closeButtonBackgroundColor("survey_closeButtonBackgroundColor"),
        @SerializedName("survey_headerColor") survey_headerColor("survey_headerColor"),
        @SerializedName("feedback") feedback("feedback"),
        @SerializedName("feedback_name") feedback_name("feedback_name"),
        @SerializedName("feedback_feedbackId") feedback_feedbackId("feedback_feedbackId"),
        @SerializedName("replayStorage_replayStorageLimitAsPercentageOfTotalSpace") replayStorage_replayStorageLimitAsPercentageOfTotalSpace("replayStorage_replayStorageLimitAsPercentageOfTotalSpace"),
        @SerializedName("replayStorage_replayCellularTransmissionLimitMegabytes") replayStorage_replayCellularTransmissionLimitMegabytes("replayStorage_replayCellularTransmissionLimitMegabytes"),
        @SerializedName("replayStorage_replayStorageLimitMegabytes") replayStorage_replayStorageLimitMegabytes("replayStorage_replayStorageLimitMegabytes"),
        @SerializedName("supportLandscape") supportLandscape("supportLandscape"),
        @SerializedName("configSource") configSource("configSource"),
        @SerializedName("replay") replay("replay"),
        @SerializedName("replayStorageConfiguration") replayStorageConfiguration("replayStorageConfiguration"),
        @SerializedName("replayCellularTransmissionLimitMegabytes") replayCellularTransmissionLimitMegabytes("replayCellularTransmissionLimitMegabytes"),
        @SerializedName("replayStorageLimitAsPercentageOfTotalSpace") replayStorageLimitAsPercentageOfTotalSpace("replayStorageLimitAsPercentageOfTotalSpace"),
        @SerializedName("replayStorageLimitMegabytes") replayStorageLimitMegabytes("replayStorageLimitMegabytes"),
        ;
        /**
         * The key text that the put methods below use for properties and metrics.
         */
        private final String featureName;

        FeatureName(String s) {
            featureName = s;
        }

        public String getName() {
            return featureName;
        }
    }

    /**
     * Serialized under the same "name" key that TrackingEvent uses for its event type; set only to
     * FEATURES_KEY, by the constructor.
     */
    @SerializedName("name")
    private String name;


    public FeatureEvent putBooleanFeature(FeatureName featureName, Boolean value) {
        // The cast holds because putProperty returns this, and this is a FeatureEvent.
        return (FeatureEvent) putProperty(featureName.getName(), value);
    }

    public FeatureEvent putNumberFeature(FeatureName featureName, Integer value) {
        // Integer values go to metrics as doubles, e.g. 3 becomes 3.0; a null value throws
        // NullPointerException at doubleValue().
        return (FeatureEvent) putMetric(featureName.getName(), value.doubleValue());
    }

    public FeatureEvent putStringFeature(FeatureName featureName, String value) {
        return (FeatureEvent) putProperty(featureName.getName(), value);
    }


    public FeatureEvent() {
        super();
        // initialize() reads only the clock and the session id, so running it before name and
        // appId are assigned does not affect its result.
        initialize();
        name = FEATURES_KEY;
        // appId is set to this fixed literal for every feature event.
        appId = "your-app-id";
    }

    @Override
    public Object getEventType() {
        // Returns the name string rather than an EventType, so isSdkStarted() is false for these
        // events.
        return getName();
    }

    public String getName() {
        return name;
    }
}
