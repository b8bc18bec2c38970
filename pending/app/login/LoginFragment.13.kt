package app.login

import E5.VolleyResult
import E5.failure
import I2.FingerprintUiHelper
import J2.AccountLinkCallback
import N2.LoginNavigator
import X2.AnalyticsHelper
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import androidx.biometric.BiometricPrompt
import analytics2.MemberEventTracker
import app.mfa.FingerPrintServiceManager
import app.mfa.PznController
import com.android.volley.VolleyError
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.crypto.CVSEncryption
import com.dortevia.dortevia.util.ViewUtils
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil
import com.dortevia.dortevia.v2.model.BrowserFingerPrintModel
import com.dortevia.dortevia.v2.model.ClientCharacteristics
import com.dortevia.dortevia.v2.model.LoginResponseModel
import com.dortevia.dortevia.v2.utils.DialogUtils
import com.dortevia.dortevia.v2.utils.JsonUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import e5.ResponseCallback
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONException
import u2.AppLogger
import v2.LoginFragmentBinding
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener,
    FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {
    private val preferences: PreferencesHelper = PreferencesHelper.getInstance()
    private var binding: LoginFragmentBinding? = null
    private var dialogCallback: DialogHost? = null
    private var listener: Callback? = null
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private var buttonId: Int = 0
    private var usernameHasFocus: Boolean = false
    private var passwordHidden: Boolean = false
    private var confirmPasswordHidden: Boolean = false
    var beneficiaryId: String = ""
    private lateinit var configUtil: FirebaseConfigUtil
    private var enableMfabioflow = false
    private var fingerprintChecked = false
    private var incrementalKey: String = ""
    private var registrationId: String = ""
    private var registrationKey: String = ""
    private var randomKey: String = ""
    private var mainActivity: MainActivity? = null
    private var rememberMe: Boolean = false
    private var enableForgotUserName = false
    private var consentFlowEnabled = false
    private var apiClient: LoginApiClient? = null
    private var callback: LoginNavigator? = null

    interface Callback {
        fun onFragmentAction()
    }

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    companion object {
        private val TAG: String = LoginFragment::class.java.getSimpleName()
        /**
         * The button ID is set on the instance and also put in the arguments, since fields are
         * lost when the system recreates the fragment.
         */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment: LoginFragment = LoginFragment()

            fragment.buttonId = buttonId

            val bundle = Bundle()
            bundle.putInt("button_id", buttonId)

            fragment.setArguments(bundle)

            return fragment
        }
    }

    @Throws(JSONException::class)
    public override fun onResultReceived(result: String) {
        // The binding is inflated here when the result arrives before the view exists, so later
        // view access has something to work on. Inflation failures are recorded to Crashlytics and
        // otherwise ignored.
        if (binding == null) {
            try {
                binding = LayoutInflater.from(requireActivity()).inflate(
                    R.layout.login, requireActivity().findViewById<FrameLayout>(R.id.container_home),
                    false
                ) as LoginFragmentBinding?
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
        // Only a result holding a space is handled, and it is split on single spaces; element 0 is
        // passed as the fourth login argument and element 1 as the first. An empty or space-free
        // result sends no request and skips navigation.
        if (!TextUtils.isEmpty(result) && result.contains(" ")) {
            val splitResult = result.split(" ".toRegex()).toTypedArray()

            // A stored coordinate of exactly 0.0 is treated as absent and sent as an empty string
            // rather than "0.0". Latitude and longitude are tested separately, so one can be sent
            // without the other.
            val currentLatitude =
                if (PreferencesHelper.getInstance().getLatitude() == 0.0)
                    ""
                else
                    PreferencesHelper.getInstance().getLatitude().toString()
            val currentLongitude =
                if (PreferencesHelper.getInstance().getLongitude() != 0.0)
                    PreferencesHelper.getInstance().getLongitude().toString()
                else
                    ""

            val mfaBypassToken =
                PreferencesHelper.getInstance().getValue(PreferenceKey.MFA_BYPASS_TOKEN)
            val browserFingerprint = ClientCharacteristics(
                MemberEventTracker.getDeviceId(requireContext()),
                null,
                null,
                null,
                currentLatitude,
                currentLongitude,
                null
            )

            val browserFingerPrintModel =
                BrowserFingerPrintModel(browserFingerprint, mfaBypassToken)
            // The fingerprint model is serialised to JSON with Gson and then Base64-encoded; the
            // encoded string is what goes to the server as the device fingerprint value.
            val model = Gson().toJson(browserFingerPrintModel)
            val dfpVal = JsonUtils.encodeBase64(model)

            // The stored remember-me token replaces the typed username only when the masked ID
            // matches the typed name, remember-me is on, and the token is non-empty. Otherwise the
            // typed name is saved as the unmasked ID and sent as typed.
            val hashedUsername = if (PreferencesHelper.getInstance().getMaskUserID() == getCurrentUsername() &&
                PreferencesHelper.getInstance().isRememberMe() &&
                PreferencesHelper.getInstance().getRememberMeUserIdToken().isNotEmpty()
            )
                PreferencesHelper.getInstance().getRememberMeUserIdToken() ?: getCurrentUsername()
            else {
                PreferencesHelper.getInstance().setUnMaskUserID(getCurrentUsername())
                getCurrentUsername()
            }

            // Same three conditions as above, recomputed so the server is told whether the token
            // or the typed username was sent.
            val isRememberMe = (PreferencesHelper.getInstance().getMaskUserID() == getCurrentUsername()
                    && PreferencesHelper.getInstance().isRememberMe()
                    && PreferencesHelper.getInstance().getRememberMeUserIdToken().isNotEmpty())

            apiClient!!.loginWithBeneficiaryId(
                splitResult[1],
                dfpVal,
                hashedUsername,
                splitResult[0],
                rememberMe,
                isRememberMe,
                object : ResponseCallback<LoginResponseModel> {
                    override fun onResponse(response: LoginResponseModel) {
                        mfaViewModelOf(this@LoginFragment).processVolleyLoginResponse(
                            VolleyResult.of(response))
                    }

                    override fun onErrorResponse(error: VolleyError?) {
                        // The error body is decoded as UTF-8 from the network response when one
                        // exists; with no network response the failure carries a null message.
                        val errorBody = error?.networkResponse?.let { String(it.data, Charsets.UTF_8) }
                        mfaViewModelOf(this@LoginFragment).processVolleyLoginResponse(
                            VolleyResult.of(failure(Throwable(errorBody)))
                        )
                    }
                })
            // Navigation starts right after the request is queued, without waiting for its
            // response.
            if (callback != null)
                callback!!.navigate()
        }
    }


    fun callAuthenticateDevice() {
        try {
            trackSignInCompleted()
            val encryption = CVSEncryption()
            val apiSecret = preferences.getAppInfoValue("apiSecret")
            this.incrementalKey =
                encryption.decryptFromURL(PreferencesHelper.getInstance().getIncrementalKey(), apiSecret)
            this.registrationId =
                encryption.decryptFromURL(PreferencesHelper.getInstance().getRegistrationID(), apiSecret)
            this.registrationKey =
                encryption.decryptFromURL(PreferencesHelper.getInstance().getRegistrationKey(), apiSecret)
            this.randomKey =
                encryption.decryptFromURL(PreferencesHelper.getInstance().getRandomKey(), apiSecret)

            // The block runs when any one of the four decrypted values is non-empty, not only when
            // all are.
            if (!TextUtils.isEmpty(this.incrementalKey) || !TextUtils.isEmpty(this.registrationId)
                || !TextUtils.isEmpty(this.registrationKey) || !TextUtils.isEmpty(
                    this.randomKey
                )
            ) {
                // randomKey and incrementalKey must both parse as integers; their sum is what gets
                // encrypted. For example, 40 and 2 give "42". A parse failure falls into the catch
                // below and is tracked as a sign-in error.
                val value = (randomKey.toInt() + incrementalKey.toInt()).toString()

                // The timestamp uses the US locale and the "EST" zone, so its text does not depend
                // on the device's locale or time zone.
                val format: DateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
                var TZID: TimeZone? = null
                TZID = TimeZone.getTimeZone("EST")
                format.setTimeZone(TZID)
                val formattedTimestamp = format.format(Date())
                // The AES output is URL-encoded before the comma and timestamp are appended, so
                // the comma stays the only separator.
                val requestData = URLEncoder.encode(
                    CVSEncryption.encryptDataWithAES256(value, registrationKey),
                    "UTF-8"
                ).toString() + "," + formattedTimestamp

                // The progress dialog is handed to the callback, which takes over dismissing it.
                val pd = ProgressDialog(activity)
                pd.setMessage("Please wait...")
                pd.show()

                val fingerPrintManager: FingerPrintServiceManager =
                    FingerPrintServiceManager.getInstance()
                fingerPrintManager.callAuthenticateService(
                    activity,
                    requestData,
                    this.registrationId,
                    AuthenticateDeviceCallback(pd, this)
                )
            }
        } catch (e: Exception) {
            trackSignInError2("callAuthenticateDevice exception " + e.message)
            Log.e(TAG, "error occurred at " + e.message)
        }
    }

    /**
     * With the login MFA flag off, a successful biometric check authenticates the device; with it
     * on, a guest token is fetched instead.
     */
    public override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        if (!fingerprintChecked) {
            callAuthenticateDevice()
        } else {
            fetchGuestToken(result)
        }
    }

    fun validatePznAndContinue(
        links: ArrayList<*>,
        currentClientId: String,
        loginFragment: LoginFragment,
        beneficiaryId: String
    ) {
        // Skips all work once the fragment is detached, since getString and requireActivity below
        // need an attached fragment.
        if (!isAdded) return
        try {
            val pznController = PznController()
            val storedPznId: String? =
                PreferencesHelper.getInstance().getValue(PreferenceKey.PREF_PZN_ID)
            val isStoredPznIdInvalid = TextUtils.isEmpty(storedPznId)
            val pznId: String? = PreferencesHelper.getInstance().getValue(PreferenceKey.PZN_ID)
            val pznResourceId = getString(R.string.pzn_resource_id)

            // When the stored PZN ID matches the current one, the service is called with the
            // activity and sign-in continues at once. Otherwise cached PZN data is cleared, a
            // loader is shown, and sign-in continues from PznCallback.
            if (!isStoredPznIdInvalid && storedPznId == pznId) {
                pznController.callPznService(context, pznId, pznResourceId, activity as MainActivity?)
                onSignInSuccess(links, currentClientId, loginFragment, beneficiaryId)
            } else {
                if (PreferencesHelper.getInstance().getPznData() != null) {
                    PreferencesHelper.getInstance().setPznData(null)
                }

                loginFragment.requireActivity().showDialog(R.id.loader)

                pznController.callPznService(context,
                    pznId,
                    pznResourceId,
                    PznCallback(
                        currentClientId,
                        this,
                        links,
                        loginFragment,
                        beneficiaryId
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int, data: Intent?
    ) {
        // Request code 1 returns to the main screen; 11 resumes login with the saved button ID and
        // beneficiary ID.
        when (requestCode) {
            1 -> {
                (getActivity() as MainActivity).returnToMain()
            }

            11 -> {
                handleLoginResponse(buttonId, beneficiaryId)
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The host activity must implement both Callback and DialogHost. The casts are nullable, so a
     * missing activity gives null, but an activity lacking either interface throws.
     */
    public override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = if (context is Activity) context else null

        listener = getActivity() as Callback?
        dialogCallback = activity as DialogHost?
    }

    override fun onClick(v: View) {
        val connectivityManager =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = this.createAlertDialogBuilder()
        // The first branch matches a raw view ID rather than a named resource.
        when (v.id) {
            2131362092 -> {
                showDialogById(31002)
            }

            R.id.buttonLogin -> {
                trackSignInFocusStandard()
                trackLocalyticsEvent(
                    ParamKey.SCREEN_NAME.getName(),
                    ActionLabel.SIGN_IN.getName(),
                    ParamKey.ACTION_NAME.getName(),
                    ActionLabel.SIGN_IN_ACTION.getName(),
                    EventName.BUTTON_TAP.getName(),
                )
                AnalyticsHelper.track(
                    EventName.SIGN_IN.getName(),
                    AnalyticsHelper.AnalyticsProvider.LOCALYTICS
                )
                submitLogin(connectivityManager, builder)
                ViewUtils.hideKeyboard(requireContext())
            }

            R.id.buttonRegisterLink -> {
                clearSessionData()
                trackLocalyticsEvent(
                    ParamKey.SCREEN_NAME.getName(),
                    ActionLabel.SIGN_IN.getName(),
                    ParamKey.ACTION_NAME.getName(),
                    ActionLabel.REGISTER.getName(),
                    EventName.BUTTON_TAP.getName()
                )
                // With no active network a dialog with only a close button is shown; registration
                // opens only when a network is present.
                if (connectivityManager.activeNetworkInfo == null) {
                    builder.setPositiveButton(R.string.dialog_close) { dialog, which ->
                        dismissDialog(
                            dialog,
                            which
                        )
                    }
                    builder.create().show()
                } else {
                    (getActivity() as MainActivity).goToRegistrationScreen()
                }
            }

            R.id.textViewForgotPassword -> {
                trackLocalyticsEvent(
                    ParamKey.SCREEN_NAME.getName(),
                    ActionLabel.SIGN_IN.getName(),
                    ParamKey.ACTION_NAME.getName(),
                    ActionLabel.FORGOT_PASSWORD.getName(),
                    EventName.BUTTON_TAP.getName(),
                )
                onForgotPasswordClicked()
            }

            R.id.textViewForgotUsername -> {
                trackForgotUsernameClick()
                trackLocalyticsEvent(
                    ParamKey.SCREEN_NAME.getName(),
                    ActionLabel.SIGN_IN.getName(),
                    ParamKey.ACTION_NAME.getName(),
                    ActionLabel.FORGOT_USERNAME.getName(),
                    EventName.BUTTON_TAP.getName(),
                )
                DialogUtils.showConfirmDialog(
                    requireActivity(),
                    getString(R.string.fp_dialog_text),
                    getString(R.string.dialog_forgotusername_message),
                    getString(R.string.btn_ok),
                    getString(R.string.btn_cancel),
                    { dialog, which -> onForgotUsernameConfirmed(this, dialog, which) },
                    { dialog, which ->
                        ignoreDialogClick(
                            dialog,
                            which
                        )
                    }
                )
            }

            R.id.textViewAlertNetworkMessage -> {
                if (connectivityManager.activeNetworkInfo == null) {
                    builder.setPositiveButton(R.string.dialog_close) { dialog, which ->
                        dismissDialogQuietly(
                            dialog,
                            which
                        )
                    }
                    builder.create().show()
                } else {
                    AppLogger.error(
                        "Login",
                        getString(R.string.common_alert_network_message)
                    )
                }
            }

            R.id.password_button -> {
                // The preference stores the opposite of the local flag. The toggle text names the
                // action the next tap will take.
                passwordHidden = !passwordHidden
                preferences.setPasswordHidden(!passwordHidden)
                getViewBinding().F.setText(if (passwordHidden) R.string.password_showtext_btn else R.string.password_hidetext_btn)
                getViewBinding().V.setInputType(if (passwordHidden) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                // Resetting the input type moves the cursor, so it is put back at the end of the
                // text.
                getViewBinding().V.setSelection(getViewBinding().V.getText().length)
                (getActivity() as MainActivity).setLoginPending(passwordHidden)
            }

            R.id.confirm_password_button -> {
                confirmPasswordHidden = !confirmPasswordHidden
                getViewBinding().G.setText(if (confirmPasswordHidden) R.string.password_showtext_btn else R.string.password_hidetext_btn)
                getViewBinding().I.setInputType(if (confirmPasswordHidden) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                getViewBinding().I.setSelection(getViewBinding().I.getText().length)
            }

            R.id.rl_clear -> {
                clearStoredCredentials()
            }

            R.id.iv_clear -> {
                getViewBinding().V.setText("")
            }

            R.id.buttonChallengeAnswerContinue -> {
                submitChallengeAnswer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The API client is created here, so onResultReceived relies on onCreate having run.
        this.apiClient = LoginApiClient(getActivity())
        configUtil = FirebaseConfigUtil.getInstance()
        remoteConfig = configUtil.getmFirebaseRemoteConfig()
        enableMfabioflow = remoteConfig.getBoolean("enable_mfa_flow")
        // This flag also chooses the branch in onAuthenticationSucceeded, and it is copied to
        // preferences so other screens see the same MFA choice.
        fingerprintChecked = remoteConfig.getBoolean("enable_login_mfa_flow")
        enableForgotUserName = remoteConfig.getBoolean("enable_forgot_username")
        consentFlowEnabled =
            remoteConfig.getBoolean("consent_is_consent_flow_enabled")
        PreferencesHelper.getInstance().setIsMfaflow(fingerprintChecked)
        // Initialize the view
        initViews()
        mainActivity = getActivity() as MainActivity?
    }

}
