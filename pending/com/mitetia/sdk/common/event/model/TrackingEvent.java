/*
 * Models an event whose kind is one EventType constant, fixed at construction and serialized under
 * "name". The constructor runs the base initialize(), so each event gets a new id, timestamp and
 * session id, then sets the type and appId. The string constants come in two kinds: keys with an
 * fs_ prefix and plain-text messages such as "No network". The enum maps each kind to the wire
 * name that Gson writes.
 */
package com.mitetia.sdk.common.event.model;

import com.google.gson.annotations.SerializedName;

public class TrackingEvent extends AbstractEvent {
    @SerializedName("name")
    private EventType eventType;

    /**
     * Ends in a space, so a code appended directly reads "Server error code: 404".
     */
    public static final String SERVER_ERROR_PREFIX = "Server error code: ";
    public static final String DISABLED = "Disabled";
    public static final String PRIVACY_POLICY_CLICKED = "Privacy policy clicked";
    public static final String SMS_DISCLOSURES_CLICKED = "Sms disclosures clicked";
    public static final String HYPERLINK_CLICKED = "Hyperlink clicked";
    public static final String INVALID_PATH = "Invalid path";

    /**
     * Keys in the same fs_ style as the session id key in AbstractEvent and the keys in
     * PropertyKeys; the plain sentences between them are message texts, not keys.
     */
    public static final String SURVEY_ID = "fs_surveyId";
    public static final String RESPONDENT_ID = "fs_respondentId";
    public static final String IN_POOL = "fs_inPool";
    public static final String QUANTITY = "fs_quantity";
    public static final String COUNT = "fs_count";
    public static final String NOTIFICATION_TYPE = "fs_notificationType";
    public static final String MEASURE_COUNT = "fs_measureCount";
    public static final String NOTIFICATION_PERMISSION = "fs_notificationPermission";
    public static final String REASON = "fs_reason";
    public static final String CONFIGURATION_METHOD = "fs_configurationMethod";
    public static final String MODE = "fs_mode";
    public static final String CUSTOM_COLOR_PRESENT = "fs_customColorPresent";
    public static final String CUSTOM_LOGO_PRESENT = "fs_customLogoPresent";
    public static final String CUSTOM_BANNER_PRESENT = "fs_customBannerPresent";
    public static final String OS_VERSION_NOT_SUPPORTED = "OS version not supported";
    public static final String INVALID_CONFIGURATION = "Invalid configuration";
    public static final String REMOTE_CONFIG_RETRIEVAL_FAILED = "Couldn't retrieve remote config";
    public static final String FEEDBACK_ID = "fs_feedbackId";
    public static final String NO_NETWORK = "No network";
    public static final String USER_ABORTED = "User aborted";
    public static final String SDK_RESTARTED = "SDK restarted";



    public TrackingEvent(EventType eventType) {
        super();
        // initialize() does not read eventType, so the type can be assigned after it.
        initialize();
        this.eventType = eventType;
        this.appId = "your-app-id";
    }

    @Override
    public Object getEventType() {
        // Returns the enum itself; isSdkStarted() compares its toString(), which is the Java
        // constant name, not the serialized name.
        return getEventKind();
    }

    public EventType getEventKind() {
        return eventType;
    }


    public static enum EventType {
        @SerializedName("fs_sdkStarted") SDKStarted,
        @SerializedName("fs_sdkNotStarted") SDKNotStarted,
        @SerializedName("fs_inviteShown") InviteShown,
        @SerializedName("fs_inviteAccepted") InviteAccepted,
        @SerializedName("fs_inviteDeclined") InviteDeclined,
        @SerializedName("fs_inviteAbandoned") InviteAbandoned,
        @SerializedName("fs_invitePageShown") InvitePageShown,
        @SerializedName("fs_inviteRequested") InviteRequested,
        @SerializedName("fs_inviteMeasureNotFound") InviteMeasureNotFound,
        @SerializedName("fs_sessionStarted") SessionStarted,
        @SerializedName("fs_sessionClosed") SessionClosed,
        @SerializedName("fs_qualifierShown") QualifierShown,
        @SerializedName("fs_qualifierAccepted") QualifierAccepted,
        @SerializedName("fs_surveyShown") SurveyShown,
        @SerializedName("fs_showSurveyForLocalNotification") NotificationSurveyShown,
        @SerializedName("fs_surveyRequested") SurveyRequested,
        @SerializedName("fs_surveyFailedToShow") SurveyFailedToShow,
        @SerializedName("fs_surveyFailedToSubmit") SurveyFailedToSubmit,
        @SerializedName("fs_surveyAbandoned") SurveyAbandoned,
        @SerializedName("fs_surveyDestroyed") SurveyDestroyed,
        @SerializedName("fs_inviteDestroyed") InviteDestroyed,
        @SerializedName("fs_surveyCompleted") SurveyCompleted,
        @SerializedName("fs_surveyUploaded") SurveyUploaded,
        @SerializedName("fs_cancelShown") CancelShown,


