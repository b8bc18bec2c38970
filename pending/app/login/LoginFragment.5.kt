package app.login

import accountlink.AccountLinkCallback
import analytics.AnalyticsEvent
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import analytics2.MemberEventTracker
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.i90Login.I90AuthResponse
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager
import com.dortevia.dortevia.v2.model.CommunicationDetails
import com.dortevia.dortevia.v2.model.LoginResponseModel
import com.dortevia.dortevia.v2.ui.MFAForgotPasswordActivity
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.v2.utils.JsonUtils
import com.dortevia.dortevia.v2.utils.SessionPreferenceWriter
import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.LoginBinding
import app.fingerprint.FingerprintUiHelper.AuthenticationListener
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tracking.AnalyticsTracker
import tracking.AnalyticsTracker.AnalyticsProvider

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, AuthenticationListener, AccountLinkCallback {
    private var consentFlowEnabled = false
    private var listener: Callback? = null
    private var binding: LoginBinding? = null
    private var buttonId = 0
    private val progressDialogId = 1
    private val preferences: PreferencesHelper = PreferencesHelper.getInstance()
    private var enteredText: String? = null

    private fun initViews() {
        // observeMfaState is registered twice in this sequence, so any observer side effects may
        // fire twice per emission.
        observeLoginState()
        observeMemberInfo()
        observeMfaState()
        observeDeviceAuthState()
        observeMfaState()
        observePatientPlanDetails()
    }

    private fun handleAuthResponse(
        i90AuthResponse: I90AuthResponse,
        browserFingerPrintJson: String
    ) {
        // Only a top-level status of "0000" is handled; any other status falls through with no
        // model posted and no token stored.
        if (i90AuthResponse.statusCode.equals("0000")) {
            if (i90AuthResponse.data?.response?.responseStatusCode == "0000") {
                // A null or empty token skips this block and drops to the shared branch below,
                // which also accepts "0000".
                i90AuthResponse.data?.response?.token?.access_token?.let {
                    if (it.isNotEmpty()) {
                        preferences.setI90AccessToken(it)
                        UserProfileStore.getInstance()
                            .saveAccessToken(i90AuthResponse.data.response.token!!.access_token)
                        UserProfileStore.getInstance()
                            .setMemberId(i90AuthResponse.data.response.token!!.access_token)
                        SharedPreferencesManager.setStringInfo(
                            requireActivity(),
                            "account-deletion_access_token",
                            i90AuthResponse.data.response.token?.access_token
                        )
                        // The patient lookup needs the token to be saved first, so it runs after
                        // the stores above.
                        mfaViewModel.getPatientById(
                            "PBM_QL_PARTICIPANT_ID_TYPE",
                            "PBM_QL_PARTICIPANT_ID_TYPE",
                            MemberEventTracker.getDeviceId(requireContext()),
                            i90AuthResponse.data.response.token!!.access_token,
                            AppConfig.getBotToken()
                        )
                        // Consent data is fetched only when consentFlowEnabled is set, and it
                        // reuses the same access token.
                        if (consentFlowEnabled) {
                            consentViewModel.getConsentData(
                                AppInfo.getDeviceId2(requireActivity()),
                                i90AuthResponse.data.response.token?.access_token
                            )
                        }
                        // A usable token ends the handling here, so no LoginResponseModel is built
                        // and processVolleyLoginResponse is not called.
                        return
                    }
                }
            }
            // This is reached with "0003", or with "0000" when the token was null or empty. In
            // that case an empty string is stored as the access token.
            if (i90AuthResponse.data?.response?.responseStatusCode == "0000" || i90AuthResponse.data?.response?.responseStatusCode == "0003") {
                preferences.setI90AccessToken(
                    i90AuthResponse.data?.response?.token?.access_token ?: ""
                )
                SharedPreferencesManager.setStringInfo(
                    requireActivity(),
                    "account-deletion_access_token",
                    i90AuthResponse.data?.response?.token?.access_token
                )
                UserProfileStore.getInstance()
                    .saveAccessToken(i90AuthResponse.data?.response?.token?.accessToken ?: "")
                UserProfileStore.getInstance()
                    .setGender(i90AuthResponse.data?.response?.mfaOTPSessionKey)

                // A null communicationDetails list leaves this list empty rather than null, so the
                // model always gets a list.
                val communicationDetailsList = mutableListOf<CommunicationDetails>()
                i90AuthResponse.data?.response?.communicationDetails?.let {
                    for (commDetails in it) {
                        val key = commDetails.key
                        val value = commDetails.value
                        val complexLogin = CommunicationDetails(key, value)
                        communicationDetailsList.add(complexLogin)
                    }
                }
                val generateOtpExperienceId =
                    PreferencesHelper.getInstance().getAppInfoValue("generateOtpExperienceId")
                val initiateMfaExperienceId =
                    PreferencesHelper.getInstance().getAppInfoValue("initiateMfaExperienceId")
                // This value is interpolated into the experience load URL below. Changing it
                // changes the endpoint path.
                val experienceVersion = "v2"


                // statusCode already equalled "0000" above, so this let runs. The model would be
                // null only if statusCode were null.
                val loginResponseModel = i90AuthResponse.statusCode?.let { status ->
                    LoginResponseModel(
                        status,
                        i90AuthResponse.data?.response?.responseStatusDescription
                            ?: "",
                        i90AuthResponse.data!!.response.additionalData?.memberToken,
                        i90AuthResponse.data.response.mfaOTPSessionKey,
                        i90AuthResponse.data.response.maskUserId,
                        i90AuthResponse.data.response.rememberMeToken,
                        null,
                        i90AuthResponse.data.response.accountMergedRequired.equals(
                            "true", false
                        ),
                        communicationDetailsList,
                        i90AuthResponse.data.response.responseStatusCode.contentEquals("0003"),
                        PreferencesHelper.getInstance().i90Bfp,
                        PreferencesHelper.getInstance()
                            .getAppInfoValue("i90_guest_auth_token"),
                        generateOtpExperienceId,
                        "PBM_CMK",
                        "https://www.pharmacy-portal.example/api/client/experience/$experienceVersion/load/${initiateMfaExperienceId}",
                        initiateMfaExperienceId,
                        PreferencesHelper.getInstance().unMaskUserID,
                        JsonUtils.encodeBase64(browserFingerPrintJson)
                    )
                }
                // The result is always wrapped as success. Error handling is left to the view
                // model based on the model's fields.
                mfaViewModel.processVolleyLoginResponse(Result.success(loginResponseModel))
            }
        }
    }

    /**
     * The progress dialog is removed before any branching, so it closes on both the merge path and
     * the forward path.
     */
    private suspend fun onMemberInfoLoaded(LoginState: MFALoginViewModel.LoginState.SuccessLoginState) {
        requireActivity().removeDialog(progressDialogId)
        val sessionManager = SessionPreferenceWriter
        sessionManager.saveRememberMeToken(LoginState.memberInfo)
        // Handle member info response
        if (LoginState.memberInfo.accountMergedRequired != null && LoginState.memberInfo.accountMergedRequired!!) {
            LoginState.memberInfo.memberToken?.let {
                mergeMemberAccount(it)
            }
        }
        // The local session is finished here only when a non-empty member token exists and MFA is
        // not required. Every other case goes to forwardLoginResponse.
        if (LoginState.memberInfo.memberToken?.isEmpty() == false && LoginState.memberInfo.memberToken != null && !LoginState.memberInfo.isMfaRequired()) {
            if (!TextUtils.isEmpty(LoginState.memberInfo.maskUserId) && LoginState.memberInfo.maskUserId != null) {
                PreferencesHelper.getInstance().maskUserID = LoginState.memberInfo.maskUserId
            }

            // The remember-me token is written only when it is non-empty, so an earlier saved
            // value is kept otherwise.
            if (!TextUtils.isEmpty(LoginState.memberInfo.aRememberMeToken) && LoginState.memberInfo.aRememberMeToken != null) {
                PreferencesHelper.getInstance()
                    .setRememberMeUserIdToken(LoginState.memberInfo.aRememberMeToken)
            }

            // The typed username is kept as the unmasked id only once, when none is stored yet and
            // it differs from the masked id.
            if (TextUtils.isEmpty(PreferencesHelper.getInstance().unMaskUserID) && PreferencesHelper.getInstance().username != PreferencesHelper.getInstance().maskUserID) {
                PreferencesHelper.getInstance()
                    .setUnMaskUserID(PreferencesHelper.getInstance().username);
            }
            // The password field is cleared before the MFA token is saved, once login succeeds
            // without MFA.
            clearPasswordField()
            sessionManager.saveMfaToken(LoginState.memberInfo.memberToken);
        } else {
            // This is a suspend function that may run off the main thread, so the UI-facing
            // forward is switched to Main.
            withContext(Dispatchers.Main) { forwardLoginResponse(this@LoginFragment, LoginState.memberInfo) }
        }
    }

    private fun onDismissDialogClick(dialog: DialogInterface?, which: Int) {
    }

    private fun onIgnoreDialogClick(dialog: DialogInterface?, which: Int) {
    }

    private fun onCancelDialogClick(dialog: DialogInterface?, which: Int) {
    }

    private fun onRetryDialogClick(dialog: DialogInterface?, which: Int) {
    }

    private fun onCloseDialogClick(dialog: DialogInterface?, which: Int) {
    }

    /**
     * resolveActivity guards against devices with no dialer. Without it, startActivity would throw
     * ActivityNotFoundException; here a toast is shown instead.
     */
    private fun dialSupportPhone(dialog: DialogInterface?, which: Int) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(this.getString(R.string.tel_number_1_800_552_8159)))
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.error_how_dial), Toast.LENGTH_SHORT).show()
        }
    }

    private fun dialSupportLine2(dialog: DialogInterface?, which: Int) {
        val intent = Intent(Intent.ACTION_DIAL, (Uri.parse(this.getString(R.string.tel_number_1_800_552_8159))))
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.error_how_dial), Toast.LENGTH_SHORT).show()
        }
    }

    private fun dialSupportLine(dialog: DialogInterface?, which: Int) {
        val intent =
            Intent(Intent.ACTION_DIAL, (Uri.parse(this.getString(R.string.tel_number_1_800_552_8159))))
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.error_how_dial), Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateMessageText() {
        // The guard avoids touching views after the binding is released or once the fragment is
        // detached.
        if (this.binding != null && viewBinding != null && isAdded) {
            viewBinding.usernameText.text = currentUsername
        }
    }

    private fun openForgotPassword(dialog: DialogInterface?, which: Int) {
        val intent = Intent(activity, MFAForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    private fun trackForgotUsernameSuccess() {
        val forgotUsernameMap = HashMap<String, Any>()
        forgotUsernameMap[CvsAnalyticsKey.CVS_ACTION.getName()] =
            AnalyticsTag.CVS_FORGOT_USERNAME_VALUE.getName()
        forgotUsernameMap[CvsAnalyticsKey.CVS_INTERACTIONS.getName()] = 1
        forgotUsernameMap[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getName()] =
            AnalyticsTag.CVS_FORGOT_USERNAME_SUCCESS_VALUE.getName()
        forgotUsernameMap[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getName()
        AnalyticsTracker.trackEvent(
            AnalyticsTag.CVS_HEALTH_FORGOT_USERNAME_SUCCESS_CLICK.getName(),
            forgotUsernameMap,
            AnalyticsProvider.ADOBE
        )
    }

    private fun trackForgotUsernameClick() {
        val forgotUsernameMap = HashMap<String, Any>()
        forgotUsernameMap[CvsAnalyticsKey.CVS_ACTION.getName()] =
            AnalyticsTag.CVS_FORGOT_USERNAME_VALUE.getName()
        forgotUsernameMap[CvsAnalyticsKey.CVS_INTERACTIONS.getName()] = 1
        forgotUsernameMap[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getName()] =
            AnalyticsTag.CVS_FORGOT_USERNAME_VALUE.getName()
        forgotUsernameMap[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getName()
        AnalyticsTracker.trackEvent(
            AnalyticsTag.CVS_HEALTH_FORGOT_USERNAME_CLICK.getName(),
            forgotUsernameMap,
            AnalyticsProvider.ADOBE
        )
    }

    private fun trackChallengeSubmit() {
        val map = HashMap<String, Any>()
        map[CvsAnalyticsKey.CVS_PAGE_DETAIL.getName()] =
            AnalyticsTag.CVS_CHALLENGE_QUESTION_SUBMIT_DETAIL.getName()
        map[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getName()
        // Sensitivity + PII check for adobe tracking
        val cvsApplication = DorteviaApp.getAppContext() as DorteviaApp
        // The non-null assertion requires the fragment to be attached to a MainActivity. A null
        // activity throws here.
        val tPController = (activity as MainActivity?)!!
        // Patient and client ids are added only for a logged-in session.
        if (tPController.sessionManager.isLoggedIn()) {
            // The patient id is sent only when the app info enables sensitive data and the stored
            // id is non-empty.
            if (cvsApplication.appInfoResponse != null && cvsApplication.appInfoResponse
                    .isSensitiveDataEnabled && !PreferencesHelper.getInstance().patientId.equals("", true)
            ) {
                map[CvsAnalyticsKey.CVS_PATIENT_ID.getName()] =
                    PreferencesHelper.getInstance().patientId
            }
            // The benefit client id is attached only when it is non-empty.
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID)
                    .equals("", true)
            ) {
                map[CvsAnalyticsKey.CVS_CLIENT_ID.getName()] =
                    PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID)
            }
        }
        AnalyticsTracker.trackEvent(
            AnalyticsEvent.CHECK_CHALLEGE_QUESTION_SUBMIT.trackingName,
            map,
            AnalyticsProvider.ADOBE
        )
    }

    interface Callback {
        fun onComplete()
    }

    companion object Factory {
        /**
         * buttonId is set on the field and also in the arguments. Only the arguments survive the
         * fragment being recreated.
         */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment = LoginFragment()
            fragment.buttonId = buttonId
            val args = Bundle()
            args.putInt("button_id", buttonId)
            fragment.arguments = args
            return fragment
        }
    }
}
