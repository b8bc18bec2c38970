package app.login

import I2.FingerprintUiHelper
import J2.AccountLinkCallback
import N2.LoginNavigator
import R2.HttpClientFactory
import X2.AnalyticsHelper
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.MenuStructure
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse
import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel
import com.dortevia.dortevia.viewModel.ConsentViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.AndroidEntryPoint
import v2.LoginBinding
import java.text.DecimalFormat

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener,
    TextView.OnEditorActionListener,
    FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {
    private val buttonId = R.id.signin

    private val mfaViewModel by lazy {
        ViewModelProvider(this)[MFALoginViewModel::class.java]
    }
    private val consentViewModel by lazy {
        ViewModelProvider(this)[ConsentViewModel::class.java]
    }
    private val preferences = PreferencesHelper.getInstance()
    private val menuStructure = MenuStructure()

    private var username: String = ""
    private var decimalFormat = DecimalFormat("#.##")
    private var incrementalKey: String = ""
    private var registrationId: String = ""
    private var registrationKey: String = ""
    private var randomKey: String = ""
    /**
     * Starts true so that biometric sign-in is treated as pending until something clears it.
     */
    private var biometricPending = true
    private var forgotUsernameEnabled = true
    /**
     * Read fresh from preferences on each access, so it always reflects the latest stored value.
     */
    private val currentPassword: String
        get() = PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_PWD)
    private var fingerprintChecked = true
    /**
     * Starts at 10 until an error path replaces it.
     */
    private var errorCode = 10
    private var beneficiaryId = ""
    /**
     * Registered at construction time because activity result launchers must be registered before
     * the fragment is started; every result resets the session state.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            resetSessionState(result)
        }
    private var configUtil: FirebaseConfigUtil? = null
    private var remoteConfig: FirebaseRemoteConfig? = null

    private var consentFlowEnabled: Boolean = false

    private var listener: Callback? = null

    private lateinit var binding: LoginBinding

    private var activity: MainActivity? = null
    private var callback: LoginNavigator? = null
    private var helper: HttpClientFactory? = null

    private var passwordHidden = false
    private var confirmPasswordHidden = false

    private var dialogCallback: DialogHost? = null
    private var buttonId2 = 0
    private var rememberMe = false
    private var loginDelegate: LoginDelegate? = null
    private var fingerprintShown = false

    interface Callback {
        fun onComplete()
    }

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    private fun setupBottomSheetButtons(
        mBottomSheetDialog: BottomSheetDialog, appUtils: ArrayList<MemberInfoJwtResponse.AppUtils>,
        info_next: Button, btn_cancel: TextView, signin_skip: TextView
    ) {
        // Consent is sent with the current access token before returning to the main screen; the
        // dialog is dismissed even when the fragment is no longer added.
        info_next.setOnClickListener { v: View? ->
            trackConnectDataClick()
            updateConsent(UserProfileStore.getInstance().getAccessToken2())
            // The isAdded check keeps requireActivity from throwing when the click arrives after
            // the fragment was detached.
            if (isAdded) {
                (requireActivity() as MainActivity).returnToMain()
            }
            mBottomSheetDialog.dismiss()
        }

        btn_cancel.setOnClickListener { v: View? ->
            trackManageDataClick()
            openConsentPage()
            mBottomSheetDialog.dismiss()
        }

        signin_skip.setOnClickListener { v: View? ->
            trackNotNowClick()
            if (isAdded) {
                (requireActivity() as MainActivity).returnToMain()
            }
            mBottomSheetDialog.dismiss()
        }
    }

    private fun resetInvalidUsernameError() {
    }

    private fun trackLocalyticsEvent(
        screenName: String, screenValue: String, actionName: String, actionValue: String,
        eventName: String
    ) {
        // Each call sends a single-screen, single-action event; if both names are equal, the
        // action value overwrites the screen value.
        val lData: MutableMap<String, String> = HashMap()
        lData[screenName] = screenValue
        lData[actionName] = actionValue
        AnalyticsHelper.trackEvent(
            eventName,
            lData,
            AnalyticsHelper.AnalyticsProvider.LOCALYTICS
        )
    }

    private fun logLoginError(errorDesc: String, errorCode: String, serviceName: String) {
        val localData1: MutableMap<String, String> = HashMap()
        // Every error logged through here is tagged as manual, whatever its service.
        localData1[ParamKey.ERROR_TYPE.getLabel()] = "manual"
        localData1[ParamKey.ERROR_DESC.getLabel()] = errorDesc
        localData1[ParamKey.CODE.getLabel()] = errorCode
        localData1[ParamKey.SERVICE_NAME.getLabel()] = serviceName
        AnalyticsHelper.trackEvent(
            EventName.LOGIN_ERROR.getLabel(),
            localData1,
            AnalyticsHelper.AnalyticsProvider.LOCALYTICS
        )
        // The combined value has the form code_service_description, for example
        // "7070_validateUserID_<description>".
        trackSignInError2("${errorCode}_${serviceName}_$errorDesc")
    }

    private fun handleValidateAnswers() {
        // The status code is read once to check for null; when it is absent, neither the success
        // nor the failure branch runs, but the dialog below is still removed.
        if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_ANSWER_STATUS_CODE) != null) {
            if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_ANSWER_STATUS_CODE)
                    .equals("0000", ignoreCase = true)
            ) {
                PreferencesHelper.getInstance().setLoginStatus(true)

                //Login Success Localytics.
                val lData: MutableMap<String, String> = HashMap()
                lData[ParamKey.RESULT.getLabel()] =
                    ActionLabel.SUCCESS.getLabel()

                lData[ParamKey.SIGNIN_ERROR.getLabel()] =
                    ActionLabel.SUCCESS.getLabel()

                onLoginSuccess()

                trackIceUserExperience()

                val benefit_client_id = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.BENEFIT_CLIENT_ID)

                // Saves the username after the login status is set and success is reported, so the
                // stored name reflects a completed login.
                saveUsername()

                val links = ArrayList<MemberInfoJwtResponse.AppUtils>()
                val cApp = DorteviaApp.getAppContext() as DorteviaApp
                // PZN validation runs only when the app info response exists and enables it;
                // otherwise sign-in success proceeds directly with the same empty link list.
                if (cApp.appInfoResponse != null && cApp.appInfoResponse.isPznEnable) {
                    validatePznAndContinue(links, benefit_client_id, this, beneficiaryId)
                } else {
                    onSignInSuccess(links, benefit_client_id, this, beneficiaryId)
                }
            } else { // challenge questions response status is not "0000"
                val lData: MutableMap<String, String> = HashMap()

                lData[ParamKey.ERROR_TYPE1.getLabel()] = ActionLabel.LOGIN_ERROR1.getLabel()
                lData[ParamKey.ERROR_MESSAGE.getLabel()] =
                    ActionLabel.INCORRECT_ANSWER.getLabel() + " count:" +
                            PreferencesHelper.getInstance().getChallengeAttemptsCount()

                AnalyticsHelper.trackEvent(
                    EventName.ERROR_MESSAGE.getLabel(),
                    lData,
                    AnalyticsHelper.AnalyticsProvider.LOCALYTICS
                )
                // Defaults to 3 attempts when no limit is stored or the stored value is empty; a
                // non-numeric stored value makes toInt throw.
                var maxChallengeAttemptsNumber = 3
                val maxChallengeAttemptsNumber2 = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.MAX_CHALLENGE_ATTEMPTS_NAME_KEY)
                if (maxChallengeAttemptsNumber2 != null && maxChallengeAttemptsNumber2.isNotEmpty()) {
                    maxChallengeAttemptsNumber = maxChallengeAttemptsNumber2.toInt()
                }
                // The attempt count is compared for equality, not >=, so a count already past the
                // limit never reaches the lockout branch; it is reset to 0 here so the next cycle
                // starts fresh.
                if (PreferencesHelper.getInstance()
                        .getChallengeAttemptsCount() == maxChallengeAttemptsNumber
                ) {
                    PreferencesHelper.getInstance().setChallengeAttemptsCount(0)
                    (getActivity() as BaseActivity2?)?.showDialog(2131362191)
                    trackChallengeQuestionError(
                        PreferencesHelper.getInstance()
                            .getValue(PreferenceKey.VALIDATE_ANSWER_STATUS_CODE) +
                                "_validateAnswers_" +
                                requireActivity().getString(R.string.dortevia_exceeded_attempts)
                    )
                    val viewFlipper = getViewBinding().viewFlipper
                    viewFlipper.showPrevious()
                } else {
                    trackChallengeQuestionError(
                        PreferencesHelper.getInstance()
                            .getValue(PreferenceKey.VALIDATE_ANSWER_STATUS_CODE) +
                                "_validateAnswers_" +
                                requireActivity().getString(R.string.dortevia_detail_mismatch)
                    )
                    (getActivity() as BaseActivity2).showDialog(2131362192)
                }
                getViewBinding().challengeAnswer.setText("")
            }
        }
        // This runs after both branches and also when no status code was stored, so the dialog is
        // removed in every case where the fragment is still attached.
        if (getActivity() != null) {
            requireActivity().removeDialog(2131362903)
        }
    }

    private fun handleValidateUserStatus() {
        // The status is compared case-insensitively against "0000", "7070" and "8888"; any other
        // value, including an unknown code, falls through to the generic sign-in error dialog.
        if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS)
                .equals("0000", ignoreCase = true)
        ) {
            val challengeQuestion: String? =
                preferences.getValue(PreferenceKey.CHALLANGE_QUESTION)
            // An empty challenge question cannot be shown, so the user gets the challenge email
            // error instead of advancing the flipper.
            if (challengeQuestion == null || challengeQuestion.isEmpty() || challengeQuestion == "") {
                showDialogById(R.id.alert_error_challenge_email)
            } else {
                getViewBinding().challengeQuestion.text = challengeQuestion
                trackChallengeQuestion()
                val viewFlipper = getViewBinding().viewFlipper
                // Moves the flipper forward to the challenge question page; the lockout path in
                // handleValidateAnswers moves it back with showPrevious.
                viewFlipper.showNext()
            }
        } else if (PreferencesHelper.getInstance()
                .getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("7070", ignoreCase = true)
        ) {
            (requireActivity().application as DorteviaApp).getSessionState().setActive(false)
            logLoginError(
                PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.VALIDATE_USER_STATUS_DESCRIPTION),
                PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS),
                "validateUserID"
            )
            requireActivity().showDialog(2131362695)
        } else if (PreferencesHelper.getInstance()
                .getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("8888", ignoreCase = true)
        ) {
            (requireActivity().application as DorteviaApp).getSessionState().setActive(false)
            logLoginError(
                PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.VALIDATE_USER_STATUS_DESCRIPTION),
                PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS),
                "validateUserID"
            )
            val usernameEnable = true
            updateLoginUi(
                usernameEnable,
                true,
                true,
                R.id.ic_carat
            )
        } else {
            logLoginError(
                PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.VALIDATE_USER_STATUS_DESCRIPTION),
                PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS),
                "validateUserID"
            )
            showDialogById(R.id.dialog_signin_error)
        }
        // Unlike handleValidateAnswers, this does not check that an activity is attached, so
        // requireActivity throws if the fragment has been detached.
        requireActivity().removeDialog(2131362903)
    }

    private fun updateConsent(accessToken: String) {
        consentViewModel.updateConsentInfo(accessToken)
    }

    companion object {
        private val TAG: String = LoginFragment::class.java.simpleName

        /**
         * Factory method to generate a new [LoginFragment] using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment LoginFragment.
         */
        fun newInstance(param1: Int): LoginFragment {
            val fragment = LoginFragment()
            // The button id is kept both in the field and in the arguments bundle; only the bundle
            // survives recreation of the fragment by the system.
            fragment.buttonId2 = param1
            val args = Bundle()
            args.putInt("button_id", param1)
            fragment.setArguments(args)
            return fragment
        }

        private fun onDialogButtonNoAction(dialog: DialogInterface?, which: Int) {}

        private fun onDialogButtonDismiss(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        private fun onDialogDismissClicked(dialog1: DialogInterface, which: Int) {
            dialog1.dismiss()
        }

        private fun onUsernameFocusChanged(loginFragment: LoginFragment, v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                // These focus handlers build an analytics map but never send it, so leaving a
                // field has no tracking effect.
                if (loginFragment.getViewBinding().username.getText().length > 0) {
                    val lData1: MutableMap<String, String> = HashMap()
                    lData1[ParamKey.SCREEN_NAME.getLabel()] = ActionLabel.SIGN_IN.getLabel()
                    lData1[ParamKey.FIELD_NAME.getLabel()] =
                        ActionLabel.TYPING_USERNAME.getLabel()
                }
            }
        }

        private fun onPasswordFocusChanged(loginFragment: LoginFragment, v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                if ((loginFragment.getViewBinding().password.getText() != null)
                    && (loginFragment.getViewBinding().password.getText().length > 0)
                ) {
                    val lData1: MutableMap<String, String> = HashMap()
                    lData1[ParamKey.SCREEN_NAME.getLabel()] = ActionLabel.SIGN_IN.getLabel()
                    lData1[ParamKey.FIELD_NAME.getLabel()] =
                        ActionLabel.TYPING_PASSWORD.getLabel()
                }
            }
        }

        private fun onRememberMeChanged(loginFragment: LoginFragment, button: CompoundButton?, isChecked: Boolean) {
            PreferencesHelper.getInstance().setRememberMe(isChecked)
            loginFragment.rememberMe = isChecked
            // Unchecking remember-me clears the stored and masked user id as well as the visible
            // field; checking it again does not restore them.
            if (!isChecked) {
                // forget the stored user so the field starts empty next time
                PreferencesHelper.getInstance().setUsername("")
                PreferencesHelper.getInstance().setMaskUserID("")
                loginFragment.getViewBinding().username.setText("")
            }
            loginFragment.trackRememberMe(isChecked)
        }
    }
}
