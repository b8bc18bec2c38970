package app.login

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import app.fingerprint.FingerprintUiHelper
import app.linking.AccountLinkCallback
import app.network.ResponseCallback
import analytics2.MemberEventTracker
import com.android.volley.VolleyError
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.PZNData
import com.dortevia.dortevia.model.i90Login.I90AuthResponse
import com.dortevia.dortevia.model.i90Login.I90GuestTokenResponse
import com.dortevia.dortevia.util.ViewUtils
import com.dortevia.dortevia.v2.model.ClientCharacteristics
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.v2.utils.JsonUtils
import com.dortevia.dortevia.viewModel.ConsentViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.AndroidEntryPoint
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import v2.LoginBinding

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener,
    TextView.OnEditorActionListener, FingerprintUiHelper.AuthenticationListener,
    AccountLinkCallback {

    private var remoteConfig: FirebaseRemoteConfig? = null
    private var consentFlowEnabled = false
    private var listener: Callback? = null
    private var binding: LoginBinding? = null
    private var rememberMe = false
    private val preferences = PreferencesHelper.getInstance()
    private var decimalFormat: DecimalFormat? = null

    private var loginDuration: String? = null
    private var registrationId: String? = null
    private var beneficiaryId: String? = null

    private var apiClient: LoginApiClient? = null

    val progressDialogId: Int

    companion object Companion {
        private val TAG: String = LoginFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(buttonId: Int): LoginFragment = LoginFragment().apply {
            this.buttonId = buttonId
            arguments = Bundle().apply { putInt("button_id", buttonId) }
        }
    }

    private val consentViewModel: ConsentViewModel by viewModels()

    interface Callback {
        fun onComplete()
    }

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    /** Observe member info API state. */
    private fun observeMemberInfo() {
        lifecycleScope.launch {
            mfaViewModel.fetchMemberInfoState.collect { state ->
                when (state) {
                    is com.dortevia.dortevia.v2.viewmodel.FetchMemberInfoState.Loading -> {
                    }
                    is com.dortevia.dortevia.v2.viewmodel.FetchMemberInfoState.Success -> {
                        // Use memberId from API response; fall back to beneficiaryId if null
                        val memberId = state.memberId ?: beneficiaryId

                        val firstNameSafe = state.firstName?.takeIf { it != "null" && it.isNotEmpty() }
                            ?: ""

                        UserProfileStore.getInstance().memberId = memberId
                        UserProfileStore.getInstance().firstName = firstNameSafe
                        UserProfileStore.getInstance().stateCode = state.stateCode

                        // Navigate to MainActivity with dialog cleanup
                        requireActivity().removeDialog(2131363084)
                        (requireActivity() as MainActivity).isPlanManagement = true
                        val intent = android.content.Intent(requireContext(), MainActivity::class.java).apply {
                            flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
                            putExtra("FROM_SPLASH", true)
                        }
                        startActivity(intent)
                        requireActivity().overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_in_left
                        )
                        requireActivity().finish()
                    }
                    is com.dortevia.dortevia.v2.viewmodel.FetchMemberInfoState.Failure -> {
                        requireActivity().removeDialog(2131363084)
                        showDialogById(2131362996)
                        updateLoginUi(true, true, true, R.id.login_button)
                        FirebaseCrashlytics.getInstance().log("observeMemberInfo Failure: ${state.message}")
                    }
                    is com.dortevia.dortevia.v2.viewmodel.FetchMemberInfoState.Idle -> { /* No-op */ }
                    is com.dortevia.dortevia.v2.viewmodel.FetchMemberInfoState.Expired -> {
                        requireActivity().removeDialog(2131363084)
                        showDialogById(2131362052)
                    }
                    is com.dortevia.dortevia.v2.viewmodel.FetchMemberInfoState.MemberNotLinked -> {
                        requireActivity().removeDialog(2131363084)
                        val dialog = com.dortevia.dortevia.v2.linking.AccountLinkingCheckDialog.newInstance(
                            isFromLogin = true,
                            callback = this@LoginFragment
                        )
                        dialog.show(
                            parentFragmentManager,
                            com.dortevia.dortevia.v2.linking.AccountLinkingCheckDialog.TAG
                        )
                    }
                }
            }
        }
    }

    private fun observePatientPlanDetails() {
        lifecycleScope.launch {
            mfaViewModel.getPatientPlanDetailsByIdState.collect { state ->
                when (state) {
                    is com.dortevia.dortevia.v2.viewmodel.GetPatientPlanDetailsByIdState.Loading -> {
                    }
                    is com.dortevia.dortevia.v2.viewmodel.GetPatientPlanDetailsByIdState.Success -> {
                        val dorteviaCard = state.response.member?.dorteviaCard ?: "0000"
                        val isMemberChap = state.response.member?.chap == "Y"
                        UserProfileStore.getInstance().dorteviaCard = dorteviaCard
                        UserProfileStore.getInstance().isChapRxMember = isMemberChap

                        // Prefer the stored member id, else the beneficiary id
                        val memberIdFromInfo = UserProfileStore.getInstance().memberId
                        val effectiveMemberId = if (memberIdFromInfo.isNotEmpty()) {
                            memberIdFromInfo
                        } else {
                            beneficiaryId ?: ""
                        }
                        
                        UserProfileStore.getInstance().memberId = effectiveMemberId
                        UserProfileStore.getInstance().primaryMemberId = effectiveMemberId
                        
                        // Keep card number separately
                        UserProfileStore.getInstance().dorteviaCardLastFour = dorteviaCard

                        UserProfileStore.getInstance().isSupplementalInfoSynced = true
                    }
                    is com.dortevia.dortevia.v2.viewmodel.GetPatientPlanDetailsByIdState.Failure -> {
                        if (viewLifecycleOwner.lifecycleScope.isActive) {
                            showDialogById(2131362996)
                        }
                    }
                    is com.dortevia.dortevia.v2.viewmodel.GetPatientPlanDetailsByIdState.Idle -> Unit
                }
            }
        }
    }

    private fun handleMfaCheck(response: Boolean, beneficiaryId: String) {
        if (response) {
            val mfaToken = UserProfileStore.getInstance().mfaToken
            val digitalFingerprint = UserProfileStore.getInstance().digitalFingerprint2

            if (UserProfileStore.getInstance().coverageStatus == "0000" && !TextUtils.isEmpty(mfaToken)) {
                saveRememberMeState()
                loginWithMfa(mfaToken, digitalFingerprint, beneficiaryId)
            } else {
                clearSessionData()
                handleLoginResponse(progressDialogId, beneficiaryId)
            }
        } else {
            clearSessionData()
            trackLocalyticsEvent(
                ParamKey.RESULT.getName(),
                ActionLabel.FAILURE.getName(),
                ParamKey.SIGNIN_ERROR.getName(),
                ActionLabel.SERVICE_ERROR.getName(),
                EventName.SIGN_IN_START.getName()
            )
            PreferencesHelper.getInstance().setValue(PreferenceKey.MFA_BYPASS_TOKEN, "")
            updateLoginUi(
                isUsernameEnable = true,
                ispasswordEnable = true,
                isBtnLoginEnable = true,
                dialog = R.id.login_button
            )
        }
    }

    private fun setFieldsEnabled(
        isUsernameEnable: Boolean,
        ispasswordEnable: Boolean,
        isBtnLoginEnable: Boolean
    ) {
        val viewBinding = getViewBinding()
        
        viewBinding.usernameInput.isEnabled = isUsernameEnable
        viewBinding.passwordInput.isEnabled = ispasswordEnable
        viewBinding.loginButton.isEnabled = isBtnLoginEnable
    }

    private fun getViewBinding(): LoginBinding = binding!!

    private fun submitChallengeAnswer() {
        ViewUtils.hideKeyboard(getViewBinding().challengeAnswerInput)
        val answer = getViewBinding().challengeAnswerInput.text.toString()

        if (TextUtils.isEmpty(answer)) {
            requireActivity().showDialog(2131362192)
        } else {
            val app = DorteviaApp.getAppContext() as DorteviaApp
            if (isNetworkAvailable) {
                (activity as MainActivity).loginStartTime = System.currentTimeMillis()
                trackChallengeSubmit()
                requireActivity().showDialog(2131362903)

                apiClient!!.validateChallengeAnswers(this, answer, object : ResponseCallback<Boolean> {
                    override fun onResponse(success: Boolean) {
                        retrySignIn()
                    }

                    override fun onErrorResponse(error: VolleyError) {
                        trackLocalyticsEvent(
                            ParamKey.RESULT.getName(),
                            ActionLabel.FAILURE.getName(),
                            ParamKey.SIGNIN_ERROR.getName(),
                            ActionLabel.SERVICE_ERROR.getName(),
                            EventName.SIGN_IN_START.getName()
                        )
                        updateLoginUi(true, true, true, 2131362996)
                        forwardErrorMessage("NA_ChallengeAnswer_${ActionLabel.SERVICE_ERROR.getName()}")
                        requireActivity().removeDialog(2131363084)
                    }
                })
            } else {
                showDialogById(2131362996)
            }
        }
    }

    private fun updateLoginUi(
        isUsernameEnable: Boolean,
        ispasswordEnable: Boolean,
        isBtnLoginEnable: Boolean,
        dialog: Int
    ) {
        setFieldsEnabled(isUsernameEnable, ispasswordEnable, isBtnLoginEnable)
        if (dialog == 2131362052) {
            showInfoDialog()
        } else if (activity != null) {
            requireActivity().showDialog(dialog)
        }
    }

    private fun verifyMfaToken(token: String) {
        val deviceId = MemberEventTracker.getDeviceId(requireActivity())
        mfaViewModel.doMfaVerification(token, deviceId)
    }

    private fun setPwdEmpty() {
        PreferencesHelper.getInstance().setValue(PreferenceKey.CURRENT_PWD, "")
        if (binding != null && isAdded) {
            try {
                getViewBinding().passwordInput.setText(getString(2132018923))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "setPwdEmpty")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun saveUsername() {
        if (PreferencesHelper.getInstance().isRememberMe) {
            PreferencesHelper.getInstance().setUsername(currentUsername)
        } else {
            PreferencesHelper.getInstance().setUsername("")
        }
    }

    private fun restoreUsername() {
        if (binding != null && isAdded) {
            if (PreferencesHelper.getInstance().isRememberMe &&
                PreferencesHelper.getInstance().remembermeToken != null &&
                PreferencesHelper.getInstance().remembermeToken
                    .isNotEmpty() && currentUsername != ""
            ) {
                getViewBinding().usernameInput.setText(currentUsername)
            } else {
                getViewBinding().usernameInput.setText(getString(2132019623))
            }
        }
    }

    private fun saveRememberMeState() {
        PreferencesHelper.getInstance().setRememberMeState(rememberMe)
        if (PreferencesHelper.getInstance().isRememberMe) {
            PreferencesHelper.getInstance().setUsername(currentUsername)
        } else {
            PreferencesHelper.getInstance().setUsername("")
        }
    }

    private fun findPznByParentNode(id: String?, mPrefPznData: ArrayList<PZNData>?): PZNData? {
        if (mPrefPznData != null && mPrefPznData.size > 0) {
            for (pznData in mPrefPznData) {
                if (pznData.parentNode.equals(id, ignoreCase = true)) {
                    return pznData
                }
            }
        }
        return null
    }

    private fun submitLogin(conMgr: ConnectivityManager, dialog: AlertDialog.Builder) {
        trackSignInCompleted()
        clearSessionData()
        UserProfileStore.getInstance().memberId = ""
        UserProfileStore.getInstance().userName = ""
        if (conMgr.activeNetworkInfo == null) {
            dialog.setPositiveButton(2132017398
            ) { di, i -> di.dismiss() }
            dialog.create().show()
        } else {
            ViewUtils.hideKeyboard(getViewBinding().usernameInput)
            ViewUtils.hideKeyboard(getViewBinding().passwordInput)
            PreferencesHelper.getInstance().setValue(
                PreferenceKey.CURRENT_USERNAME, getViewBinding().usernameInput.text
                    .toString()
            )
            PreferencesHelper.getInstance().setValue(
                PreferenceKey.CURRENT_PWD, getViewBinding().passwordInput.text
                    .toString()
            )
            getViewBinding().passwordInput.text.clear()
            getAuthToken(null)
        }
        getViewBinding().usernameInput.clearFocus()
        getViewBinding().passwordInput.clearFocus()
    }

    private fun doManualI90Login(
        rememberUserId: Boolean,
        encryptedPassword: String,
        accessToken: String
    ) {
        // Construct the client characteristics JSON
        val clientCharacteristics = JSONObject()
        clientCharacteristics.put(
            "deviceId",
            MemberEventTracker.getDeviceId(requireActivity())
        )
        clientCharacteristics.put("operatingSystem", AppInfo.getOsVersion())
        clientCharacteristics.put("channel", AppInfo.getPlatform())
        clientCharacteristics.put("deviceType", AppInfo.getDeviceType())
        clientCharacteristics.put("appVersion", AppInfo.getAppVersion())

        val browserFingerPrintJsonObject = JSONObject()
        browserFingerPrintJsonObject.put("mfaBypassToken", "")
        browserFingerPrintJsonObject.put("clientCharacteristics", clientCharacteristics)

        val userName: String
        if (PreferencesHelper.getInstance().maskUserID == currentUsername &&
            PreferencesHelper.getInstance().isRememberMe
        ) {
            if (!PreferencesHelper.getInstance().rememberMeUserIdToken
                    .isEmpty()
            ) {
                userName = PreferencesHelper.getInstance().rememberMeUserIdToken
                    ?: currentUsername
            } else {
                userName = currentUsername
                PreferencesHelper.getInstance().setUnMaskUserID(currentUsername)
            }
        } else {
            userName = currentUsername
            PreferencesHelper.getInstance().setUnMaskUserID(currentUsername)
        }

        val mfaBypassToken = browserFingerPrintJsonObject.toString()
        val encodedMfaBypassToken =
            JsonUtils.encodeBase64(mfaBypassToken)

        apiClient!!.authenticateMember(
            accessToken,
            encodedMfaBypassToken,
            userName,
            encryptedPassword,
            this,
            rememberMe.toString(),
            rememberUserId,
            object : ResponseCallback<I90AuthResponse?> {
                override fun onResponse(response: I90AuthResponse?) {
                    Log.d(TAG, "onResponse manual I90 login: $response")
                    hideLoader()
                    getDecimalFormat().roundingMode = RoundingMode.CEILING
                    if (activity as MainActivity? != null) {
                        val format: NumberFormat = getDecimalFormat()
                        loginDuration = format.format(
                            (System.currentTimeMillis() - (activity as MainActivity).loginStartTime).toDouble() / 1000L
                        )
                    }
                    UserProfileStore.getInstance().loginTime = loginDuration

                    if (response != null) {
                        handleAuthResponse(response, browserFingerPrintJsonObject.toString())
                    }
                }

                override fun onErrorResponse(r: VolleyError?) {
                    Log.d(TAG, "onErrorResponse manual I90 login: $r")
                    forwardDialogMessage("doManualI90Login callManualI90AuthenticateUser onErrorResponse ${r?.message}")
                    refreshMessageText()
                    if (isAdded) {
                        requireActivity().removeDialog(progressDialogId)
                    }
                    clearSessionData()
                    trackLocalyticsEvent(
                        ParamKey.RESULT.getName(),
                        ActionLabel.FAILURE.getName(),
                        ParamKey.SIGNIN_ERROR.getName(),
                        ActionLabel.SERVICE_ERROR.getName(),
                        EventName.SIGN_IN_START.getName()
                    )
                    updateLoginUi(true, true, true, R.id.login_button)
                    if (isAdded) {
                        requireActivity().removeDialog(progressDialogId)
                    }
                    val errorResponse = r?.networkResponse?.let { it.data.toString(Charsets.UTF_8) }
                    mfaViewModel.processVolleyLoginResponse(Result.failure(Throwable(errorResponse)))
                }
            }
        )
    }

    private fun getAuthToken(biometricAuthResult: BiometricPrompt.AuthenticationResult?) {
        val deviceId = MemberEventTracker.getDeviceId(requireContext())
        val characteristics = ClientCharacteristics(deviceId)
        val guestTokenEndpoint = preferences.getAppInfoValue("guestTokenEndPoint")
        // Fall back to the default endpoint when none is configured
        val endpoint = if (guestTokenEndpoint.length == 0) {
            "https://api.pharmacy.example/api/guest/v1/token"
        } else {
            guestTokenEndpoint
        }
        val apiKey = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
        apiClient!!.getGuestToken(
            apiKey,
            endpoint,
            JsonUtils.encodeBase64(characteristics.toString()),
            false,
            object : ResponseCallback<I90GuestTokenResponse?> {
                override fun onResponse(response: I90GuestTokenResponse?) {
                    if (response?.statusCode == "0000") {
                        preferences.setI90AccessToken(response.access_token)
                        PreferencesHelper.getInstance().setGuestAuthToken(response.access_token)
                        UserProfileStore.getInstance().guestAccessToken = response.access_token
                        UserProfileStore.getInstance().bfp = response.bfp
                        PreferencesHelper.getInstance().setI90Bfp(response.bfp)
                    } else {
                        Log.e(TAG, "Error while fetching I90 guest auth token")
                    }
                    val result = biometricAuthResult
                    if (result != null) {
                        handleBiometricResult(result)
                    } else {
                        handleGuestToken(response)
                    }
                }

                override fun onErrorResponse(error: VolleyError?) {
                    forwardDialogMessage("Exception in getAuthToken service ${error?.message}")
                    if (error != null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "getAuthToken")
                        FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "onErrorResponse")
                        FirebaseCrashlytics.getInstance().recordException(error)
                    }
                    Log.d(TAG, "getAuthToken error: $error")
                }
            }
        )
    }
}
