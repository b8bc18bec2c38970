package app.login

import adobe.AdobeEvent
import adobe.AdobeKey
import adobe.AdobeValue
import analytics.AnalyticsTracker
import analytics2.EventField
import analytics2.EventName
import analytics2.MemberEventTracker
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import app.accountlink.AccountLinkCallback
import app.analytics.ActionLabel
import app.analytics.EventType
import app.analytics.ParamKey
import app.fingerprint.FingerprintUiHelper
import app.signin.LoginController
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager
import com.dortevia.dortevia.v2.model.LoginResponseModel
import com.dortevia.dortevia.v2.utils.AppInfo
import com.obvitro.android.sdk.mfacomponent.component.MFAComponent
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.GenOtpUserData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.ValidateOtpData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaUserData
import dagger.hilt.android.AndroidEntryPoint
import security.jose.JoseEncryptor

@AndroidEntryPoint
class LoginFragment : BaseFragment(),
                      View.OnClickListener,
                      TextView.OnEditorActionListener,
                      FingerprintUiHelper.AuthenticationListener,
                      AccountLinkCallback {

    private var loginController: LoginController? = null

    private var fingerprintShown = false

    // Sent as the login duration with the login event
    private var mfaCallUserName: String = ""

    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    // ── Sign-in error analytics ───────────────────────────────────────────────

    private fun trackSignInError(errorMessage: String) {
        val data = HashMap<String, String>()
        data[AdobeKey.CVS_PAGE.getName()] = AdobeValue.CVS_SIGN_IN_PAGE_ERROR.getName()
        data[AdobeKey.CVS_PLATFORM.getName()] = AdobeValue.CVS_PLATFORM.getName()
        data[AdobeKey.CVS_SUBSECTION1.getName()] = AdobeValue.CVS_SIGN_IN_PAGE.getName()
        data[AdobeKey.CVS_SUBSECTION2.getName()] = AdobeValue.CVS_SIGN_IN_PAGE.getName()
        data[AdobeKey.CVS_SUBSECTION3.getName()] = AdobeValue.CVS_SIGN_IN_PAGE.getName()
        data[AdobeKey.CVS_SUBSECTION4.getName()] = AdobeValue.CVS_SIGN_IN_PAGE.getName()
        data[AdobeKey.CVS_PAGE_DETAIL.getName()] = AdobeValue.CVS_SIGN_IN_PAGE_DETAIL_ERROR.getName()
        data[AdobeKey.CVS_SITE_ERROR.getName()] = AdobeValue.FORM_START_1.getName()
        data[AdobeKey.CVS_SITE_ERROR_MESSAGE.getName()] = errorMessage
        data[AdobeKey.CVS_LOGIN_STATE.getName()] = AdobeValue.CVS_NOT_LOGIN_STATE.getName()
        data[AdobeKey.CVS_MCID.getName()] = AdobeValue.CVS_MID.getName()
        val envList = resources.getStringArray(R.array.env_list)
        // envPosition indexes env_list directly, so a stored position outside the array throws
        // here and no error event is sent.
        data[AdobeKey.CVS_ENVIRONMENT.getName()] = envList[PreferencesHelper.getInstance().envPosition]
        val app = DorteviaApp.getAppContext() as DorteviaApp
        data[AdobeKey.CC_ENCRYPTION_TEST.getName()] = AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getName()
        data[AdobeKey.CVS_DEVICE_VERSION.getName()] = Build.MANUFACTURER + " " + Build.MODEL
        AnalyticsTracker.trackAction(AdobeEvent.SIGN_IN_ERROR.getName(), data, AnalyticsTracker.Provider.ADOBE)
        fingerprintShown = false
    }

    // ── Login ─────────────────────────────────────────────────────────────────

    private fun loginWithAccessToken(accessToken: String) {
        // A fresh controller is created on every attempt, replacing any earlier one held by this
        // fragment.
        loginController = LoginController(requireActivity(), this)
        // The user ID is remembered only when the stored masked ID belongs to the entered
        // user name and a remember-me token is present.
        val rememberUserId = PreferencesHelper.getInstance().getMaskUserID() == getCurrentUsername()
                && PreferencesHelper.getInstance().isRememberMe()
                && PreferencesHelper.getInstance().getRememberMeUserIdToken().isNotEmpty()
        val encryptor = JoseEncryptor()
        val envList = requireActivity().resources.getStringArray(R.array.env_list)
        val env = envList[PreferencesHelper.getInstance().envPosition]
        // The password is encrypted for the environment named at envPosition in env_list. That
        // position must lie inside the array, or an ArrayIndexOutOfBoundsException is thrown
        // before any login call is made.
        performManualI90Login(rememberUserId, encryptor.encrypt(getCurrentPassword(), env), accessToken)
    }

    // ── MFA Launcher ──────────────────────────────────────────────────────────

    /**
     * Stores the tokens from the login response and shows the MFA component.
     */
    private fun launchMfaFlow(response: LoginResponseModel) {

        // Step 1 — clear password field
        clearPasswordField()

        // Step 2 — persist maskUserId and rememberMe token
        if (!TextUtils.isEmpty(response.maskUserId) && response.maskUserId != null) {
            // Reached only for a non-empty value, since TextUtils.isEmpty is already true for
            // null. An empty or null maskUserId leaves the previously stored ID in place, and the
            // remember-me check in loginWithAccessToken compares against that stored ID.
            PreferencesHelper.getInstance().setMaskUserID(response.maskUserId)
        }
        if (!TextUtils.isEmpty(response.aRememberMeToken) && response.aRememberMeToken != null) {
            // As with the masked ID, an empty or null token keeps the earlier stored token rather
            // than clearing it.
            PreferencesHelper.getInstance().setRememberMeUserIdToken(response.aRememberMeToken)
        }
        SharedPreferencesManager.setStringInfo(
            requireActivity(),
            "account-deletion_access_token",
            response.accessToken
        )

        // Step 3 — gather all parameters before constructing MFAUser
        val i90ApiKey                = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
        // These experience IDs become the last path segment of the OTP URLs built below. If a
        // value is missing, the URL ends with whatever getAppInfoValue returned for it.
        val generateOtpExperienceId  = PreferencesHelper.getInstance().getAppInfoValue("generateOtpExperienceId")
        val validateOtpExperienceId  = PreferencesHelper.getInstance().getAppInfoValue("validateOtpExperienceId")
        val mfaManualId              = PreferencesHelper.getInstance().getAppInfoValue("mfaXApiKey")
        val accessToken              = response.accessToken
        val jsessionId               = response.browserFingerprint
        val deviceIdFingerPrint      = AppInfo.getDeviceId2(requireActivity())
        val emailId                  = response.emailAddress
        val url                      = response.initiateMfaUrl
        val experienceIdForIniateOTP = response.initiateMfaExperienceId
        val xclientId                = response.xClientId
        val xperienceId              = response.xperienceId

        // Step 4 — construct InitiateMfaUserData
        val initializeDetails = InitiateMfaUserData(
            deviceIdFingerPrint, accessToken, xperienceId, xclientId,
            url, experienceIdForIniateOTP, emailId, i90ApiKey, jsessionId
        )

        // Step 5 — construct GenOtpUserData
        val urlForOtp = "https://www.rx-benefits.example/api/client/experience/v2/load/$generateOtpExperienceId"
        // The API key is taken from initializeDetails, so the generate call uses the same key
        // object that was passed for initiation. The validate call does the same.
        val genOtpDetails = GenOtpUserData(
            urlForOtp,
            generateOtpExperienceId,
            initializeDetails.xApiKey,
            AppInfo.getDeviceId2(requireActivity()),
            "Bearer ${response.accessToken}",
            "pbm"
        )

        // Step 6 — construct ValidateOtpData
        val urlForValidateOtp = "https://www.rx-benefits.example/api/client/experience/v2/load/$validateOtpExperienceId"
        // Unlike OTP generation, validation also carries the access token as an access_token
        // cookie-style pair.
        val validateOtpData = ValidateOtpData(
            urlForValidateOtp,
            validateOtpExperienceId,
            initializeDetails.xApiKey,
            AppInfo.getDeviceId2(requireActivity()),
            "Bearer ${response.accessToken}",
            "access_token=${response.accessToken}"
        )

        // Step 7 — construct MFAUser
        val xAcfSensorData = AppConfig.getAppConfig()

        // Null first name and OTP session key are replaced with "" so MFAUser always receives
        // non-null strings for them.
        val mfaUser = MFAUser(
            response.firstName ?: "",
            6,
            response.mfaOTPSessionKey ?: "",
            "https://www.rx-benefits.example/api/user/security/v2/mfa/",
            mfaManualId,
            response.communicationDetailsMap,
            null,
            initializeDetails,
            genOtpDetails,
            validateOtpData,
            false,
            xAcfSensorData
        )

        // Step 8 — launch MFA
        val aMFAComponent = MFAComponent.initialize()
        // The launcher has to be attached before showMFAComponent so the MFA result comes back
        // through this fragment's resultLauncher. resultLauncher is lateinit, so reaching this
        // line before it is assigned throws UninitializedPropertyAccessException.
        aMFAComponent.addMFAResultLauncher(resultLauncher)
        aMFAComponent.showMFAComponent(requireActivity(), mfaUser, true, true)
    }


    // ── Analytics ─────────────────────────────────────────────────────────────

    private fun trackIceUserExperience() {
        val app = DorteviaApp.getAppContext() as DorteviaApp
        val data = HashMap<String, String>()
        // The label reflects the ICE state as evaluated after login, so this call is only
        // meaningful once login has completed.
        val value = (if (app.getIceUtil().isIceEnabledAfterLogin()) ActionLabel.ICE
                    else ActionLabel.NON_ICE).getName()
        data[ParamKey.USER_TYPE_ICE.getName()] = value
        AnalyticsTracker.trackEvent(EventType.CONVERSION_USER_EXPERIENCE.getName(), data, AnalyticsTracker.Provider.LOCALYTICS)
    }

    private fun trackLoginEvent() {
        val loginInfoMap = HashMap<String, Any>()
        val deviceInfoMap = HashMap<String, Any>()
        // Any exception while gathering the fields is logged and the event is skipped. This covers
        // a missing resource or requireActivity on a detached fragment. Nothing is rethrown, so
        // the login flow carries on.
        try {
            loginInfoMap[EventField.APP_NAME.getName()] = EventName.CMK_APP.getName()
            loginInfoMap[EventField.EVENT_NAME.getName()] = EventName.LOGIN_EVENT.getName()
            loginInfoMap[EventField.CHANNEL_TYPE.getName()] = EventName.CHANNEL_TYPE_VALUE.getName()
            loginInfoMap[EventField.CLIENT_VERSION.getName()] = resources.getString(R.string.version_name)
            loginInfoMap[EventField.CHANNEL_ID.getName()] = AnalyticsTracker.getIPAddress(true)
            loginInfoMap[EventField.DEVICE_TYPE.getName()] = EventName.DEVICE_TYPE_VALUE.getName()
            loginInfoMap[EventField.IP_ADDRESS.getName()] = AnalyticsTracker.getIPAddress(true)
            loginInfoMap[EventField.OS_VERSION.getName()] = android.os.Build.VERSION.RELEASE
            loginInfoMap[EventField.TIME_ZONE.getName()] = MemberEventTracker.getTimeZone()
            loginInfoMap[EventField.DEVICE_ID.getName()] = MemberEventTracker.getDeviceId(requireActivity().applicationContext)
            loginInfoMap[EventField.DEVICE_MODEL.getName()] = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
            loginInfoMap[EventField.AUTH_TYPE.getName()] = EventName.AUTH.getName()
            loginInfoMap[EventField.TOKEN_ID.getName()] = UserProfileStore.getInstance().authToken
            loginInfoMap[EventField.TRACK_ID.getName()] = UserProfileStore.getInstance().authToken
            val location = MemberEventTracker.getLastLocation(requireActivity().applicationContext)
            if (location != null) {
                loginInfoMap[EventField.LATITUDE.getName()] = location.latitude
                loginInfoMap[EventField.LONGITUDE.getName()] = location.longitude
            } else {
                // With no last known location, the coordinates are sent as the string "0.0", while
                // a found location sends Double values. The type of these two fields therefore
                // depends on whether a location was available.
                loginInfoMap[EventField.LATITUDE.getName()] = "0.0"
                loginInfoMap[EventField.LONGITUDE.getName()] = "0.0"
            }
            deviceInfoMap[EventField.REMEMBERME_FLAG.getName()] = PreferencesHelper.getInstance().isRememberMe()
            deviceInfoMap[EventField.CARRIER_NAME.getName()] = MemberEventTracker.getCarrierName(requireActivity().applicationContext)
            deviceInfoMap[EventField.NETWORK_TYPE.getName()] = MemberEventTracker.getNetworkType()
            deviceInfoMap[EventField.DISPOSITION_CODE.getName()] = EventName.DEFAULT_DISPOSITIONCODE.getName()
            deviceInfoMap[EventField.DISPOSITION_DESC.getName()] = EventName.DEFAULT_DISPOSITIONDESC.getName()
            deviceInfoMap[EventField.DISPOSITION_REFID.getName()] = PreferencesHelper.getInstance().getLoginRefId()
            deviceInfoMap[EventField.DEVICE_TYPE.getName()] = EventName.DEVICE_TYPE_VALUE.getName()
            deviceInfoMap[EventField.OS.getName()] = EventName.ANDROID.getName()
            deviceInfoMap[EventField.APP_NAME.getName()] = EventName.CMK_APP.getName()
            deviceInfoMap[EventField.SIGNAL_STRENGTH.getName()] = MemberEventTracker.getSignalStrength(requireActivity().applicationContext)
            deviceInfoMap[EventField.NETWORK_GENERATION.getName()] = MemberEventTracker.getNetworkGeneration(requireActivity().applicationContext)
            // The cast throws when the fragment has no host activity or is hosted by another
            // activity. The surrounding catch then drops the whole event and only logs it.
            val loginMethod = (activity as MainActivity?)!!.loginMethod
            // A loginMethod of 1 is reported as a touch-ID login. Every other value, including 0,
            // is reported as a regular login.
            if (loginMethod == 1) {
                deviceInfoMap[EventField.LOGIN_TYPE.getName()] = EventName.LOGIN_TYPE_TOUCH_ID.getName()
            } else {
                deviceInfoMap[EventField.LOGIN_TYPE.getName()] = EventName.LOGIN_TYPE_REGULAR.getName()
            }
            deviceInfoMap[EventField.LOGIN_DURATION.getName()] = mfaCallUserName
            MemberEventTracker.getInstance().sendMemberEvent(requireActivity().applicationContext, loginInfoMap, deviceInfoMap)
        } catch (e: Exception) {
            Log.e(TAG, "error occurred at " + e.message)
        }
    }

    // ── Callback ──────────────────────────────────────────────────────────────

    interface Callback {
        fun onComplete()
    }

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object {
        private val TAG: String = LoginFragment::class.java.simpleName

        /**
         * The button ID is set on the instance and also stored in the arguments bundle. The system
         * restores arguments when it recreates the fragment, but it does not repeat the
         * setButtonId call.
         */
        fun newInstance(loginStartActivityType: Int): LoginFragment {
            val frag = LoginFragment()
            frag.setButtonId(loginStartActivityType)
            val b = Bundle()
            b.putInt("button_id", loginStartActivityType)
            frag.arguments = b
            return frag
        }
    }
}