        @SerializedName("fs_timer") Timer,
        @SerializedName("fs_purchase") Purchase,
        @SerializedName("fs_items") Items,
        @SerializedName("fs_currency") Currency,
        @SerializedName("fs_amount") Amount,

        @SerializedName("fs_eligibilityCheckRequested") EligibilityCheckRequested,
        @SerializedName("fs_eligibilityMet") EligibilityMet,
        @SerializedName("fs_eligibilityFailed") EligibilityFailed,
        @SerializedName("fs_eligibilityFailedWithNetworkError") EligibilityFailedWithNetworkError,

        @SerializedName("fs_userInSamplingPool") UserInSamplingPool,
        @SerializedName("fs_debug") Debug,
        @SerializedName("fs_unknownError") UnknownError,
        @SerializedName("fs_unhandledException") UnhandledException,
        @SerializedName("fs_handledException") HandledException,
        @SerializedName("fs_databaseOverflow") DatabaseOverflow,
        @SerializedName("fs_location") Location,
        /**
         * These lowercase feedback_ names carry no fs_ prefix, unlike most constants.
         */
        @SerializedName("feedback_badge_shown") Feedback_badge_shown,
        @SerializedName("feedback_survey_shown") Feedback_survey_shown,
        @SerializedName("feedback_abandoned") Feedback_abandoned,
        @SerializedName("feedback_submitted") Feedback_submitted,
        @SerializedName("feedback_thankyou_shown") Feedback_thankyou_shown,
        @SerializedName("feedback_server_error") Feedback_server_error,
        @SerializedName("fs_feature") Feature,
        @SerializedName("fs_configUpdated")ConfigUpdated,
        /**
         * Several wire names differ in wording from their constant, e.g. ForceShowInvite writes
         * fs_forceShowInviteForSurveyID and SetCustomInvite writes fs_setInviteHandler.
         */
        @SerializedName("fs_forceShowInviteForSurveyID") ForceShowInvite,
        @SerializedName("fs_forceShowSurveyForSurveyID") ForceShowSurvey,
        @SerializedName("fs_setContactDetails") SetContactDetails,
        @SerializedName("fs_setSkipPoolingCheck") SkipPoolingCheck,
        @SerializedName("fs_setInviteHandler") SetCustomInvite,
        @SerializedName("fs_setInviteDelegate") SetInviteListener,
        @SerializedName("fs_customInviteAccepted") CustomInviteAccepted,
        @SerializedName("fs_customInviteAcceptedWithContactDetails") CustomInviteAcceptedWithContact,
        @SerializedName("fs_customInviteDeclined") CustomInviteDeclined,
        @SerializedName("fs_trackerReset") TrackerReset,
        @SerializedName("fs_trackerError") TrackerError,
        @SerializedName("fs_customCPPSetFromArray") CustomCPPSetFromArray,
        @SerializedName("fs_customCPPAppended") CustomCPPAppended,
        @SerializedName("fs_inviteStyle") InviteStyle,
        @SerializedName("fs_contactTypeSelected") ContactTypeSelected,
        @SerializedName("fs_invalidContactEntered") InvalidContactEntered,

        /**
         * FeedbackSurveyShown, FeedbackSurveyAbandoned and FeedbackSurveySubmitted reuse wire
         * names already used by the Feedback_ constants above.
         */
        @SerializedName("feedback_initiated") FeedbackSurveyInitiated,
        @SerializedName("feedback_survey_shown") FeedbackSurveyShown,
        @SerializedName("feedback_not_presented") FeedbackSurveyNotPresented,
        @SerializedName("feedback_abandoned") FeedbackSurveyAbandoned,
        @SerializedName("feedback_submitted") FeedbackSurveySubmitted,
        @SerializedName("fs_externalLinkOpened") ExternalLinkOpened,
        @SerializedName("fs_startWithCachedConfig") StartWithCachedConfig,
        @SerializedName("fs_startWithRemoteConfig") StartWithRemoteConfig,
        @SerializedName("fs_startWithRemoteConfigFailure") StartWithRemoteConfigFailure,
        @SerializedName("fs_approachingDiskSpaceLimit") ApproachingDiskSpaceLimit,
        @SerializedName("fs_removedIndecipherableEvents") RemovedIndecipherableEvents,
        @SerializedName("fs_databaseTableCleared") DatabaseTableCleared
    }
}
