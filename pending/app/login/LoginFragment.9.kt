package app.login

import analytics.AnalyticsTracker
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import app.databinding.LoginBinding
import app.fingerprint.FingerprintUiHelper
import app.links.AccountLinkCallback
import app.mfa.DeviceServiceManager
import app.navigation.LoginNavigator
import app.network.ResponseCallback
import analytics.AnalyticsEvent
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.OrdersCache
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.network.RefreshService
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse
import com.dortevia.dortevia.viewModel.ConsentViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.math.RoundingMode

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener,
    FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {
    companion object {
        /**
         * buttonId is set on the instance and also saved in the arguments under "button_id"; only
         * the arguments survive the fragment being recreated.
         */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment =LoginFragment()
            fragment.buttonId = buttonId

            val args = Bundle().apply {
                putInt("button_id", buttonId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: LoginBinding? = null
    private var apiClient: LoginApiClient? = null
    private var callback: LoginNavigator? = null
    private var listener: Callback? = null
    private var beneficiaryId: String? = null
    private var registrationId: String? = null
    private var rememberMe = false
    private var fingerprintShown = false
    private var confirmPasswordHidden = false
    private var buttonId: Int = 0
    private var errorCode: Int = 0
    private val consentViewModel: ConsentViewModel by viewModels()
    private var consentFlowEnabled = false

    private fun loginWithMfa(mfaToken: String, digitalFingerPrint: String, beneficiaryId: String?) {
        DeviceServiceManager.getInstance()
            .checkDevicesStatus(activity, mfaToken, digitalFingerPrint, object : ResponseCallback<Boolean> {
                override fun onResponse(result: Boolean?) {
                    val zipCode = UserProfileStore.getInstance().zipCode
                    // With a zip code on file, member info is fetched and MemberInfoCallback
                    // continues the flow; otherwise sign-in ends here with a session timer and
                    // loginSuccess left false.
                    if (!TextUtils.isEmpty(zipCode)) {
                        val memberInfoCallback = MemberInfoCallback(this@LoginFragment, beneficiaryId)
                        DeviceServiceManager.getInstance().getMemberInfo(activity, zipCode, memberInfoCallback)
                    } else {
                        val application = requireActivity().application as DorteviaApp
                        // errorCode is treated as minutes and scaled to milliseconds, so 5 becomes
                        // 5 * 60 * 1000 = 300000. With errorCode still 0 the timer is started with
                        // a zero duration.
                        application.rxEventBus.startSessionTimer(ArrayList(), "Welcome", errorCode * 60 * 1000)
                        requireActivity().removeDialog(buttonId)
                        forwardButtonState(true, true, true)
                        val mainActivity = activity as MainActivity?
                        mainActivity!!.loginSuccess = false
                        listener!!.onComplete()
                    }
                }

                // A device status failure also ends the flow with loginSuccess false, but marks
                // the activity active so it can take input again.
                override fun onErrorResponse(error: VolleyError) {
                    hideLoader()
                    requireActivity().removeDialog(buttonId)
                    val mainActivity = activity as MainActivity?
                    mainActivity!!.loginSuccess = false
                    mainActivity.active = true
                    listener!!.onComplete()
                }
            })
    }

    private fun checkFuturePlanAccess(memberData: MemberInfoJwtResponse): Boolean {
        // Only the exact string "true" blocks access; null detail, null member info or any other
        // value lets the member through.
        if (memberData.detail?.memberInfo?.isFuturePlan == "true") {
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                mainActivity.showErrorDialog(2131362611)
            }
            return false
        }

        return true
    }

    private fun sendSignInPageAnalytics() {
        val attributesMapNew = HashMap<String, String>()
        attributesMapNew[CvsAnalyticsKey.CVS_PAGE.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        val sessionManager = (activity as MainActivity?)!!.sessionManager
        if (sessionManager.isLoggedIn()) {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] = AnalyticsTag.CVS_LOGIN_STATE.getName()
            attributesMapNew[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] =
                AnalyticsTag.CVS_REGISTRATION_STATE.getName()
        } else {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] = AnalyticsTag.CVS_NOT_LOGIN_STATE.getName()
            attributesMapNew[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] =
                AnalyticsTag.CVS_UN_REGISTRATION_STATE.getName()
        }
        // This overwrites the login state written just above, so the remembered flag always wins
        // over the logged-in flag for CVS_LOGIN_STATE.
        if (PreferencesHelper.getInstance().isRememberMeState) {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] =
                AnalyticsTag.CVS_LOGIN_STATE_REMEMBERED.getName()
        } else {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] =
                AnalyticsTag.CVS_LOGIN_STATE_NOT_REMEMBERED.getName()
        }
        val dorteviaApp = DorteviaApp.getAppContext() as DorteviaApp
        // The state, city and IP details are only collected when the app info response exists and
        // enables sensitive data; a null response counts as disabled.
        if (dorteviaApp.appInfoResponse?.isSensitiveDataEnabled ?: false) {
            val ipDetails = AnalyticsTracker.getStateCityIp(activity)
            attributesMapNew[CvsAnalyticsKey.CVS_STATECITYIP.getName()] = ipDetails
        }
        attributesMapNew[CvsAnalyticsKey.CVS_PLATFORM.getName()] = AnalyticsTag.CVS_PLATFORM.getName()
        attributesMapNew[CvsAnalyticsKey.CVS_SUBSECTION1.getName()] =
            AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        attributesMapNew[CvsAnalyticsKey.CVS_SUBSECTION2.getName()] =
            AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        attributesMapNew[CvsAnalyticsKey.CVS_SUBSECTION3.getName()] =
            AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        attributesMapNew[CvsAnalyticsKey.CVS_SUBSECTION4.getName()] =
            AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        attributesMapNew[CvsAnalyticsKey.CVS_PAGE_DETAIL.getName()] =
            AnalyticsTag.CVS_SIGN_IN_PAGE_DETAIL.getName()
        val envList = resources.getStringArray(R.array.env_list)
        attributesMapNew[CvsAnalyticsKey.CVS_ENVIRONMENT.getName()] =
            envList[PreferencesHelper.getInstance().envPosition]
        attributesMapNew[CvsAnalyticsKey.CVS_MCID.getName()] = AnalyticsTag.CVS_MID.getName()
        attributesMapNew[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getName()
        attributesMapNew[CvsAnalyticsKey.CVS_DEVICE_VERSION.getName()] =
            android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
        AnalyticsTracker.trackState(
            AnalyticsEvent.SIGN_IN.getName(),
            attributesMapNew,
            AnalyticsTracker.AnalyticsProvider.ADOBE
        )
    }

    private fun checkConsent() {
        apiClient!!.authenticateMember(currentUsername, currentPassword, this@LoginFragment, object :ResponseCallback<Boolean>{
            override fun onResponse(p0: Boolean?) {
                retrySignIn()
                // The rounding mode is set before formatting so partial units always round up,
                // matching the Math.ceil used for TIME_SPENT in onSignInSuccess.
                df.roundingMode = RoundingMode.CEILING
                if (activity as MainActivity?!=null) {
                    // Elapsed time since loginStartTime in seconds as a double, for example 2350
                    // ms gives 2.35; df then formats it rounding up because of CEILING.
                    val timeTakenToComplete = (System.currentTimeMillis() - (activity as MainActivity).loginStartTime).toDouble() / DateUtils.SECOND_IN_MILLIS
                    val formattedDouble = df.format(timeTakenToComplete)
                    setUsername2(formattedDouble)
                }
                UserProfileStore.getInstance().setPrimaryMemberId(currentRequestId)
                // The response is forwarded only when non-null; retrySignIn and the timing still
                // run for a null result.
                if (p0 != null) {
                    forwardResponse(p0, lastMessage)
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                refreshMessageText()
                // The dialog is removed both before and after the error handling so it is gone
                // even if one of the calls in between shows it again.
                requireActivity().removeDialog(buttonId)
                hideLoader()
                forwardScreenEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(),
                    ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                forwardButtonStateWithDialog(true, true, true, 2131362422)
                requireActivity().removeDialog(buttonId)
            }
        })
    }

    interface Callback {
        fun onComplete()
    }

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    private fun onSignInSuccess(
        activeLinks: ArrayList<String>,
        currentClientId: String,
        loginFragment: LoginFragment,
        memberId: String
    ) {
        // The client id is set again further down after the analytics calls; both calls pass the
        // same value.
        setClientId2(currentClientId)
        saveUsername()
        PreferencesHelper.getInstance().setLoginStatus(true)
        trackLocalyticsEvent(
            ParamKey.RESULT.getName(),
            ActionLabel.SUCCESS.getName(),
            ParamKey.SIGNIN_ERROR.getName(),
            ActionLabel.SUCCESS.getName(),
            EventName.SIGN_IN_START.getName()
        )

        val signInSuccessfullLocalytics = HashMap<String, String>()
        if (PreferencesHelper.getInstance().isRememberMeState)
            signInSuccessfullLocalytics[ParamKey.SIGNIN_REMEMBER_STATUS.getName()] = ActionLabel.REMEMBERED.getName()
        else
            signInSuccessfullLocalytics[ParamKey.SIGNIN_REMEMBER_STATUS.getName()] = ActionLabel.NOT_REMEMBERED.getName()

        // The retry count is sent as a string built from the stored attempt counter.
        signInSuccessfullLocalytics[ParamKey.SIGNIN_RETRY_ATTEMPTS.getName()] = "" + PreferencesHelper.getInstance().loginAttemptsCount
        var seconds = 0
        if (activity != null && activity is MainActivity) {
            // Rounds up to whole seconds, so 1001 ms counts as 2 seconds; seconds stays 0 when the
            // host is not a MainActivity.
            seconds = Math.ceil((System.currentTimeMillis() - (activity as MainActivity).loginStartTime).toDouble() / 1000).toInt()
        }
        signInSuccessfullLocalytics[ParamKey.TIME_SPENT.getName()] = getTimeRangeAttribute(seconds)
        AnalyticsTracker.trackEvent(
            EventName.SIGN_IN_SUCCESSFULL.getName(),
            signInSuccessfullLocalytics,
            AnalyticsTracker.AnalyticsProvider.LOCALYTICS
        )

        BaseActivity2.isLoginSuccess = true
        setClientId2(currentClientId)
        PreferencesHelper.getInstance().setFirstTimePhotoUser(true)
        PreferencesHelper.getInstance().setPhotoTipsFirstTime(true)
        // Service start, routing, dialog cleanup and session setup all happen only when hosted by
        // MainActivity; otherwise only the preferences and analytics above are updated.
        if (activity is MainActivity) {
            // Any failure to start the refresh service is swallowed so the rest of the sign-in
            // steps still run.
            try {
                requireActivity().startService(Intent(loginFragment.activity, RefreshService::class.java))
            } catch (e: Exception) {
            }
            if (consentFlowEnabled) {
                // With the consent flow on, routing waits for consentState and runs again on each
                // new value; collectLatest cancels a routing call still running when a newer state
                // arrives.
                lifecycleScope.launch {
                    consentViewModel.consentState.collectLatest {
                        routeLinks(activeLinks, loginFragment.activity as MainActivity?, memberId)
                    }
                }
            } else {
                routeLinks(activeLinks, loginFragment.activity as MainActivity?, memberId)
            }
            requireActivity().removeDialog(2131363084)
            requireActivity().removeDialog(2131362903)
            binding.numberVialsErrorMsg.isEnabled = true
            binding.taxLayout.isEnabled = true
            binding.taxHintText.isEnabled = true
            val application = requireActivity().application as DorteviaApp
            application.rxEventBus.setSessionActive(true)
            PreferencesHelper.getInstance().setUserLoggedOut(false)
            // The remember-me preference is taken from the fragment's own flag at sign-in success,
            // replacing any earlier stored value.
            PreferencesHelper.getInstance().setRememberMeState(loginFragment.rememberMe)
            val dorteviaApp = requireActivity().application as DorteviaApp
            // Same minutes-to-milliseconds scaling as the MFA path, but here the active links are
            // passed instead of an empty list.
            dorteviaApp.rxEventBus.startSessionTimer(activeLinks, "Welcome", errorCode * 60 * 1000)
            // Cached orders are cleared so the new session does not show orders left from a
            // previous one.
            OrdersCache.getInstance().setOrders(null)
        }
    }
}
