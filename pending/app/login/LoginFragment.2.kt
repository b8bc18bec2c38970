package app.login

import account.AccountLinkCallback
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.v2.utils.DialogUtils
import dagger.hilt.android.AndroidEntryPoint
import app.fingerprint.FingerprintUiHelper
import java.text.DecimalFormat

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {

    private var decimalFormat: DecimalFormat? = null
    private var beneficiaryId: String? = null

    interface LoginListener {
        fun onLogin()
    }

    interface DialogListener {
        fun showDialog(dialogId: Int)
    }

    /**
     * Runs after an authenticateMember call returns. It resets login state and removes the
     * progress dialog before reading the status code, so every branch below starts with the
     * spinner gone and no leftover state.
     */
    private fun handleLoginResponse(dialogId: Int, beneficiaryId: String) {
        if (activity != null) {
            (activity as MainActivity).loginStartTime = System.currentTimeMillis()
        }

        resetLoginState()
        trackIceUserExperience()
        PreferencesHelper.getInstance().setUsernameForCrashanalysis(getCurrentUsername())

        if (activity != null) {
            requireActivity().removeDialog(dialogId)
        }

        // A null status code skips the whole table and falls to the final else, which shows the
        // same dialog as an unrecognised code.
        if (UserProfileStore.getInstance().statusCode != null) {
            // Each authenticateMember status code maps to its own error dialog
            when {
                // The status code is compared case-insensitively, and the first matching branch
                // wins. Only "0000" counts as a successful authentication; every other value ends
                // in an error dialog.
                UserProfileStore.getInstance().statusCode.equals("0000", ignoreCase = true) -> {
                    trackSignInSuccess()
                    // Clears the block record for this username. That record is written by
                    // updateBlockLoginInfo in the "8101" branch.
                    PreferencesHelper.getInstance().deleteBlockLoginInfo(getCurrentUsername())
                    val dorteviaApp = DorteviaApp.getAppContext() as DorteviaApp
                    val clientBlockedList = if (dorteviaApp.appInfoResponse != null) dorteviaApp.appInfoResponse.getClientsBlocked() else null
                    val clientEmptyList = ArrayList<String>()
                    val myClientId = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID)

                    // The order of these checks sets priority. The future-plan flag beats the
                    // blocked-client list, that list beats both security-question flags, and only
                    // then does the personalization setting choose the success path.
                    if (PreferencesHelper.getInstance().getValue(PreferenceKey.B_FUTURE_PLAN).equals("true", ignoreCase = true)) {
                        trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.EARLY_REGISTRANT_ERROR.getName(), EventName.SIGN_IN_START.getName())
                        updateLoginUi(true, true, true, 2131362611)
                    } else if (clientBlockedList != null && clientBlockedList.size != 0 && clientBlockedList.contains(myClientId)) {
                        trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.COVENTRY_MEMBER_ERROR.getName(), EventName.SIGN_IN_START.getName())
                        logLoginError(getString(2132017753), "N/A", "authenticateMember")
                        updateLoginUi(true, true, true, 2131362417)
                    } else if (PreferencesHelper.getInstance().getValue(PreferenceKey.ACITIVE_USER).equals("SECURITY_QUESTION_REQUIRED", ignoreCase = true)) {
                        LinksLoadTask(this, clientEmptyList)
                        validateUserStatus()
                    } else if (PreferencesHelper.getInstance().getValue(PreferenceKey.COMPENSATION_CONTROL_ACTION).equals("SECURITY_QUESTION_REQUIRED", ignoreCase = true)) {
                        validateUserStatus()
                    } else if (dorteviaApp.appInfoResponse == null || !dorteviaApp.appInfoResponse.isPznEnable()) {
                        onSignInSuccess(clientEmptyList, myClientId, this, beneficiaryId)
                    } else {
                        validatePznAndContinue(clientEmptyList, myClientId, this, beneficiaryId)
                    }

                    // Runs after whichever success sub-branch was taken, including the
                    // early-registrant and blocked-client error paths. It needs the activity to be
                    // attached and the member-event flag to be set.
                    if (activity != null && dorteviaApp.appInfoResponse != null && (requireActivity().application as DorteviaApp).appInfoResponse.isMemberEventEnable()) {
                        trackLoginEvent()
                    }
                }
                UserProfileStore.getInstance().statusCode.equals("9999", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361980)
                }
                UserProfileStore.getInstance().statusCode.equals("1001", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361978)
                }
                UserProfileStore.getInstance().statusCode.equals("1002", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361977)
                }
                UserProfileStore.getInstance().statusCode.equals("2003", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361984)
                }
                UserProfileStore.getInstance().statusCode.equals("8101", ignoreCase = true) -> {
                    // Only "8101" records block info, and it does so before tracking and before
                    // showing the dialog.
                    updateBlockLoginInfo()
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361982)
                }
                // Shows the same dialog as "8101" but never calls updateBlockLoginInfo. Here the
                // UI is updated before logging and tracking.
                UserProfileStore.getInstance().statusCode.equals("5050", ignoreCase = true) -> {
                    updateLoginUi(true, true, true, 2131361982)
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                }
                UserProfileStore.getInstance().statusCode.equals("6060", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361981)
                }
                UserProfileStore.getInstance().statusCode.equals("8888", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361979)
                }
                UserProfileStore.getInstance().statusCode.equals("8015", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131362611)
                }
                UserProfileStore.getInstance().statusCode.equals("7038", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131361878)
                }
                UserProfileStore.getInstance().statusCode.equals("8017", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131362052)
                }
                else -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, 2131362422)
                }
            }

            // Every non-"0000" code, including unknown ones, sends a login failure event when
            // member events are enabled. A null status code never reaches this point, so it sends
            // none.
            if (!UserProfileStore.getInstance().statusCode.equals("0000", ignoreCase = true)) {
                if ((requireActivity().application as DorteviaApp).appInfoResponse != null) {
                    if ((requireActivity().application as DorteviaApp).appInfoResponse.isMemberEventEnable() && activity != null) {
                        (activity as MainActivity).sendLoginFailureEvent()
                    }
                }
            }
        } else {
            trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.SUCCESS.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
            updateLoginUi(true, true, true, 2131362422)
        }
    }

    /**
     * Session data is cleared first for every error code. No error path here can continue with the
     * old session.
     */
    private fun handleMfaError(errorCode: String, errorType: String) {
        clearSessionData()

        if (errorCode == "5004") {
            // Only this error type turns off the stored fingerprint-enrolled flag and shows a
            // plain message dialog. Any other "5004" type retries through handleMfaCheck(false,
            // ...) with the flag left unchanged.
            if (errorType == "touchid.authenticateDevice.errortypes.AUTHENTICATION_FAILED") {
                PreferencesHelper.getInstance().setIsMFALoginFingerPrintEnrolled(false)
                logLoginError(getString(2132018255), errorCode, "mfa_authentication_touch_id")

                DialogUtils.showMessageDialog(
                    requireActivity(),
                    getString(2132018255),
                    getString(2132018300),
                    getString(2132017152)
                )
            } else {
                logLoginError(getString(2132018255), errorCode, "mfa_authentication_touch_id")
                handleMfaCheck(false, beneficiaryId)
            }
        } else if (errorCode == "5023") {
            // A "5023" with any other error type is neither logged nor shown. After the session is
            // cleared, nothing else happens.
            if (errorType == "member.errortypes.4.3.UNPROCESSABLE_ENTITY") {
                logLoginError(getString(2132018241), errorCode, "mfa_authentication_touch_id")
                // The positive button dials the support line, and the negative button only
                // dismisses the dialog.
                DialogUtils.showConfirmDialog(
                    requireActivity(),
                    getString(2132018241),
                    getString(2132018291),
                    getString(2132017462),
                    getString(2132017152),
                    DialogInterface.OnClickListener { dialog, which -> dialSupportLine(this, dialog, which) },
                    DialogInterface.OnClickListener { dialog, which -> ignoreDialog(dialog, which) }
                )
            }
        } else {
            // Unrecognised codes are logged with the error type as their message and then retried
            // as MFA without fingerprint.
            logLoginError(errorType, errorCode, "mfa_authentication_touch_id")
            handleMfaCheck(false, beneficiaryId)
        }
    }

    companion object {
        /**
         * buttonId is set on the field and also saved in the arguments bundle. The field is not
         * restored when the system recreates the fragment, but the arguments are, so "button_id"
         * is the copy that survives.
         */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment = LoginFragment()
            fragment.buttonId = buttonId
            val bundle = Bundle()
            bundle.putInt("button_id", buttonId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
