/*
 * Provides the public static entry points for the CX measurement product, each routed through one
 * static facade to its tracker. Setter and trigger calls are wrapped in runnables and passed to
 * submitRunnableOrAddToQueueIfSdkNotStarted. They therefore run on the shared executor once
 * startup is complete, or wait in the base-class queue until then. Getters instead return null
 * whenever isForeSeeStarted is false. The instance-level overrides carry the product through
 * validation, preparation (which creates the facade), tracking-context initialization, feature
 * logging, reset and stop (which replaces the facade with a stub).
 */
package com.mitetia.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.Invite;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.EnvironmentKeys;
import com.mitetia.sdk.common.event.ErrorReporter;
import com.mitetia.sdk.common.event.model.AbstractEvent;
import com.mitetia.sdk.common.event.model.FeatureEvent;
import com.mitetia.sdk.common.event.model.TrackingEvent;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.listeners.BaseInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.logging.FeatureLogger;
import com.mitetia.sdk.cxMeasure.tracker.validation.ConfigurationValidator;
import com.mitetia.sdk.internal.ForeSeeCxMeasureFacade;
import com.mitetia.sdk.internal.ForeSeeCxMeasureFacadeStub;

import java.util.Map;

public class ForeSeeCxMeasure extends ForeSeeBase implements ForeSeeProduct {

    /**
     * Set by prepareProduct to a real facade and by initStubInstance to a stub; the queued
     * runnables read it when they run, not when they are created.
     */
    protected static ForeSeeCxMeasureFacade instance;

    @Deprecated
    public static String getContactDetails() {
        // Returns null instead of reaching into instance whenever any product is not started or no
        // Configuration is set.
        if (!isForeSeeStarted()) {
            return null;
        }

        return instance.getTracker().getCurrentConfiguration().getContactDetails();
    }

