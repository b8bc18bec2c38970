/*
 * Gives the Photo Rx screen its own package-private names for the app-wide analytics keys, tag
 * values and one event. Each enum constant wraps a constant of the shared analytics enums.
 * getValue asks that wrapped constant for its string on every call, so the text sent always
 * follows the shared definition. The outer class can't be instantiated; only its nested enums are
 * used.
 */
package com.dortevia.dortevia.photorx;

import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;

/**
 * The Adobe analytics keys, values and event of the Photo Rx screen, with the names the app's
 * analytics enums give them.
 */
final class AnalyticsKeys {

    private AnalyticsKeys() {
    }

    enum AnalyticsField {
        CVS_PAGE(CvsAnalyticsKey.CVS_PAGE),
        CVS_PLATFORM(CvsAnalyticsKey.CVS_PLATFORM),
        CVS_SUBSECTION1(CvsAnalyticsKey.CVS_SUBSECTION1),
        CVS_SUBSECTION2(CvsAnalyticsKey.CVS_SUBSECTION2),
        CVS_SUBSECTION3(CvsAnalyticsKey.CVS_SUBSECTION3),
        CVS_SUBSECTION4(CvsAnalyticsKey.CVS_SUBSECTION4),
        CVS_PAGE_DETAIL(CvsAnalyticsKey.CVS_PAGE_DETAIL),
        CVS_LOGIN_STATE(CvsAnalyticsKey.CVS_LOGIN_STATE),
        CVS_REGISTRATION_STATE(CvsAnalyticsKey.CVS_REGISTRATION_STATE),
        CVS_ENVIRONMENT(CvsAnalyticsKey.CVS_ENVIRONMENT),
        CVS_PATIENT_ID(CvsAnalyticsKey.CVS_PATIENT_ID),
        CVS_CLIENT_ID(CvsAnalyticsKey.CVS_CLIENT_ID),
        CVS_MCID(CvsAnalyticsKey.CVS_MCID),
        CVS_DEVICE_VERSION(CvsAnalyticsKey.CVS_DEVICE_VERSION),
        CC_ENCRYPTION_TEST(CvsAnalyticsKey.CC_ENCRYPTION_TEST);

        /**
         * Each field constant keeps its shared key, so two constants here with different names
         * could still resolve to the same string if the shared enum mapped them that way.
         */
        private final CvsAnalyticsKey key;

        AnalyticsField(CvsAnalyticsKey key) {
            this.key = key;
        }

        /**
         * Returns the wrapped key's analytics name, resolved at call time rather than copied at
         * construction.
         */
        String getValue() {
            return key.getAnalyticsName();
        }
    }

    enum AnalyticsValue {
        CVS_START_MAIL_SERVICE(AnalyticsTag.CVS_START_MAIL_SERVICE),
        CVS_PLATFORM(AnalyticsTag.CVS_PLATFORM),
        CVS_START_MAIL_SERVICE_SECTION(AnalyticsTag.CVS_START_MAIL_SERVICE_SECTION),
        CVS_START_MAIL_SERVICE_DETAIL(AnalyticsTag.CVS_START_MAIL_SERVICE_DETAIL),
        CVS_LOGIN_STATE(AnalyticsTag.CVS_LOGIN_STATE),
        CVS_REGISTRATION_STATE(AnalyticsTag.CVS_REGISTRATION_STATE),
        CVS_NOT_LOGIN_STATE(AnalyticsTag.CVS_NOT_LOGIN_STATE),
        CVS_UN_REGISTRATION_STATE(AnalyticsTag.CVS_UN_REGISTRATION_STATE),
        CVS_MID(AnalyticsTag.CVS_MID),
        CVS_ENCRYPTION_TRACK_STATE(AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE);

        /**
         * The matching shared tag; its tracking value is what is sent under one of the
         * AnalyticsField keys.
         */
        private final AnalyticsTag tag;

        AnalyticsValue(AnalyticsTag tag) {
            this.tag = tag;
        }

        /**
         * Returns the wrapped tag's tracking value, again looked up on every call.
         */
        String getValue() {
            return tag.getTrackingValue();
        }
    }

    enum AnalyticsEvent {
        /**
         * The outer analytics.AnalyticsEvent is written out in full because this nested enum
         * reuses its simple name and would otherwise shadow it inside this class.
         */
        CHECK_START_MAIL_SERVICE(analytics.AnalyticsEvent.CHECK_START_MAIL_SERVICE);

        private final analytics.AnalyticsEvent event;

        AnalyticsEvent(analytics.AnalyticsEvent event) {
            this.event = event;
        }

        /**
         * Returns the tracking name of the wrapped shared event.
         */
        String getValue() {
            return event.getTrackingName();
        }
    }
}
