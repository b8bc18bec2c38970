package app.login

import analytics.AnalyticsConstants.AnalyticsEvent
import analytics.AnalyticsConstants.AnalyticsTag
import analytics.AnalyticsConstants.CvsAnalyticsKey
import analytics.AnalyticsHelper.AnalyticsTracker
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.account.AccountLinkCallback
import app.fingerprint.FingerprintUiHelper.AuthenticationListener
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.v2.utils.MemberInfo2
import dagger.hilt.android.AndroidEntryPoint
import java.util.HashMap

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener,
        AuthenticationListener, AccountLinkCallback {

    companion object {
        private val ARGUMENT_BUTTON_ID = "button_id"

        /**
         * Creates the fragment for the given button id
         */
        fun newInstance(id: Int): LoginFragment {
            // The button id is both set on the instance and stored in the arguments Bundle. Only
            // the Bundle copy survives when the system recreates the fragment, because recreation
            // uses the no-argument constructor.
            val fragment = LoginFragment()
            fragment.buttonId = id
            val args = Bundle()
            args.putInt(ARGUMENT_BUTTON_ID, id)
            fragment.arguments = args
            return fragment
        }
    }

    interface Callback {
        fun onComplete()
    }
    /**
     * Sends a sign-in error event to Adobe. The login state is always reported as not logged in,
     * and the message passed in is sent unchanged as the site error message.
     */
    private fun trackSignInError(errorMessage: String) {
        // Any exception while building or sending the event, such as a bad environment index or a
        // failed cast of the application context, is swallowed so that reporting a sign-in error
        // never interrupts the sign-in flow.
        try {
            val contextData = HashMap<String, String>()
            contextData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_SIGN_IN_PAGE_ERROR.getTrackingValue())
            contextData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue())
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                    AnalyticsTag.CVS_SIGN_IN_PAGE.getTrackingValue())
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                    AnalyticsTag.CVS_SIGN_IN_PAGE.getTrackingValue())
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                    AnalyticsTag.CVS_SIGN_IN_PAGE.getTrackingValue());
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                    AnalyticsTag.CVS_SIGN_IN_PAGE.getTrackingValue());
            contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                    AnalyticsTag.CVS_SIGN_IN_PAGE_DETAIL_ERROR.getTrackingValue());

            contextData.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue())
            contextData.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorMessage)
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue())
            contextData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
                    AnalyticsTag.CVS_MID.getTrackingValue())
            val sEnvStringArray = resources
                    .getStringArray(R.array.env_list)
            // The environment label is looked up by the stored environment position in the
            // env_list array, so a stored position outside that array's range throws here.
            contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), sEnvStringArray
                    .get(PreferencesHelper.getInstance().getEnvPosition()))

            val application = DorteviaApp.getAppContext()
            // The application context is cast to DorteviaApp to reach the app info response; a
            // different application class would throw here, and that exception is caught below.
            val appConfig1 = application as DorteviaApp
            // Patient and client ids are added only when the app info response exists and has
            // sensitive data enabled; a null response skips both ids and the event is still sent.
            if(appConfig1.getAppInfoResponse()!=null && appConfig1.getAppInfoResponse().isSensitiveDataEnabled()){
                // An empty patient id is left out of the map rather than sent as an empty value.
                // The comparison ignores case, which makes no difference against an empty string.
                if (!PreferencesHelper.getInstance().patientId.equals("", ignoreCase = true))
                    contextData.put(
                            CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
                            PreferencesHelper.getInstance().patientId)

                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equals("", ignoreCase = true))
                    contextData.put(
                        CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID))
            }

            contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                    AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue())
            contextData
                    .put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),
                            Build.MANUFACTURER + " " + Build.MODEL)
            // All entries in the map are strings. A later put with the same key replaces the
            // earlier value, so each key is reported at most once.
            AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_ERROR.trackingName, contextData,
                    AnalyticsTracker.AnalyticsProvider.ADOBE)
        } catch (e: Exception) {

        }
    }

    /**
     * Dialog click listener
     */
    private fun onDialogButtonClick(dialog: DialogInterface, whichButton: Int) {

    }

    /**
     * Sends the challenge question page view to Adobe. The page, all four subsections and the page
     * detail are tagged with challenge question values.
     */
    private fun trackChallengeQuestion() {
        val contextData = HashMap<String, String>()
        contextData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_CHALLENGE_QUESTION.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION_DETAIL.getTrackingValue());

        val sEnvStringArray = resources
                .getStringArray(R.array.env_list)
        contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), sEnvStringArray
                .get(PreferencesHelper.getInstance().getEnvPosition()))

        val appConfig = DorteviaApp.getAppContext() as DorteviaApp
        contextData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
                AnalyticsTag.CVS_MID.getTrackingValue())
        // The activity is cast to MainActivity without a type check, so calling this method from
        // another host activity or after detachment throws. Unlike the sign-in error tracker,
        // nothing here catches it.
        val isLogedinstatus = (activity as MainActivity)
                .sessionManager.isLoggedIn()
        // Ids are reported only for a logged-in session. The client id is outside the
        // sensitive-data check, so a logged-in user's client id is sent even when sensitive data
        // is disabled.
        if (isLogedinstatus) {
            if(appConfig.getAppInfoResponse()!=null && appConfig.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().patientId.equals("", ignoreCase = true))
                    contextData.put(
                            CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
                            PreferencesHelper.getInstance().patientId)
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equals("", ignoreCase = true))
                contextData.put(
                    CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                    PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID))
        }


        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue())
        // The login state is read from the session manager again rather than reused from the
        // earlier check; both reads give the same answer unless the session changes in between.
        if ((activity as MainActivity).sessionManager.isLoggedIn()) {
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue())
        } else {
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue())
        }
        contextData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue())

        contextData
                .put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),
                        Build.MANUFACTURER + " " + Build.MODEL)

        AnalyticsTracker.trackEvent(AnalyticsEvent.CHECK_CHALLEGE_QUESTION.trackingName, contextData,
                AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    /**
     * Clears every value held by the user profile store, not only the values for this screen.
     */
    private fun clearSessionData() {
        UserProfileStore.getInstance().clearAll()
    }

    /**
     * Returns false for an inactive member. When the host is MainActivity, a deactivated-account
     * error dialog is shown first; any other host gets no dialog.
     */
    private fun isMemberInfoValid(memberInfo: MemberInfo2): Boolean {
        if (!memberInfo.isActive()) {
            if (activity is MainActivity) {
                (activity as MainActivity).showErrorDialog(R.string.err_msg_account_deactivate)
            }
            return false
        }
        return true
    }

    /**
     * Sends a challenge question error event to Adobe, with the given response as the error
     * message. Login and registration state are reported alongside it.
     */
    private fun trackChallengeQuestionError(errorResponse: String) {
        val contextData = HashMap<String, String>()
        contextData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION_ERROR.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION_ERROR_SECTION.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION_ERROR_SECTION.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION_ERROR_SECTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION_ERROR_SECTION.getTrackingValue());
        contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_CHALLENGE_QUESTION_ERROR_DETAIL.getTrackingValue());

        contextData.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorResponse)
        // Same unchecked MainActivity cast as in the challenge question tracker. Here the login
        // state is set inside the same branch that adds the ids, so it always agrees with that
        // check.
        val isLogedinstatus = (activity as MainActivity)
                .sessionManager.isLoggedIn()
        if (isLogedinstatus) {
            val appConfig = DorteviaApp.getAppContext() as DorteviaApp
            if(appConfig.getAppInfoResponse()!=null && appConfig.getAppInfoResponse().isSensitiveDataEnabled()){
                if (!PreferencesHelper.getInstance().patientId.equals("", ignoreCase = true))
                    contextData.put(
                            CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
                            PreferencesHelper.getInstance().patientId)
            }

            // As in the challenge question tracker, the client id depends only on being logged in,
            // not on the sensitive-data setting.
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equals("", ignoreCase = true))
                contextData.put(
                    CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                    PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID))

            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue())
        } else {
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue())
        }
        contextData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue())
        contextData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
                AnalyticsTag.CVS_MID.getTrackingValue())
        val sEnvStringArray = resources
                .getStringArray(R.array.env_list)
        contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), sEnvStringArray
                .get(PreferencesHelper.getInstance().getEnvPosition()))

        val appConfig2 = DorteviaApp.getAppContext() as DorteviaApp
        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue())
        contextData
                .put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),
                        Build.MANUFACTURER + " " + Build.MODEL)

        AnalyticsTracker.trackEvent(AnalyticsEvent.CHECK_CHALLEGE_QUESTION_ERROR.trackingName, contextData,
                AnalyticsTracker.AnalyticsProvider.ADOBE)

    }

}