    public static void setContactDetails(final ContactType contactType, final String details) {
        // The runnable reads instance at run time, so a call made before startup uses the facade
        // created later.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {

                // The tracking event is reported before the contact value is stored.
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.SetContactDetails));
                instance.getTracker().getCurrentConfiguration().setContactDetails(contactType, details);
            }
        });
    }

    /**
     * Returns the invitation contact details.
     *
     * @return contact details
     */
    public static String getContactDetails(ContactType contactType) {
        if (!isForeSeeStarted()) {
            return null;
        }
        return instance.getTracker().getCurrentConfiguration().getContactDetails(contactType);
    }

    /**
     * Sets the invitation contact details.
     *
     * @param details Contact details
     */
    @Deprecated
    public static void setContactDetails(final String details) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.SetContactDetails));
                instance.getTracker().getCurrentConfiguration().setContactDetails(details);
            }
        });
    }

    /**
     * Asks the tracker to check whether the current user is eligible for an invitation.
     */
    public static void checkIfEligibleForSurvey() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // Eligibility is decided by the tracker's checkState, only once the SDK has
                // started and the queued runnable runs.
                instance.getTracker().checkState();
            }
        });
    }

    /**
     * Indicates to the SDK that the user accepted a custom invite.
     * <p/>
     * This method allows you communicate to the SDK that the user accepted an invitation when
     * you use a custom invitation component instead of the default SDK invitation.
     */
    public static void customInviteAccepted() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // Unlike customInviteDeclined, no tracking event is reported here.
                instance.getTracker().customInviteAccepted();
            }
        });
    }

    /**
     * Indicates to the SDK that the user declined a custom invite.
     * <p/>
     * This method allows you communicate to the SDK that the user declined an invitation when
     * you use a custom invitation component instead of the default SDK invitation.
     */
    public static void customInviteDeclined() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // The decline is reported first and then passed to the tracker as a declined
                // invitation.
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.CustomInviteDeclined));
                instance.getTracker().declineInvitation();
            }
        });
    }

    /**
     * Returns a map of contact details.
     *
     * @return Map<ContactType, String> of the contact details associate with the invite,
     * null if the SDK is not started.
     */
    public static Map<ContactType, String> getAllContactDetails() {
        if (!isForeSeeStarted()) {
            return null;
        }

        return instance.getTracker().getCurrentConfiguration().getAllContactDetails();
    }

    public static ContactType getPreferredContactType() {
        if (!isForeSeeStarted()) {
            return null;
        }
        return instance.getTracker().getCurrentConfiguration().getPreferredContactType();
    }

    public static String getVersion() {
        // Does not depend on startup; the value is read directly from the environment.
        return Environment.getAsString(EnvironmentKeys.EnvironmentKey.FORESEE_SDK_VERSION);
    }

    public static void incrementPageViews() {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().incrementPageViews();
            }
        });
    }

    public static void incrementSignificantEventCountWithKey(final String key) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // The key is captured in the runnable, so each queued call keeps its own key until
                // it runs.
                instance.getTracker().incrementSignificantEventsCountWithKey(key);
            }
        });
    }

    /**
     * Builds an InviteStyle event describing whether the invite uses custom branding. For example,
     * an Invite with a logo and a header but no base color gives fs_mode "modern", with logo true,
     * color false and banner true. Without an Invite the mode is "legacy", and only the logo flag
     * is set, taken from the custom logo path.
     */
    private static void sendInviteStyleEventIfNecessary(IConfiguration configuration) {
        AbstractEvent inviteEvent = new TrackingEvent(TrackingEvent.EventType.InviteStyle);
        Invite invite = configuration.getInvite();
        if (invite != null) {
            inviteEvent.putProperty("fs_mode", "modern")
                    .putProperty("fs_customLogoPresent", !TextUtils.isEmpty(invite.getLogo()))
                    .putProperty("fs_customColorPresent", invite.getBaseColor() != null)
                    .putProperty("fs_customBannerPresent", !TextUtils.isEmpty(invite.getHeader()));
        } else {
            inviteEvent.putProperty("fs_mode", "legacy")
                    .putProperty("fs_customLogoPresent", !TextUtils.isEmpty(configuration.getCustomLogoPath()));
        }

        ErrorReporter.report(inviteEvent);
    }

    public static void setInviteListener(final BaseInviteListener listener) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().setInviteListener(listener);
            }
        });
    }

    /**
     * Sets the preferred contact type
     *
     * @param contactType the preferred contact type
     */
    public static void setPreferredContactType(final ContactType contactType) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                instance.getTracker().getCurrentConfiguration().setPreferredContactType(contactType);
            }
        });
    }

    public static void showInviteForSurveyID(final String surveyId) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // Posts the trigger to the UI thread of the tracker's current activity, while the
                // outer runnable itself runs on the executor.
                instance.getTracker().getCurrentActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        instance.getTracker().triggerInvitation(surveyId);
                    }
                });
            }
        });
    }

    /**
     * Triggers a survey to display for the provided survey definition ID.
     *
     * @param surveyId to trigger
     */
    public static void showSurveyForSurveyID(final String surveyId) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // Uses the same two-step pattern as showInviteForSurveyID, but triggers the survey
                // directly.
                instance.getTracker().getCurrentActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        instance.getTracker().triggerSurvey(surveyId);
                    }
                });
            }
        });
    }

    @Override
    protected void completeProductInitialization(
            Application application,
            IConfiguration previousConfig,
            IConfiguration newConfig
    ) {
        // TrackingContext.start is called only when the previous configuration is a stub; in every
        // case the context is then updated with the new configuration.
        if (previousConfig instanceof ConfigurationStub) {
            TrackingContext.start(application);
        }
        TrackingContext.Instance().update(application, newConfig);
    }

    @Override
    public boolean getIsStarted() {
        // Copied to a local so that all three checks see the same facade, even if instance is
        // replaced meanwhile.
        ForeSeeCxMeasureFacade currentInstance = instance;
        return currentInstance != null &&
                !(currentInstance instanceof ForeSeeCxMeasureFacadeStub) &&
                currentInstance.getTracker() != null;
    }

    @Override
    protected void initStubInstance() {
        instance = new ForeSeeCxMeasureFacadeStub();
    }

    @Override
    protected void logFeatures(Application application, IConfiguration pendingConfig) {
        sendInviteStyleEventIfNecessary(pendingConfig);
        new FeatureLogger(new FeatureEvent()).logFeatures(application, pendingConfig);
    }

    @Override
    protected boolean prepareProduct(Application application, IConfiguration newConfig) {
        // The facade is created even when preparation returns false; the result is only passed
        // back to the caller.
        boolean result = TrackingContext.prepare(application, newConfig);

        instance = new ForeSeeCxMeasureFacade(application, TrackingContext.Instance());

        return result;
    }

    @Override
    protected void resetProductState() {
        // Needs a facade whose tracker is present; it resets all tracker state.
        instance.getTracker().resetAll();
    }

    @Override
    public void stopProduct() {
        // Stops the current facade before the base method replaces it with a stub.
        instance.stop();
        super.stopProduct();
    }

    @Override
    protected boolean validateConfig(String configurationJSON) {
        // A failed validation is logged here and the result is returned for the caller to act on.
        boolean validatePassed = new ConfigurationValidator().validate(configurationJSON);

        if (!validatePassed) {
            Logging.alwaysLog(
                    Logging.LogLevel.WARN, LogTags.SDK_LIB,
                    "JSON string contains some errors in the settings.");
        }

        return validatePassed;
    }

}
