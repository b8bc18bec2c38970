package app.login

import analytics.AnalyticsEvent
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import tracking.AnalyticsTracker
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import app.account.AccountLinkCallback
import app.fingerprint.FingerprintUiHelper
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.PreferencesHelper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {

    /**
     * This holds the id passed to newInstance. After MFA succeeds, it selects which dialog to
     * show.
     */
    private var buttonId = 0

    private var listener:Callback? = null
    private var activity: MainActivity? = null




    /**
     * The host implements this to be told when login finishes.
     */
    interface Callback {

        fun onComplete()

    }

    private fun trackSignInCompleted() {
        val contextUserData = HashMap<String, Any>()
        contextUserData[CvsAnalyticsKey.CVS_LOGINATTEMPTS.analyticsName] = AnalyticsTag.LOGIN_ATTEMPTS.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.SIGN_IN_PAGE_DETAIL_COMPLETED.trackingValue
        // This throws if the fragment is detached, because getActivity() returns null and is
        // force-unwrapped. A loginMethod of 1 is reported as touch ID, and any other value as
        // standard.
        contextUserData[CvsAnalyticsKey.CVS_LOGIN_METHOD.analyticsName] = if((getActivity() as MainActivity?)!!.loginMethod == 1) AnalyticsTag.LOGIN_METHOD_TOUCH_ID.trackingValue else AnalyticsTag.LOGIN_METHOD_STANDARD.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_FORM_COMPLETE.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_FORM_NAME.analyticsName] = AnalyticsTag.FORM_NAME_SIGN_IN.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_MCID.analyticsName] = AnalyticsTag.CVS_MID.trackingValue
        contextUserData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.SIGN_IN_COMPLETED.trackingName, contextUserData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    private fun trackRememberMe(rememberMeState : Boolean){
        // Failures in building or sending this event are swallowed, so a remember-me toggle never
        // crashes the screen.
        try{
            println("Adobe Remember Me State")
            // Creating context data
            val contextData = HashMap<String, Any>()
            contextData[CvsAnalyticsKey.CVS_PAGE.analyticsName] = AnalyticsTag.CVS_SIGN_IN_PAGE.trackingValue
            // Unlike the other trackers, this builds a new MainActivity instead of reading the
            // hosting one, and it treats 0 as standard and anything else as touch ID. Any
            // exception it causes is swallowed by the empty catch below.
            contextData[CvsAnalyticsKey.CVS_LOGIN_METHOD.analyticsName] = if(MainActivity().loginMethod == 0) AnalyticsTag.LOGIN_METHOD_STANDARD.trackingValue else AnalyticsTag.LOGIN_METHOD_TOUCH_ID.trackingValue
            contextData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.trackingValue
            if(rememberMeState){
                contextData[CvsAnalyticsKey.CVS_FORM_COMPLETE.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
                contextData[CvsAnalyticsKey.CVS_FORM_NAME.analyticsName] = AnalyticsTag.FORM_NAME_SIGN_IN.trackingValue
                contextData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.CVS_REMEMBER_PAGE_DETAILS_CHECkED.trackingValue
                AnalyticsTracker.track(AnalyticsTag.CVS_REMEMBER_ME_DETAIL_CHECK.trackingValue, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
            }
            else{
                contextData[CvsAnalyticsKey.CVS_FORM_COMPLETE.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
                contextData[CvsAnalyticsKey.CVS_FORM_NAME.analyticsName] = AnalyticsTag.FORM_NAME_SIGN_IN.trackingValue
                contextData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.CVS_REMEMBER_PAGE_DETAILS_UNCHECKED.trackingValue
                AnalyticsTracker.track(AnalyticsTag.CVS_REMEMBER_ME_DETAIL_UNCHECK.trackingValue, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
            }
        }
        catch (e : Exception)
        {

        }
    }

    private fun trackSignInFocusStandard() {
        val contextData = HashMap<String, Any>()
        contextData[CvsAnalyticsKey.CVS_LOGIN_METHOD.analyticsName] = AnalyticsTag.LOGIN_METHOD_STANDARD.trackingValue
        contextData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.SIGNIN_PAGE_DETAIL.trackingValue
        contextData[CvsAnalyticsKey.CVS_FORM_START.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
        contextData[CvsAnalyticsKey.CVS_FORM_NAME.analyticsName] = AnalyticsTag.FORM_NAME_SIGN_IN.trackingValue
        contextData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        contextData[CvsAnalyticsKey.CVS_MCID.analyticsName] = AnalyticsTag.CVS_MID.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.SIGN_IN_FOCUS_CHANGE.trackingName, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    private fun trackConsentSheetShown() {
        println("Adobe Track Action for Consent BottomSheet")
        val contextData = HashMap<String, Any>()
        contextData[CvsAnalyticsKey.CVS_CONSENT_SHOWN.analyticsName] = AnalyticsTag.CVS_CONSENT_SCREEN_VIEW.trackingValue
        contextData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.CVS_CONSENT_BOTTOM_SHEET.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.CONSENT_BOTTOM_SHEET.trackingName, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    private fun trackConnectDataClick() {
        val contextData = HashMap<String, Any>()
        contextData[CvsAnalyticsKey.CVS_ACTION.analyticsName] = AnalyticsTag.CVS_CONNECT_DATA_CLICK.trackingValue
        contextData[CvsAnalyticsKey.CVS_INTERACTIONS.analyticsName] = 1
        contextData[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.analyticsName] = AnalyticsTag.CVS_CONNECT_DATA_CLICK.trackingValue
        contextData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.CONSENT_BOTTOMSHEET_CONNECT_DATA_ACTION.trackingName, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    private fun trackSignInFocusTouchId() {
        val contextData = HashMap<String, Any>()
        contextData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        contextData[CvsAnalyticsKey.CVS_FORM_START.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
        contextData[CvsAnalyticsKey.CVS_FORM_NAME.analyticsName] = AnalyticsTag.FORM_NAME_SIGN_IN.trackingValue
        contextData[CvsAnalyticsKey.CVS_LOGIN_METHOD.analyticsName] = AnalyticsTag.LOGIN_METHOD_TOUCH_ID.trackingValue
        contextData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.SIGNIN_PAGE_DETAIL.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.SIGN_IN_FOCUS_CHANGE.trackingName, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    // Block info is stored as "<attempt count>:<first attempt time in seconds>"
    private fun updateBlockLoginInfo() {
        // Block info is kept per username, so it counts attempts for whatever name is currently
        // entered.
        val blockInfo = PreferencesHelper.getInstance().getBlockLoginInfo(getCurrentUsername())
        var currentTime = 0
        var timeStamp = ""

        if (!blockInfo.equals("", ignoreCase = true)) {
            val parts = blockInfo.split(":").toTypedArray()
            // A value without ':' leaves the count at 0 and is treated like a missing entry.
            // parseInt throws if the count part is not numeric, and nothing here catches that.
            if (parts.size > 1) {
                timeStamp = parts[1]
                currentTime = Integer.parseInt(parts[0])
            }
        }
        // A count of 0 means there was no usable stored entry (empty, or with no ':'), so a fresh
        // window starts at the current time in whole seconds.
        if (currentTime == 0) {
            timeStamp = "" + System.currentTimeMillis() / 1000
        }
        // Increments the stored count; the first-attempt time stays fixed once set. Example:
        // "2:1700000000" becomes "3:1700000000", while an empty or unsplittable entry becomes
        // "1:<now>".
        currentTime++
        PreferencesHelper.getInstance().setBlockLoginInfo(
            getCurrentUsername(),
            currentTime.toString() + ":" + timeStamp
        )
    }

    private fun trackSignInSuccess() {
        println("Adobe Track Action for Signin Success")
        val contextData = HashMap<String, Any>()
        contextData[CvsAnalyticsKey.CVS_LOGIN_SUCCESS.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
        // Uses the same login-method rule as trackSignInCompleted: 1 means touch ID, otherwise
        // standard. It also throws if there is no hosting activity.
        contextData[CvsAnalyticsKey.CVS_LOGIN_METHOD.analyticsName] = if((getActivity() as MainActivity?)!!.loginMethod == 1) AnalyticsTag.LOGIN_METHOD_TOUCH_ID.trackingValue else AnalyticsTag.LOGIN_METHOD_STANDARD.trackingValue
        contextData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.CVS_SIGN_SUCCESS.trackingValue
        contextData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.SIGN_IN_SUCCESS.trackingName, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    private fun trackManageDataClick() {
        val contextData = HashMap<String, Any>()
        contextData[CvsAnalyticsKey.CVS_ACTION.analyticsName] = AnalyticsTag.CVS_MANAGE_DATA_CLICK.trackingValue
        contextData[CvsAnalyticsKey.CVS_INTERACTIONS.analyticsName] = 1
        contextData[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.analyticsName] = AnalyticsTag.CVS_MANAGE_DATA_CLICK.trackingValue
        contextData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.CVS_MANAGE_DATA_CLICK.trackingName, contextData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }


    companion object Factory {
        /**
         * buttonId is set on the field and also saved in the arguments under "button_id". Only the
         * arguments survive the fragment being recreated, so the field is back to 0 after a
         * restore unless it is read again.
         */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment = LoginFragment()
            fragment.buttonId = buttonId
            val arguments = Bundle()
            arguments.putInt("button_id", buttonId)
            fragment.arguments = arguments
            return fragment
        }

        private fun goToRegistration(
            fragment: LoginFragment,
            dialogInterface: DialogInterface?,
            i: Int
        ) {
            // This uses the fragment's own activity field, not getActivity(), so it does nothing
            // while that field is null.
            val mainActivity = fragment.activity
            mainActivity?.goToRegistrationScreen()
        }

        private fun onDismissDialog(dialogInterface: DialogInterface?, i: Int) {

        }

        private fun onCallSupportClick(
            fragment: LoginFragment,
            dialogInterface: DialogInterface,
            i: Int
        ) {
            val uri = Uri.parse(fragment.getString(R.string.callSupportPhone))
            val intent = Intent(Intent.ACTION_DIAL, uri)
            // This checks for a dialer first, because startActivity would throw
            // ActivityNotFoundException on devices that cannot place calls. Without a dialer, the
            // user sees a toast instead.
            if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                fragment.startActivity(intent)
            } else {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.call_info_not_supported), Toast.LENGTH_SHORT).show()
            }
        }

        private fun onCallSupportRetryClick(
            fragment: LoginFragment,
            dialogInterface: DialogInterface,
            i: Int
        ) {
            val uri = Uri.parse(fragment.getString(R.string.callSupportPhone))
            val intent = Intent(Intent.ACTION_DIAL, uri)
            if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                fragment.startActivity(intent)
            } else {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.call_info_not_supported), Toast.LENGTH_SHORT).show()
            }
        }

        private fun onCancelDialog(dialogInterface: DialogInterface?, i: Int) {

        }

        private fun onNeutralDialogClick(dialogInterface: DialogInterface?, i: Int) {
        }

        private fun onCallSupportCancelClick(
            fragment: LoginFragment,
            dialogInterface: DialogInterface,
            i: Int
        ) {
            val uri = Uri.parse(fragment.getString(R.string.callSupportPhone))
            val intent = Intent(Intent.ACTION_DIAL, uri)
            if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                fragment.startActivity(intent)
            } else {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.call_info_not_supported), Toast.LENGTH_SHORT).show()
            }
        }

        private fun onMfaResult(fragment: LoginFragment, activityResult: ActivityResult?) {
            // A missing result or missing data intent, for example when the MFA screen is backed
            // out of, clears the session and refreshes the message without trying to verify
            // anything.
            if (activityResult == null || activityResult.data == null) {
                fragment.updateMessageText()
                fragment.resetSessionState()
            } else {
                val data = activityResult.data
                val mfaResponse = data!!.getStringExtra("EXTRA_MFA_TOKEN")
                // The bypass token is read, but its value is discarded.
                data.getStringExtra("EXTRA_MFA_ByPass_TOKEN")
                if (mfaResponse != null) {
                    // The token is stored for password reset before it is checked, so the literal
                    // "Error" is stored as well.
                    PreferencesHelper.getInstance().setMfaTokenForResetPassword(mfaResponse)
                }

                if (mfaResponse != null) {
                    // The string "Error" is the MFA screen's failure signal rather than a token.
                    // On that signal, the biometric dialog is shown and the session is reset.
                    if (!mfaResponse.contentEquals("Error")) {
                        // The dialog for the button that started the login is shown before
                        // verification begins.
                        fragment.showDialogById(fragment.buttonId)
                        fragment.verifyMfaToken(mfaResponse)
                    } else {
                        fragment.showDialogById(R.id.enable_biometric)
                        fragment.updateMessageText()
                        fragment.resetSessionState()
                    }
                } else {
                    // A result intent with no token at all is logged as an MFA error, and the
                    // session is then reset just like on cancel.
                    fragment.logLoginError(
                        "Error during MFA call",
                        "MFA",
                        "MFA Error"
                    )
                    fragment.updateMessageText()
                    fragment.resetSessionState()
                }
            }
        }
    }

}
