package app.login

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsEvent
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import analytics2.EventField
import analytics2.MemberEventTracker
import callback.AccountLinkCallback
import com.dortevia.dortevia.BaseFragment
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import app.analytics.ScreenName
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.AnalyticsProvider
import app.databinding.LoginBinding
import app.dialogs.BlockMessageFragment
import app.fingerprint.FingerprintDialogFragment
import app.fingerprint.FingerprintHelper
import app.fingerprint.FingerprintUiHelper
import app.fingerprint.FingerprintUiHelper.AuthenticationListener
import app.io.FileUtils
import app.mfa.JpmcServiceManager
import app.mfa.FingerPrintServiceManager
import app.mfa.PznController
import app.listener.ResponseCallback
import app.parse.HttpClientFactory
import app.signin.LoginController
import com.android.volley.VolleyError
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.MyAccountActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.WebBasedActivity
import com.dortevia.dortevia.WebLaunchTask
import com.dortevia.dortevia.api.LinkContainer
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.OrdersCache
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.crypto.CVSEncryption
import com.dortevia.dortevia.crypto.CiphertextWrapper
import com.dortevia.dortevia.crypto.CryptographyManager
import com.dortevia.dortevia.model.MenuStructure
import com.dortevia.dortevia.model.PZNData
import com.dortevia.dortevia.model.i90Login.I90AuthResponse
import com.dortevia.dortevia.model.i90Login.I90GuestTokenResponse
import com.dortevia.dortevia.network.RefreshService
import com.dortevia.dortevia.synclib.dao.ResponseData
import com.dortevia.dortevia.synclib.helper.DownloadInfo
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager
import com.dortevia.dortevia.ui.HomeAction
import com.dortevia.dortevia.util.AppLogger
import com.dortevia.dortevia.util.SyncUtil
import com.dortevia.dortevia.util.ViewUtils
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil
import com.dortevia.dortevia.v2.model.AuthenticateDevice
import com.dortevia.dortevia.v2.model.AuthenticateDeviceData
import com.dortevia.dortevia.v2.model.AuthenticateDeviceRequestModel
import com.dortevia.dortevia.v2.model.BrowserFingerPrintModel
import com.dortevia.dortevia.v2.model.ClientCharacteristics
import com.dortevia.dortevia.v2.model.CommunicationDetails
import com.dortevia.dortevia.v2.model.LoginResponseModel
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse
import com.dortevia.dortevia.v2.ui.MFAForgotPasswordActivity
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.v2.utils.DialogUtils
import com.dortevia.dortevia.v2.utils.JsonUtils
import com.dortevia.dortevia.v2.utils.MemberInfo2
import com.dortevia.dortevia.v2.utils.SessionPreferenceWriter
import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel
import com.dortevia.dortevia.viewModel.ConsentViewModel
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.obvitro.android.sdk.mfacomponent.component.MFAComponent
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.GenOtpUserData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.ValidateOtpData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaUserData
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.math.RoundingMode
import java.net.URLEncoder
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import security.jose.JoseEncryptor

/**
 * Hilt entry point for the sign-in form. It implements the click, editor-action and fingerprint
 * callbacks itself, so the views, the fingerprint dialog and the MFA launcher all call back into
 * this one object. Every network reply is handled on the same fragment instance that sent the
 * request.
 */
@AndroidEntryPoint(BaseFragment::class)
class LoginFragment : Hilt_LoginFragment(), View.OnClickListener, TextView.OnEditorActionListener,
    FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {
    /**
     * The id passed to newInstance. After MFA succeeds, it selects which dialog to
     * show.
     */
    var buttonId: Int = 0
    /**
     * Created on first access with a ViewModelProvider scoped to this fragment, so it outlives
     * configuration changes. initViews in onCreate touches it first when it starts collecting its
     * flows. Every later request (authenticateDevice, doMfaVerification,
     * processVolleyLoginResponse, getPatientById, mergeAccount) goes through this same instance,
     * whose states those collectors receive.
     */
    internal val mfaViewModel by lazy {
        ViewModelProvider(this)[MFALoginViewModel::class.java]
    }
    /**
     * Also fragment-scoped and lazy, and only touched when consent is involved. handleAuthResponse
     * asks it for consent data when consentFlowEnabled is set, onSignInSuccess waits on its
     * consentState before routing, and the sheet's connect button sends updateConsentInfo through
     * it.
     */
    private val consentViewModel by lazy {
        ViewModelProvider(this)[ConsentViewModel::class.java]
    }
    /**
     * Taken from PreferencesHelper.getInstance() when the fragment object is built. prefs and the
     * inline getInstance() calls in this class are used interchangeably with it for the stored
     * keys.
     */
    private val preferences: PreferencesHelper = PreferencesHelper.getInstance()
    /**
     * Only touched in onDestroy. That method unregisters its observer every time and stops its
     * download only when the host activity is finishing.
     */
    private val menuStructure: MenuStructure = MenuStructure()
    private var username: String = ""
    /**
     * The pattern "#.##" keeps up to two fraction digits. checkConsent and doManualI90Login switch
     * this shared instance to RoundingMode.CEILING before formatting login durations, so 1.231
     * seconds becomes "1.24". The mode then stays set for every later use.
     */
    private var decimalFormat = DecimalFormat("#.##")
    /**
     * Set by handleBiometricResult and callAuthenticateDevice from values decrypted with the
     * app-info apiSecret. randomKey and incrementalKey are parsed as integers and added together
     * to form the dynamic password. registrationKey encrypts that password, and registrationId is
     * sent with it.
     */
    private var incrementalKey: String = ""
    private var registrationId: String = ""
    private var registrationKey: String = ""
    private var randomKey: String = ""
    /**
     * While true, onForgotPasswordClicked opens MFAForgotPasswordActivity. False makes it open the
     * configured forgot-password URL instead.
     */
    private var biometricPending = true
    private var forgotUsernameEnabled = true
    /**
     * Re-read from CURRENT_PWD on every access. submitLogin writes the typed password there and
     * setPwdEmpty writes "". So authenticateMember's blank check and the encryption in
     * loginWithAccessToken see whatever is stored at the moment they run.
     */
    private val currentPassword: String
        get() = PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_PWD)
    /**
     * Overwritten in onCreate from the remote-config flag enable_login_mfa_flow and copied to
     * PreferencesHelper.setIsMfaflow. True sends authenticateMember through loginWithAccessToken
     * and biometric success through getAuthToken. False sends them to checkConsent and
     * callAuthenticateDevice.
     */
    private var fingerprintChecked = true
    /**
     * Holds a session length in minutes. onViewCreated replaces it with the remote-config
     * timeout_value. onSignInSuccess and loginWithMfa pass errorCode * 60 * 1000 to startSession,
     * so the default 10 gives 600000 ms.
     */
    private var errorCode = 10
    /**
     * Public beneficiary id threaded through the sign-in calls as memberId or beneficiaryId.
     * lastMessage returns it, and checkConsent falls back to the line of business when it is
     * empty.
     */
    var beneficiaryId: String = ""
    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. launchMfaFlow hands this launcher to the MFA component, and its
     * callback is onMfaResult.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onMfaResult(this, result)
        }
    private lateinit var configUtil: FirebaseConfigUtil
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private var consentFlowEnabled: Boolean = false
    /**
     * Host activity cast to Callback in onAttach. loginWithMfa calls onComplete on it with !!, so
     * the host must implement Callback or those paths throw.
     */
    var listener: Callback? = null
        private set
    /**
     * Non-null between onCreateView and onDestroyView, or after onEncryptedData inflates a
     * detached binding. getViewBinding unwraps it with !!, so view access outside that window
     * throws.
     */
    private var binding: LoginBinding? = null
    /**
     * Only read in onEncryptedData, which calls onFragmentAction after sending its request. It is
     * set to null in onDestroyView.
     */
    private var callback: Callback? = null
    private var helper: HttpClientFactory? = null
    /**
     * True while the password is shown as plain text. The password_button handler flips it and
     * stores the opposite through setPasswordHidden, which is the value onCreateView reads to pick
     * the input type. It starts false whatever the preference says, so the first tap always
     * reveals the text.
     */
    private var passwordHidden = false
    private var confirmPasswordHidden = false
    /**
     * Host activity as DialogHost, set in onAttach and cleared in onDetach. showDialogById goes
     * through it, so dialog requests made while detached are dropped silently.
     */
    private var dialogCallback: DialogHost? = null
    private var buttonId2 = 0
    /**
     * Mirror of the remember-me checkbox, set in onCreateView and in onRememberMeChanged. It is
     * sent as a string flag in loadI90Auth and as a Boolean in loginWithBeneficiaryId.
     * saveRememberMeState and onSignInSuccess persist it.
     */
    private var rememberMe = false
    private var loginDelegate: LoginDelegate? = null
    /**
     * Set when onCreateView opens the fingerprint dialog. trackSignInErrorAction resets it after
     * every tracked sign-in error.
     */
    private var fingerprintShown = false
    private val prefs: PreferencesHelper = PreferencesHelper.getInstance()
    private var firstText: String? = null
    private var secondText: String? = null
    private var thirdText: String? = null
    private var launcher: ActivityResultLauncher<Intent>? = null
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Activity dialog id of the sign-in progress dialog. hideLoader, onMemberInfoLoaded and
     * doManualI90Login remove it, and handleMfaCheck passes it to handleLoginResponse as the
     * dialog to remove.
     */
    private val progressDialogId = 1
    private var enteredText: String? = null
    private var _binding: LoginBinding? = null
    /**
     * Created in onCreate. Every request goes through it with !!: guest token, I90 auth,
     * beneficiary-id login, challenge question and answer, and the consent check. None of them may
     * start before onCreate.
     */
    private var apiClient: LoginApiClient? = null
    private var loginController: LoginController? = null
    // Sent as the login duration with the login event
    private var mfaCallUserName: String = ""
    /**
     * Seconds from MainActivity.loginStartTime to the manual I90 reply, formatted by decimalFormat
     * and stored as UserProfileStore.loginTime. It keeps its previous value when the host is gone.
     */
    private var loginDuration: String? = null
    private var usernameHasFocus: Boolean = false
    private var enableMfabioflow = false
    private var mainActivity: MainActivity? = null
    private var enableForgotUserName = false
    private var selectedButtonId: Int = 0
    /**
     * Returns beneficiaryId. The handleMfaCheck calls that pass lastMessage ?: "" therefore
     * forward the beneficiary id, never null.
     */
    val lastMessage: String?
        get() {
            return beneficiaryId
        }
    private var isLoginInProgress = false
    private var isViewInitialized = false
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Implemented by the host activity. onComplete ends loginWithMfa's device-status flow on both
     * success and error. onFragmentAction runs right after onEncryptedData has made its login
     * call, not after the reply arrives.
     */
    interface Callback {
        fun onComplete()
        fun onFragmentAction()
    }

    /** Shows dialogs by id. */
    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    interface LoginListener {
        fun onLogin()
    }

    interface DialogListener {
        fun showDialog(dialogId: Int)
    }

    interface ActionCallback {
        fun onAction()
    }

    /**
     * Validates the stored user name and shows the challenge question on success.
     */
    class LinksLoadTask(private val fragment: LoginFragment, private val links: ArrayList<*>) : AsyncTask<Any?, Any?, Any?>() {

        /**
         * Builds the validateUserID request as a query string and runs it on the background
         * thread. The URL is an environment-specific base from env_list[envPosition], then fixed
         * device and channel parameters and the stored CURRENT_USERNAME. Production live builds
         * add the apiSecret and an apiKey. An environment name that matches no branch appends no
         * base URL at all.
         */
        override fun doInBackground(vararg objects: Any?): Any? {

            val urlBuilder = StringBuilder()

            val dorteviaApp = fragment.requireActivity().applicationContext as DorteviaApp
            val apiSecret = DorteviaApp.getApiSecret()
            val apiKey = DorteviaApp.getApiKeyProd()
            // Production live builds match environment names exactly in the when, while other
            // builds compare them ignoring case. The other builds also add the release parameter
            // for sit3, which the when does not.
            if (fragment.getString(R.string.targetdevice) == fragment.getString(R.string.production) && fragment.getString(R.string.appType) == fragment.getString(R.string.live)) {
                when (fragment.resources.getStringArray(R.array.env_list)[PreferencesHelper.getInstance().envPosition]) {
                    "prod" -> urlBuilder.append(fragment.getString(R.string.challange_question_prod))
                    "sit1" -> urlBuilder.append(fragment.getString(R.string.challange_question_sit1))
                    "sit2" -> {
                        urlBuilder.append(fragment.getString(R.string.challange_question_sit2))
                        urlBuilder.append("release=NOV&")
                    }
                    "sit3" -> urlBuilder.append(fragment.getString(R.string.challange_question_sit3))
                }
            } else {
                val environment = fragment.resources.getStringArray(R.array.env_list)[PreferencesHelper.getInstance().envPosition]
                if (environment.equals("prod", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_prod))
                } else if (environment.equals("sit1", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_sit1))
                } else if (environment.equals("sit2", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_sit2))
                    urlBuilder.append("release=NOV&")
                } else if (environment.equals("sit3", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_sit3))
                    urlBuilder.append("release=NOV&")
                }
            }
            // Each parameter ends with "&". Only the apiKey appended in production live builds has
            // none, so other builds end the URL with "lineOfBusiness=PBM&".
            urlBuilder.append("version=" + "1.0" + "&")
            urlBuilder.append("deviceID=" + "BLNK" + "&")
            urlBuilder.append("channelName=" + "MOBILE" + "&")
            urlBuilder.append("appName=" + "CMK_APP" + "&")
            urlBuilder.append("deviceType=" + "AND_MOBILE" + "&")
            urlBuilder.append("deviceToken=" + "BLNK" + "&")
            urlBuilder.append("username=" + fragment.preferences.getValue(PreferenceKey.CURRENT_USERNAME) + "&")
            urlBuilder.append("memberID=" + "BLNK" + "&")
            urlBuilder.append("serviceName=" + "validateUserID" + "&")
            urlBuilder.append("lineOfBusiness=" + "PBM" + "&")
            // prod uses the production key fetched at the top, and sit1 to sit3 share the SIT key.
            // The apiSecret is appended before the environment check, so an unknown environment
            // still ends the URL with "apiSecret=...&".
            if (fragment.getString(R.string.targetdevice) == fragment.getString(R.string.production) && fragment.getString(R.string.appType) == fragment.getString(R.string.live)) {
                val environment = fragment.resources.getStringArray(R.array.env_list)[PreferencesHelper.getInstance().envPosition]
                urlBuilder.append("apiSecret=$apiSecret&")
                when (environment) {
                    "prod" -> {
                        urlBuilder.append("apiKey=$apiKey")
                    }
                    "sit1" -> {
                        urlBuilder.append("apiKey=" + DorteviaApp.getApiKeySit())
                    }
                    "sit2" -> {
                        urlBuilder.append("apiKey=" + DorteviaApp.getApiKeySit())
                    }
                    "sit3" -> {
                        urlBuilder.append("apiKey=" + DorteviaApp.getApiKeySit())
                    }
                }
            }
            val httpClientFactory = HttpClientFactory()
            // A failed request is only logged and recorded to Crashlytics. onPostExecute still
            // runs and decides from the VALIDATE_USER_STATUS preference, not from this method's
            // result, which is always null.
            try {
                httpClientFactory.executeRequest(urlBuilder.toString())
            } catch (e: Exception) {
                Log.e(TAG, "error occurred at " + e.message)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return null
        }

        /**
         * Runs on the main thread after the request. Status "0000" fills in the challenge question
         * and flips to the next ViewFlipper child. "7070" marks the session inactive and shows the
         * locked dialog. Anything else, including an empty status, shows dialogForgotMrn through
         * the DialogHost. The spinner from onPreExecute is removed in every case.
         */
        override fun onPostExecute(o: Any?) {
            super.onPostExecute(o)
            if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("0000", ignoreCase = true)) {
                fragment.getViewBinding().challengeQuestion.setText(fragment.preferences.getValue(PreferenceKey.CHALLANGE_QUESTION))
                fragment.getViewBinding().viewFlipper.showNext()
            } else if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("7070", ignoreCase = true)) {
                (fragment.requireActivity().application as DorteviaApp).sessionManager.setSessionActive(false)
                fragment.requireActivity().showDialog(R.id.dialogLockedMrn)
            } else {
                fragment.showDialogById(R.id.dialogForgotMrn)
            }
            fragment.requireActivity().removeDialog(R.id.dialogSpinner)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Shows the activity-managed spinner that onPostExecute removes by the same id.
            fragment.requireActivity().showDialog(R.id.dialogSpinner)
            PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("", ignoreCase = true)
        }
    }

    companion object {
        private val TAG: String = LoginFragment::class.java.simpleName

        /**
         * Stores the id both in the field and in the arguments under button_id. onCreate reads it
         * back from the arguments, so a fragment recreated by the system, whose field starts at 0,
         * still routes to the same target.
         */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment: LoginFragment = LoginFragment()

            fragment.buttonId = buttonId

            val bundle = Bundle()
            bundle.putInt("button_id", buttonId)

            fragment.setArguments(bundle)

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

        /**
         * Persists the checkbox state and mirrors it into rememberMe. Unchecking also wipes the
         * stored username and masked user id and empties the field, so nothing is prefilled next
         * time. The analytics call runs for both states.
         */
        private fun onRememberMeChanged(loginFragment: LoginFragment, button: CompoundButton?, isChecked: Boolean) {
            PreferencesHelper.getInstance().setRememberMe(isChecked)
            loginFragment.rememberMe = isChecked
            if (!isChecked) {
                // forget the stored user so the field starts empty next time
                PreferencesHelper.getInstance().setUsername("")
                PreferencesHelper.getInstance().setMaskUserID("")
                loginFragment.getViewBinding().username.setText("")
            }
            loginFragment.trackRememberMe(isChecked)
        }

        private fun goToRegistration(
            fragment: LoginFragment,
            dialogInterface: DialogInterface?,
            i: Int
        ) {
            // This uses the fragment's own mainActivity field (set in onCreate), not getActivity(),
            // so it does nothing while that field is null.
            val mainActivity = fragment.mainActivity
            mainActivity?.goToRegistrationScreen()
        }

        private fun onDismissDialog(dialogInterface: DialogInterface?, i: Int) {

        }

        /**
         * Opens the dialer on the support number from resources. ACTION_DIAL needs no call
         * permission. When no activity resolves the intent, a toast is shown instead of calling
         * startActivity, which would throw. The next two handlers do the same.
         */
        private fun onCallSupportClick(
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

        /**
         * Handles the MFA component's result. A missing result or intent restores the typed
         * username and clears the profile store. A non-null token, "Error" included, is first
         * stored for password reset. "Error" then shows the enable_biometric dialog and clears the
         * store; any other token shows the dialog for buttonId and is verified through
         * mfaViewModel. A missing token logs an MFA error and clears the store.
         */
        private fun onMfaResult(fragment: LoginFragment, activityResult: ActivityResult?) {
            if (activityResult == null || activityResult.data == null) {
                fragment.updateMessageText()
                fragment.clearSessionData()
            } else {
                val data = activityResult.data
                val mfaResponse = data!!.getStringExtra("EXTRA_MFA_TOKEN")
                data.getStringExtra("EXTRA_MFA_ByPass_TOKEN")
                if (mfaResponse != null) {
                    PreferencesHelper.getInstance().setMfaTokenForResetPassword(mfaResponse)
                }

                if (mfaResponse != null) {
                    if (!mfaResponse.contentEquals("Error")) {
                        fragment.showDialogById(fragment.buttonId)
                        fragment.verifyMfaToken(mfaResponse)
                    } else {
                        fragment.showDialogById(R.id.enable_biometric)
                        fragment.updateMessageText()
                        fragment.clearSessionData()
                    }
                } else {
                    fragment.logLoginError(
                        "Error during MFA call",
                        "MFA",
                        "MFA Error"
                    )
                    fragment.updateMessageText()
                    fragment.clearSessionData()
                }
            }
        }

        /**
         * Must match the literal "button_id" used in newInstance, since onCreate reads the id back
         * under this key.
         */
        private val ARGUMENT_BUTTON_ID = "button_id"

        /**
         * Click handler of the forgot-username dialog: records the event and opens the page
         * in a browser.
         */
        private fun onForgotUsernameConfirmed(
            fragment: LoginFragment,
            dialog: DialogInterface,
            which: Int
        ) {
            fragment.trackForgotUsernameSuccess()
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.rx-portal.example/fast/forgotUsername/")
            )
            fragment.startActivity(browserIntent)
        }
    }

    /**
     * Wires the consent sheet's three buttons, each dismissing the sheet last. Connect tracks the
     * tap, sends the current access token to updateConsent and returns to main. Manage opens the
     * consent web page. Skip tracks the tap and returns to main. isAdded guards the returns
     * because requireActivity throws once the fragment is detached.
     */
    private fun setupBottomSheetButtons(
        mBottomSheetDialog: BottomSheetDialog, appUtils: ArrayList<*>,
        info_next: Button, btn_cancel: TextView, signin_skip: TextView
    ) {
        info_next.setOnClickListener { v: View? ->
            trackConnectDataClick()
            updateConsent(UserProfileStore.getInstance().getAccessToken())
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

    /**
     * Sends a two-entry map to the LOCALYTICS provider: screenName maps to screenValue and
     * actionName maps to actionValue. Callers pass key and label names. For example (RESULT,
     * FAILURE, SIGNIN_ERROR, SERVICE_ERROR, SIGN_IN_START) records SIGN_IN_START with the result
     * marked as failure and the sign-in error as service error.
     */
    private fun trackLocalyticsEvent(
        screenName: String, screenValue: String, actionName: String, actionValue: String,
        eventName: String
    ) {
        val lData: MutableMap<String, String> = HashMap()
        lData[screenName] = screenValue
        lData[actionName] = actionValue
        AnalyticsTracker.trackEvent(
            eventName,
            lData,
            AnalyticsTracker.AnalyticsProvider.LOCALYTICS
        )
    }

    /**
     * Records a LOGIN_ERROR event with error type "manual" and the three fields. It then sends the
     * same error to trackSignInErrorAction as "code_service_desc". For example, onMfaResult's
     * ("Error during MFA call", "MFA", "MFA Error") becomes "MFA_MFA Error_Error during MFA call",
     * because the parameter order is description, code, service.
     */
    private fun logLoginError(errorDesc: String, errorCode: String, serviceName: String) {
        val errorData: MutableMap<String, String> = HashMap()
        errorData[ParamKey.ERROR_TYPE.getLabel()] = "manual"
        errorData[ParamKey.ERROR_DESC.getLabel()] = errorDesc
        errorData[ParamKey.CODE.getLabel()] = errorCode
        errorData[ParamKey.SERVICE_NAME.getLabel()] = serviceName
        AnalyticsTracker.trackEvent(
            EventName.LOGIN_ERROR.getLabel(),
            errorData,
            AnalyticsTracker.AnalyticsProvider.LOCALYTICS
        )
        trackSignInErrorAction("${errorCode}_${serviceName}_$errorDesc")
    }

    /**
     * Acts on the VALIDATE_ANSWER_STATUS_CODE that the challenge-answer request leaves in
     * preferences. "0000" completes sign-in: login status, analytics and saved username, then the
     * PZN check or onSignInSuccess with an empty link list. Any other code counts as a wrong
     * answer. A null code does nothing beyond removing the progress dialog, which every path does
     * while the fragment is attached.
     */
    private fun handleValidateAnswers() {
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

                trackSignInSuccess()

                trackIceUserExperience()

                // Falls back to "", so the client id passed on is never null.
                val benefit_client_id = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.BENEFIT_CLIENT_ID) ?: ""

                saveUsername()

                // The empty list makes routeLinks append its default entry for every known link
                // id.
                val links = ArrayList<LinkContainer>()
                val cApp = DorteviaApp.getAppContext() as DorteviaApp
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

                AnalyticsTracker.trackEvent(
                    EventName.ERROR_MESSAGE.getLabel(),
                    lData,
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS
                )
                // Defaults to 3 attempts. A non-empty MAX_CHALLENGE_ATTEMPTS_NAME_KEY overrides it
                // and must parse as an Int, or toInt throws NumberFormatException. The count is
                // compared with ==, so with a max of 3 only a count of exactly 3 resets the
                // counter and shows the exceeded dialog, while a count of 2 shows the mismatch
                // dialog.
                var maxChallengeAttemptsNumber = 3
                val storedMaxAttempts = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.MAX_CHALLENGE_ATTEMPTS_NAME_KEY)
                if (storedMaxAttempts != null && storedMaxAttempts.isNotEmpty()) {
                    maxChallengeAttemptsNumber = storedMaxAttempts.toInt()
                }
                if (PreferencesHelper.getInstance()
                        .getChallengeAttemptsCount() == maxChallengeAttemptsNumber
                ) {
                    // Resets the attempt count before going back, so the next question starts
                    // fresh, and the ViewFlipper returns to the credential form.
                    PreferencesHelper.getInstance().setChallengeAttemptsCount(0)
                    (getActivity() as BaseActivity2?)?.showDialog(R.id.dialog_challenge_exceeded)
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
                    (getActivity() as BaseActivity2).showDialog(R.id.dialog_challenge_mismatch)
                }
                // The answer field is cleared after either error dialog, so the next attempt
                // starts empty.
                getViewBinding().challengeAnswer.setText("")
            }
        }
        if (getActivity() != null) {
            requireActivity().removeDialog(R.id.dialog_challenge_progress)
        }
    }

    /**
     * Acts on VALIDATE_USER_STATUS after fetchChallengeQuestion. "0000" shows the stored challenge
     * question on the next ViewFlipper child, or an alert when none is stored. "7070" ends the
     * session and shows the validate-user error. "8888" ends the session and re-enables the form.
     * Anything else shows the sign-in error. The progress dialog from validateUserStatus is
     * removed last in every case.
     */
    private fun handleValidateUserStatus() {
        if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS)
                .equals("0000", ignoreCase = true)
        ) {
            val challengeQuestion: String? =
                preferences.getValue(PreferenceKey.CHALLANGE_QUESTION)
            if (challengeQuestion == null || challengeQuestion.isEmpty() || challengeQuestion == "") {
                showDialogById(R.id.alert_error_challenge_email)
            } else {
                getViewBinding().challengeQuestion.text = challengeQuestion
                trackChallengeQuestion()
                val viewFlipper = getViewBinding().viewFlipper
                viewFlipper.showNext()
            }
        } else if (PreferencesHelper.getInstance()
                .getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("7070", ignoreCase = true)
        ) {
            (requireActivity().application as DorteviaApp).getSessionManager().setSessionActive(false)
            // The status description, the status code and the service name validateUserID are
            // logged as one error. The 8888 and fallback branches log the same three fields.
            logLoginError(
                PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.VALIDATE_USER_STATUS_DESCRIPTION),
                PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS),
                "validateUserID"
            )
            requireActivity().showDialog(R.id.dialog_validate_user_error)
        } else if (PreferencesHelper.getInstance()
                .getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("8888", ignoreCase = true)
        ) {
            (requireActivity().application as DorteviaApp).getSessionManager().setSessionActive(false)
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
        requireActivity().removeDialog(R.id.dialog_challenge_progress)
    }

    private fun updateConsent(accessToken: String) {
        consentViewModel.updateConsentInfo(accessToken)
    }

    /**
     * Handles the authenticateMember outcome stored in UserProfileStore.statusCode, after removing
     * the dialog dialogId. "0000" either blocks the member (future plan or blocked client), asks
     * the challenge question, or completes sign-in with or without the PZN step. Every other code
     * tracks the failure, logs it and re-enables the form with its own dialog. A null status shows
     * the generic sign-in error.
     */
    internal fun handleLoginResponse(dialogId: Int, beneficiaryId: String) {
        // Restarts the timer that onSignInSuccess and checkConsent later measure from. The cast
        // assumes a MainActivity host.
        if (activity != null) {
            (activity as MainActivity).loginStartTime = System.currentTimeMillis()
        }

        resetInvalidUsernameError()
        trackIceUserExperience()
        // Stores the attempted username for crash reports before any branch runs, so failures are
        // attributed too.
        PreferencesHelper.getInstance().setUsernameForCrashanalysis(getCurrentUsername())

        if (activity != null) {
            requireActivity().removeDialog(dialogId)
        }

        if (UserProfileStore.getInstance().statusCode != null) {
            // Each authenticateMember status code maps to its own error dialog
            when {
                UserProfileStore.getInstance().statusCode.equals("0000", ignoreCase = true) -> {
                    trackSignInSuccess()
                    // A successful sign-in clears the failed-attempt record that 8101 replies
                    // build up in updateBlockLoginInfo.
                    PreferencesHelper.getInstance().deleteBlockLoginInfo(getCurrentUsername())
                    // the access token of the XML sign-in, kept for delete account as the JSON paths keep theirs
                    SharedPreferencesManager.setStringInfo(requireActivity(), "account-deletion_access_token",
                        UserProfileStore.getInstance().accessToken)
                    val dorteviaApp = DorteviaApp.getAppContext() as DorteviaApp
                    val clientBlockedList = if (dorteviaApp.appInfoResponse != null) dorteviaApp.appInfoResponse.getClientsBlocked() else null
                    val clientEmptyList = ArrayList<String>()
                    val myClientId = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID) ?: ""

                    // These checks run in order and only the first match acts: the future-plan
                    // flag, the blocked client id, the two SECURITY_QUESTION_REQUIRED markers,
                    // then whether PZN is enabled. A blocked list that is null or empty never
                    // blocks.
                    if (PreferencesHelper.getInstance().getValue(PreferenceKey.B_FUTURE_PLAN).equals("true", ignoreCase = true)) {
                        trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.EARLY_REGISTRANT_ERROR.getName(), EventName.SIGN_IN_START.getName())
                        updateLoginUi(true, true, true, R.id.dialog_early_registrant)
                    } else if (clientBlockedList != null && clientBlockedList.size != 0 && clientBlockedList.contains(myClientId)) {
                        trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.COVENTRY_MEMBER_ERROR.getName(), EventName.SIGN_IN_START.getName())
                        logLoginError(getString(R.string.signin_coventry_member_error), "N/A", "authenticateMember")
                        updateLoginUi(true, true, true, R.id.dialog_coventry_member)
                    } else if (PreferencesHelper.getInstance().getValue(PreferenceKey.ACITIVE_USER).equals("SECURITY_QUESTION_REQUIRED", ignoreCase = true)) {
                        LinksLoadTask(this, clientEmptyList)
                        // Both ACITIVE_USER and COMPENSATION_CONTROL_ACTION equal to
                        // SECURITY_QUESTION_REQUIRED send the member to the challenge-question
                        // step through validateUserStatus instead of finishing sign-in.
                        validateUserStatus()
                    } else if (PreferencesHelper.getInstance().getValue(PreferenceKey.COMPENSATION_CONTROL_ACTION).equals("SECURITY_QUESTION_REQUIRED", ignoreCase = true)) {
                        validateUserStatus()
                    } else if (dorteviaApp.appInfoResponse == null || !dorteviaApp.appInfoResponse.isPznEnable()) {
                        // With no app-info response, PZN is treated as disabled, so sign-in
                        // completes directly.
                        onSignInSuccess(clientEmptyList, myClientId, this, beneficiaryId)
                    } else {
                        validatePznAndContinue(clientEmptyList, myClientId, this, beneficiaryId)
                    }

                    // The member login event is sent for any 0000 reply, even one that ended in a
                    // blocking dialog, as long as app info enables member events and a host is
                    // attached.
                    if (activity != null && dorteviaApp.appInfoResponse != null && (requireActivity().application as DorteviaApp).appInfoResponse.isMemberEventEnable()) {
                        trackLoginEvent()
                    }
                }
                UserProfileStore.getInstance().statusCode.equals("9999", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_9999)
                }
                UserProfileStore.getInstance().statusCode.equals("1001", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_1001)
                }
                UserProfileStore.getInstance().statusCode.equals("1002", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_1002)
                }
                UserProfileStore.getInstance().statusCode.equals("2003", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_2003)
                }
                // 8101 also bumps the per-username failure record that handleGuestToken reads.
                UserProfileStore.getInstance().statusCode.equals("8101", ignoreCase = true) -> {
                    updateBlockLoginInfo()
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_8101)
                }
                // 5050 reuses the 8101 dialog but does not touch the failure record.
                UserProfileStore.getInstance().statusCode.equals("5050", ignoreCase = true) -> {
                    updateLoginUi(true, true, true, R.id.dialog_login_8101)
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                }
                UserProfileStore.getInstance().statusCode.equals("6060", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_6060)
                }
                UserProfileStore.getInstance().statusCode.equals("8888", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_8888)
                }
                // 8015 shares the early-registrant dialog with the future-plan check.
                UserProfileStore.getInstance().statusCode.equals("8015", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_early_registrant)
                }
                UserProfileStore.getInstance().statusCode.equals("7038", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_7038)
                }
                // For this id, updateLoginUi shows the plan-specific BlockMessageFragment instead
                // of an activity dialog.
                UserProfileStore.getInstance().statusCode.equals("8017", ignoreCase = true) -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_login_8017)
                }
                else -> {
                    trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                    logLoginError(UserProfileStore.getInstance().authMemSuccess, UserProfileStore.getInstance().statusCode, "authenticateMember")
                    updateLoginUi(true, true, true, R.id.dialog_signin_error)
                }
            }

            // Every non-0000 code, known or not, also sends a login failure event when member
            // events are enabled and a host is attached.
            if (!UserProfileStore.getInstance().statusCode.equals("0000", ignoreCase = true)) {
                if ((requireActivity().application as DorteviaApp).appInfoResponse != null) {
                    if ((requireActivity().application as DorteviaApp).appInfoResponse.isMemberEventEnable() && activity != null) {
                        (activity as MainActivity).sendLoginFailureEvent()
                    }
                }
            }
        } else {
            trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.SUCCESS.getName(), ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
            updateLoginUi(true, true, true, R.id.dialog_signin_error)
        }
    }

    /**
     * Handles a failed device authentication, after clearing the profile store. 5004 with
     * AUTHENTICATION_FAILED drops the MFA fingerprint enrollment and explains the failure. Other
     * 5004 types and all unlisted codes fall back to handleMfaCheck(false), which re-enables the
     * form. 5023 shows the call-care dialog only for type 4.3; other 5023 types show nothing.
     */
    internal fun handleMfaError(errorCode: String, errorType: String) {
        clearSessionData()

        if (errorCode == "5004") {
            if (errorType == "touchid.authenticateDevice.errortypes.AUTHENTICATION_FAILED") {
                // Marks the MFA fingerprint enrollment as off before telling the member that the
                // fingerprint failed.
                PreferencesHelper.getInstance().setIsMFALoginFingerPrintEnrolled(false)
                logLoginError(getString(R.string.signin_touchid_failed_title), errorCode, "mfa_authentication_touch_id")

                DialogUtils.showMessageDialog(
                    requireActivity(),
                    getString(R.string.signin_touchid_failed_title),
                    getString(R.string.signin_touchid_failed_message),
                    getString(R.string.signin_btn_ok)
                )
            } else {
                logLoginError(getString(R.string.signin_touchid_failed_title), errorCode, "mfa_authentication_touch_id")
                handleMfaCheck(false, beneficiaryId)
            }
        } else if (errorCode == "5023") {
            if (errorType == "member.errortypes.4.3.UNPROCESSABLE_ENTITY") {
                logLoginError(getString(R.string.signin_device_not_verified_title), errorCode, "mfa_authentication_touch_id")
                DialogUtils.showConfirmDialog(
                    requireActivity(),
                    getString(R.string.signin_device_not_verified_title),
                    getString(R.string.signin_call_care_message),
                    getString(R.string.signin_btn_call),
                    getString(R.string.signin_btn_ok),
                    DialogInterface.OnClickListener { dialog, which -> dialSupportLine(dialog, which) },
                    DialogInterface.OnClickListener { dialog, which -> onIgnoreDialogClick(dialog, which) }
                )
            }
        } else {
            logLoginError(errorType, errorCode, "mfa_authentication_touch_id")
            handleMfaCheck(false, beneficiaryId)
        }
    }

    /**
     * Handles link list response
     */
    fun routeLinks(links: ArrayList<LinkContainer>, activity: MainActivity?, beneficiaryId: String) {
        // Routes a signed-in member to the feature whose button opened the screen. The activity
        // parameter shadows the fragment's activity property, so unqualified activity!! calls
        // inside use the caller's MainActivity, while this.activity means the host. The pending
        // client id is stored on that activity first, even when routing ends early.
        activity?.pendingClientId = beneficiaryId
        val pznData = PreferencesHelper.getInstance().pznData
        val dorteviaApp = DorteviaApp.getAppContext() as DorteviaApp
        // When this combined condition holds, every button except R.id.my_account and
        // R.id.view_financial_summary goes straight back to main, and the link list is never looked at. The two
        // listed buttons fall through to the normal routing below.
        if (dorteviaApp.iceUtil.isIceEnabledAfterLogin && !(UserProfileStore.getInstance().isTermDateFuture) && dorteviaApp.appInfoResponse != null && dorteviaApp.appInfoResponse.isTermedUserEnable) {
            if (buttonId == R.id.my_account || buttonId == R.id.view_financial_summary) {

            } else {
                (this.activity as MainActivity?)!!.returnToMain()
                return
            }
        }

        // buttonId 0 means a plain sign-in with no target, which goes straight back to main
        // through the final else.
        if (buttonId != 0) {

            var isAVAEnabled = false
            var isOrderStatusEnabled = false
            var isRefillHistoryEnabled = false
            var isDrugCostEnabled = false
            var isCopayToolEnabled = false
            var isIdCardEnabled = false
            // Flags which of link ids 1, 2, 3, 5, 6 and 8 arrived with a URL. An entry with a null
            // URL does not count, so a second entry for that id is appended below.
            for (i in links) {
                if (i.id == "1" && i.url != null) {
                    isAVAEnabled = true
                }
                if (i.id == "2" && i.url != null) {
                    isOrderStatusEnabled = true
                }
                if (i.id == "3" && i.url != null) {
                    isRefillHistoryEnabled = true
                }
                if (i.id == "5" && i.url != null) {
                    isDrugCostEnabled = true
                }
                if (i.id == "6" && i.url != null) {
                    isCopayToolEnabled = true
                }
                if (i.id == "8" && i.url != null) {
                    isIdCardEnabled = true
                }

            }

            // Every id still unflagged gets an entry with the fixed URL string XXXXdummyURLXXXX,
            // appended to the caller's list in place. Several branches below compare refillUrl or
            // the built URL against that exact string and show the generic error dialog when it
            // matches.
            if (!isAVAEnabled)
                links.add(LinkContainer("1", "REFILLS & RENEWALS", "XXXXdummyURLXXXX"))

            if (!isOrderStatusEnabled)
                links.add(LinkContainer("2", "ORDER STATUS", "XXXXdummyURLXXXX"))

            if (!isRefillHistoryEnabled)
                links.add(LinkContainer("3", "RX HISTORY", "XXXXdummyURLXXXX"))

            if (!isDrugCostEnabled)
                links.add(LinkContainer("5", "DRUG COSTS", "XXXXdummyURLXXXX"))

            if (!isCopayToolEnabled)
                links.add(LinkContainer("6", "PHARMACY LOCATOR", "XXXXdummyURLXXXX"))

            if (!isIdCardEnabled)
                links.add(LinkContainer("8", "ID CARD", "XXXXdummyURLXXXX"))

            // Walks every link, skipping ids that HomeAction.fromCode cannot map, and acts only
            // when the mapped view id equals buttonId. The loop keeps going after a match, except
            // in the id 8 branch. All paths then reach the button chain below, whose last else
            // logs and returns to main for any button that chain does not list.
            for (linkContainer in links) {
                val app =
                    DorteviaApp.getAppContext() as DorteviaApp
                var viewId: HomeAction? = null
                val linkKey = linkContainer.id
                if (HomeAction.CHECK_STATUS.code == linkKey) {
                    linkContainer.url
                }
                if (HomeAction.REFILL_PRESCR.code == linkKey) {
                    linkContainer.url
                }

                viewId = HomeAction.fromCode(linkKey)
                if (viewId == null) {
                    AppLogger.warning(TAG, "No mapping found for the link.")
                    continue
                }
                // The screen title comes from the HomeAction's title resource and is saved as the
                // current screen name before any page opens.
                if (buttonId == viewId.viewId) {
                    val sceenName = getString(viewId.titleRes)
                    prefs.setCurrentScreenName(sceenName)
                    val refillUrl: String? = linkContainer.url
                    // Code 2 (order status). With no app info, the boolean resource read by its
                    // raw id picks between the fixed recent-orders page and the link URL titled
                    // old_orders_heading. With ICE after login, it opens viewRecentOrders unless
                    // the home switch is set or PZN hides viewRecentOrdersICE. Otherwise it opens
                    // orderStatus with added parameters, unless the home switch is set or
                    // viewOrders is hidden.
                    if (viewId.code == "2") {
                        val eventProperties: MutableMap<String, String?> = HashMap()
                        eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.VIEW_RECENT_ORDERS.getName()
                        AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                            eventProperties,
                            AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                        if (app.appInfoResponse == null) {
                            if (resources.getBoolean(2131034119)) {
                                val finalDataUrl = resources.getString(R.string.signin_recent_orders_page)
                                openWebPage(finalDataUrl,
                                    sceenName, true)

                            } else {
                                val finalUrl = getString(R.string.old_orders_heading)
                                openWebPage(refillUrl,
                                    finalUrl, true)
                            }
                        } else
                            if (app.iceUtil.isIceEnabledAfterLogin) {
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    // PZN visibility: isHideFrag stays "NO" unless an entry whose
                                    // parentNode matches has isHidden set. Only "YES", in any
                                    // case, hides the feature and sends the member back to main.
                                    // The same pattern repeats for each feature below.
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("viewRecentOrdersICE", pznData) != null) {
                                            isHideFrag = findPznByParentNode("viewRecentOrdersICE", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            val url = SyncUtil.getURL(activity,
                                                "viewRecentOrders",
                                                null,
                                                refillUrl)
                                            openWebPage(url,
                                                sceenName, true)
                                        }
                                    } else {
                                        val url = SyncUtil.getURL(activity,
                                            "viewRecentOrders",
                                            null,
                                            refillUrl)
                                        openWebPage(url,
                                            sceenName, true)
                                    }
                                }
                            } else {
                                // Non-ICE order status builds the orderStatus URL first and adds
                                // the request parameters just before opening, so the home switch
                                // or a hidden viewOrders skips that step.
                                var finalURL =
                                    SyncUtil.getURL(activity, "orderStatus", null, refillUrl)
                                val finalUrl = getString(R.string.old_orders_heading)
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("viewOrders", pznData) != null) {
                                            isHideFrag = findPznByParentNode("viewOrders", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            finalURL =
                                                SyncUtil.getURLWithParameters(app, finalURL)
                                            openWebPage(finalURL,
                                                finalUrl, true)
                                        }
                                    } else {
                                        finalURL =
                                            SyncUtil.getURLWithParameters(app, finalURL)
                                        openWebPage(finalURL,
                                            finalUrl, true)
                                    }
                                }
                            }
                    } else
                        if (viewId.code == "3") {
                            // Code 3 (prescription history) sets RELOAD_PRESC_COUNT to "true" in
                            // every sub-branch before deciding whether to open a page, so the flag
                            // is set even when the member is sent back to main. ICE members get
                            // viewAllPrescriptions unless refillPrescriptionsICE is hidden. Others
                            // get claimsHistory with parameters unless viewRxHistory is hidden.
                            val eventProperties: MutableMap<String, String?> = HashMap()
                            eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.VIEW_ALL_PRESCRIPTIONS.getName()
                            AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                                eventProperties,
                                AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                            // Without app info, the raw-id boolean resource picks the fixed
                            // history page or the link URL with the old history heading; the home
                            // switch still takes precedence over both.
                            if (app.appInfoResponse == null) {
                                if (resources.getBoolean(2131034119)) {
                                    val finalDataUrl = resources.getString(R.string.signin_rx_history_page)
                                    PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                        "true")
                                    if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                        activity!!.returnToMain()
                                    } else {
                                        openWebPage(finalDataUrl,
                                            sceenName, true)
                                    }
                                } else {
                                    val finalUrl = getString(R.string.old_history_heading)
                                    PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                        "true")
                                    if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                        activity!!.returnToMain()
                                    } else {
                                        openWebPage(refillUrl,
                                            finalUrl, true)
                                    }
                                }
                            } else if (app.iceUtil.isIceEnabledAfterLogin) {
                                PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                    "true")
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("refillPrescriptionsICE", pznData) != null) {
                                            isHideFrag =
                                                findPznByParentNode("refillPrescriptionsICE", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            openWebPage(SyncUtil.getURL(activity,
                                                "viewAllPrescriptions",
                                                null,
                                                refillUrl),
                                                sceenName, true)
                                        }
                                    } else {
                                        openWebPage(SyncUtil.getURL(activity,
                                            "viewAllPrescriptions",
                                            null,
                                            refillUrl),
                                            sceenName, true)
                                    }
                                }
                            } else {
                                // Non-ICE history uses the claimsHistory component with added
                                // parameters and the old history heading as its title.
                                val finalUrl = SyncUtil.getURL(activity, "claimsHistory", null, refillUrl)
                                val finalURL = getString(R.string.old_history_heading)
                                PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                    "true")
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("viewRxHistory", pznData) != null) {
                                            isHideFrag =
                                                findPznByParentNode("viewRxHistory", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            val finalFinalUrl =
                                                SyncUtil.getURLWithParameters(app, finalUrl)
                                            openWebPage(finalFinalUrl,
                                                finalURL, true)


                                        }
                                    } else {
                                        val finalFinalUrl =
                                            SyncUtil.getURLWithParameters(app, finalUrl)
                                        openWebPage(finalFinalUrl,
                                            finalURL, true)
                                    }
                                }
                            }
                        } else if (viewId.code == "1") {
                            val eventProperties: MutableMap<String, String?> = HashMap()
                            eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.MANAGE_READYFILL_ICE.getName()
                            AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                                eventProperties,
                                AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                            // The refill flow is used when app info is missing or ICE is off after
                            // login. Its URL gets "&faststyle=dortevia" appended before parameters
                            // are added. If getURL returns null, the string concatenation produces
                            // "null&faststyle=dortevia" rather than a null.
                            if (app.appInfoResponse == null || !app.iceUtil.isIceEnabledAfterLogin) {
                                val finalUrl = SyncUtil.getURL(this.activity, "refillFromAccount", null, refillUrl) + "&faststyle=dortevia"
                                val finalURL = getString(R.string.old_presc_heading)
                                if (pznData != null && (pznData.size > 0)) {
                                    var isHideFrag: String? = "NO"
                                    if (findPznByParentNode("refillPrescriptions", pznData) != null) {
                                        isHideFrag = findPznByParentNode("refillPrescriptions", pznData)!!.isHidden
                                    }
                                    if ((isHideFrag != null && isHideFrag.equals("YES",
                                            true))
                                    ) {
                                        activity!!.returnToMain()
                                    } else {
                                        val finalFinalUrl =
                                            SyncUtil.getURLWithParameters(app, finalUrl)
                                        openWebPage(finalFinalUrl,
                                            finalURL, true)
                                    }
                                } else {
                                    val finalFinalUrl =
                                        SyncUtil.getURLWithParameters(app, finalUrl)
                                    openWebPage(finalFinalUrl,
                                        finalURL, true)
                                }
                            } else {
                                    // ICE members get the manageReadyFill URL as built, without
                                    // extra parameters and under its own header string, unless PZN
                                    // hides autoRefillICE.
                                    val finalUrl = SyncUtil.getURL(this.activity, "manageReadyFill", null, refillUrl)
                                    val finalURL = getString(R.string.manage_readyfill_header)
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("autoRefillICE", pznData) != null) {
                                            isHideFrag =
                                                findPznByParentNode("autoRefillICE", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            openWebPage(finalUrl,
                                                finalURL, true)
                                        }
                                    } else {
                                        openWebPage(finalUrl,
                                            finalURL, true)
                                    }
                                }
                    } else if (sceenName == "Pharmacy Locator") {
                        // Compares the resolved screen title text, not a code, so this branch only
                        // matches while the title resource resolves to exactly "Pharmacy Locator".
                        // A code 6 link with any other title reaches the code 6 branch below.
                        val finalUrl =
                            SyncUtil.getURL(activity, "pharmacyLocator", null, refillUrl)
                        openWebPage(finalUrl, sceenName, true)
                    } else if (viewId.code == "5") { // drug costs
                        // Code 5 (drug costs). Component method 0 opens the raw link URL, 3 opens
                        // the URL built for checkdrugcosts, and any other method also needs a
                        // non-empty member id. Each route shows the generic error when its URL is
                        // null or the fixed XXXXdummyURLXXXX string.
                        val finalUrl = SyncUtil.getURL(activity, "checkdrugcosts", null, refillUrl)
                        val componentMethod = SyncUtil.getComponentMethod(activity, "checkdrugcosts")
                        if (componentMethod != 0) {
                            if (componentMethod == 3) {
                                if (finalUrl == null || finalUrl == "XXXXdummyURLXXXX") {
                                    requireActivity().showDialog(R.id.generic_error_alert_dialog)
                                } else {
                                    openWebPage(finalUrl, sceenName, true)
                                }
                            } else {
                                if (!UserProfileStore.getInstance().memberId.equals("",
                                        ignoreCase = true) && UserProfileStore.getInstance().memberId != null
                                ) {
                                    if (finalUrl == null || finalUrl == "XXXXdummyURLXXXX") {
                                        requireActivity().showDialog(R.id.generic_error_alert_dialog)
                                    } else {
                                        openWebPage(finalUrl, sceenName, true)
                                    }
                                } else {
                                    requireActivity().showDialog(R.id.generic_error_alert_dialog)
                                }
                            }
                        } else {
                            if (refillUrl == null || refillUrl == "XXXXdummyURLXXXX") {
                                requireActivity().showDialog(R.id.generic_error_alert_dialog)
                            } else {
                                openWebPage(refillUrl, sceenName, true)
                            }
                        }
                    } else if (viewId.code == "6") { // pharmacy locator
                        if (refillUrl == null || refillUrl == "XXXXdummyURLXXXX") {
                            requireActivity().showDialog(R.id.generic_error_alert_dialog)
                        } else {
                            openWebPage(SyncUtil.getURL(activity, "pharmacyLocator", null, refillUrl),
                                    sceenName, true)
                        }
                    } else if (viewId.code == "8") { // view id card
                        // Code 8 (ID card) ends the link loop with break in every outcome, so
                        // links after it are not examined. A hidden viewIDCard returns to main;
                        // otherwise ViewPrintIDActivity starts. pznData may be null here, which
                        // findPznByParentNode treats as no entry.
                        val finalUrl = SyncUtil.getURL(activity, "viewIdCard", null, refillUrl)
                        if (finalUrl == null || finalUrl == "XXXXdummyURLXXXX") {
                            requireActivity().showDialog(R.id.generic_error_alert_dialog)
                            break
                        } else {
                            var isHideFrag: String? = "NO"
                            if (findPznByParentNode("viewIDCard", pznData) != null) {
                                isHideFrag = findPznByParentNode("viewIDCard", pznData)!!.isHidden
                            }

                            if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                                activity!!.returnToMain()
                                break
                            } else {
                                startActivity(Intent(activity, ViewPrintIDActivity::class.java))
                                break
                            }
                        }
                    } else {
                        openWebPage(refillUrl, sceenName, true)

                    }
                }
            }

            val dorteviaApp = DorteviaApp.getAppContext() as DorteviaApp
            val preferencesHelper = PreferencesHelper.getInstance()

            // Reimbursement claims has no link entry. It opens its page, or shows the generic
            // error, and then finishes the host activity right after starting the page.
            if (buttonId == R.id.view_reimbursement_claims) {
                val url = SyncUtil.getURL(activity, "reimbursementClaims", null, "")

                if (url == null || url == "XXXXdummyURLXXXX") {
                    requireActivity().showDialog(R.id.generic_error_alert_dialog)
                } else {
                    openWebPage(url,
                        requireActivity().getText(R.string.signin_web_page_title).toString(), true)
                }
                requireActivity().finish()
            } else if (buttonId == R.id.my_account) {
                // My account forwards a localytics_push argument to MyAccountActivity. When the
                // fastRefillReminder component exists and its method is not 3, the native screen
                // opens for result 1, but offline a no-connection dialog appears first and its
                // Close button still starts the screen. Method 3, or a missing component, opens
                // the MY_ACCOUNT page, bound to the session while it is valid.
                var intentLocalytics: String? = null
                if (arguments != null) {
                    if (requireArguments().get("localytics_push") != null) {
                        Log.e("AccountgetTag------->",
                            requireArguments().get("localytics_push").toString())
                        intentLocalytics = requireArguments().get("localytics_push").toString()

                    }
                }

                val sessionManager = (requireActivity().application as DorteviaApp).sessionManager

                var isHideFrag: String? = "NO"
                if (findPznByParentNode("profile", pznData) != null) {
                    isHideFrag = findPznByParentNode("profile", pznData)!!.isHidden
                }
                if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                    activity!!.returnToMain()
                } else {
                    if (SyncUtil.doesComponentExist(this.activity, "fastRefillReminder")) {
                        val intent = Intent(activity,
                            MyAccountActivity::class.java)
                        if (!TextUtils.isEmpty(intentLocalytics)) {
                            intent.putExtra("localytics_push", intentLocalytics)
                        }
                        val cm: ConnectivityManager =
                            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // Only component method 3 opens the web page here; every other method
                        // opens MyAccountActivity.
                        if (SyncUtil.getComponentMethod(this.activity,
                                "fastRefillReminder") != 3
                        ) {
                            /*check if any netwoek available*/
                            val alertDialog = AlertDialog.Builder(activity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.signin_no_connection_title)
                                .setMessage(R.string.signin_no_connection_message)

                            val networkInfo = cm.activeNetworkInfo
                            if (networkInfo == null) {
                                alertDialog.setPositiveButton(R.string.signin_btn_close) { di, i -> onStartActivityClick(
                                    intent,
                                    di,
                                    i) }
                                alertDialog.create().show()
                            } else {
                                startActivityForResult(intent, 1)
                            }
                        } else {
                            openWebPage(PreferencesHelper.getInstance().getValue(PreferenceKey.MY_ACCOUNT),
                                getString(R.string.signin_my_account),
                                sessionManager.isSessionValid)
                        }
                    } else {
                        /*when doesComponentExist meathod is failed, then loading fast refill paragraph url in webview*/
                        openWebPage(PreferencesHelper.getInstance().getValue(PreferenceKey.MY_ACCOUNT),
                            getString(R.string.signin_my_account),
                            sessionManager.isSessionValid)
                    }
                }
            } else if (buttonId == R.id.view_financial_summary) {
                // Financial summary opens the fixed page only when app info is missing and the
                // raw-id boolean resource is true. Otherwise ICE after login decides between the
                // viewFinancialSummary URL and main, unless PZN hides viewFinancialSummary first.
                val eventProperties: MutableMap<String, String?> = HashMap()
                eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.VIEW_FINANCIAL_SUMMARY.getName()
                AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                    eventProperties,
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                val screenName = getString(R.string.view_financial_summary)
                preferencesHelper.setCurrentScreenName(screenName)
                var isHideFrag: String? = "NO"
                if (findPznByParentNode("viewFinancialSummary", pznData) != null) {
                    isHideFrag = findPznByParentNode("viewFinancialSummary", pznData)!!.isHidden
                }
                if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                    activity!!.returnToMain()
                } else {
                    if (dorteviaApp.appInfoResponse == null && resources.getBoolean(2131034119)) {
                        val url = resources.getString(R.string.signin_financial_summary_page)
                        openWebPage(url,
                            screenName, true)
                    } else if (dorteviaApp.iceUtil.isIceEnabledAfterLogin) {
                        val url = SyncUtil.getURL(activity,
                            "viewFinancialSummary",
                            null,
                            null)
                        openWebPage(url,
                            screenName, true)
                    } else {
                        activity!!.returnToMain()
                    }
                }
            } else if (buttonId == R.id.current_presc) {
                // Current prescriptions checks only the first PZN entry's isHidden, rather than
                // searching by parent node. Routing otherwise follows the financial-summary rules
                // with the currentPrescription URL.
                val eventProperties: MutableMap<String, String?> = HashMap()
                eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.CURRENT_PRESCRIPTIONS.getName()
                AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                    eventProperties,
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                val screenName = getString(R.string.current_prescriptions)
                preferencesHelper.setCurrentScreenName(screenName)
                if (pznData != null && pznData.size > 0 && (pznData[0].isHidden.equals("YES", true))) {
                    activity!!.returnToMain()
                } else {
                    if (dorteviaApp.appInfoResponse == null && resources.getBoolean(2131034119)) {
                        val url = resources.getString(R.string.signin_order_status_page)
                        openWebPage(url,
                            screenName, true)
                    } else if (dorteviaApp.iceUtil.isIceEnabledAfterLogin) {
                        val url = SyncUtil.getURL(activity,
                            "currentPrescription",
                            null,
                            null)
                        openWebPage(url,
                            screenName, true)
                    } else {
                        activity!!.returnToMain()
                    }
                }
            } else if (buttonId == R.id.message_inbox) {
                // Message inbox needs app info with an app name and a version. Without them
                // nothing opens and the member stays on this screen. Otherwise, unless mailService
                // is hidden, WebLaunchTask opens the photorx page and returnToMain runs right
                // after.
                val screenName = getString(R.string.photoRx)
                preferencesHelper.setCurrentScreenName(screenName)
                val appInfoResponse =
                    (requireActivity().application as DorteviaApp).appInfoResponse
                if (appInfoResponse != null && appInfoResponse.appName != null && appInfoResponse.appVersion != null) {
                    var isHideFrag: String? = "NO"
                    if (findPznByParentNode("mailService", pznData) != null) {
                        isHideFrag = findPznByParentNode("mailService", pznData)!!.isHidden
                    }
                    if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                        activity!!.returnToMain()
                    } else {
                        val componentDetailsList = appInfoResponse.componentList
                        var photoRxURL: String? = null
                        // The loop keeps the URL of the last component named photorx, ignoring
                        // case. If none matches, photoRxURL stays null and is still passed to
                        // getURL.
                        for (componentDetails in componentDetailsList) {
                            if (componentDetails.name.equals("photorx",
                                    ignoreCase = true)
                            ) {

                                photoRxURL = DownloadInfo.getURL(requireActivity().applicationContext,
                                    componentDetailsList,
                                    "photorx",
                                    null,
                                    null,
                                    false)

                            }
                        }
                        WebLaunchTask((this.activity as MainActivity?),
                            SyncUtil.getURL((this.activity as MainActivity?), "photorx", null, photoRxURL),
                            screenName).execute()
                        // the page opens over home, where the member is after it, as after the other routed pages
                        activity!!.returnToMain()
                    }
                }
            } else {
                // Also reached by every button handled in the link loop, so those end with this
                // log line and a return to main after their page was started.
                AppLogger.error(TAG, "No action for button id $buttonId")
                (this.activity as MainActivity?)!!.returnToMain()
            }
        } else {
            (this.activity as MainActivity?)!!.returnToMain()
        }

    }

    /**
     * Opens the dialer on the care number for the login error dialogs, or shows a toast when no
     * dialer resolves. onLogin5004Call and onCommunicationMissingCall do the same with their own
     * numbers.
     */
    private fun onCallCareClick(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse(getString(R.string.tel_number_1_800_552_8159))
        val intent = Intent("android.intent.action.DIAL", uri)
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.signin_no_dialer), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Used by the offline dialog in routeLinks. Close still starts MyAccountActivity with request
     * code 1, so onActivityResult returns to main when that screen finishes.
     */
    private fun onStartActivityClick(intent: Intent, dialog: DialogInterface, which: Int) {
        startActivityForResult(intent, 1)
        dialog.dismiss()
    }

    private fun onCallCareClose(dialog: DialogInterface, which: Int) {}

    /**
     * Builds the consent page URL by appending the remote-config value consent_manage_data_url to
     * a fixed base. getString returns "" for an unset key, so in that case the base page itself
     * opens.
     */
    private fun openConsentPage() {
        val url = "https://www.pharmacy-portal.example/" + (this.mFirebaseRemoteConfig).getString("consent_manage_data_url")
        if (url != null) {
            openWebPage(url, this.mFirebaseRemoteConfig.getString("consent_web_view_title"), true)
        } else {
            if (isAdded()) {
                Toast.makeText(requireContext(), "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Shows the dialog that matches the login error code and, for 5001/5023, the error type.
    internal fun handleLoginError(errorCode: String, errorType: String, errorContent: String) {
        // Every error starts from an empty profile store. Only 5001 and 5023 go on to the
        // errorType table below; every other code shows its dialog and returns from inside the
        // when.
        this.clearSessionData()
        when (errorCode) {
            "5001", "5023" -> { }

            "5004" -> {
                val title = this.getString(R.string.error_title_login_5004)
                this.logLoginError(title, errorCode, "beneficiary-id")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_5004), this.getString(R.string.error_title_login_5004),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onLogin5004Call(dialog, which) },
                    { dialog, which -> onLogin5004Close(dialog, which) }
                )
                return
            }

            "7004" -> {
                val message = this.getString(R.string.error_message_login_7004)
                this.logLoginError(message, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_7004), this.getString(R.string.signin_update_contact_message),
                    this.getString(R.string.call_cvs_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCallCareClick(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
                return
            }

            "7029" -> {
                val message = this.getString(R.string.error_message_login_7029)
                this.logLoginError(message, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_7029), this.getString(R.string.signin_call_care_message),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCallCareClick(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
                return
            }

            "8003" -> {
                // 8003 with the exact type "Member Login is Blocked" shows the generic login
                // error. Any other 8003 type is treated as an expired plan.
                if (errorType == "Member Login is Blocked") {
                    DialogUtils.showLoginError(requireActivity(), errorCode, errorType)
                    this.logLoginError(errorType, errorCode, "handleMFAErrors")
                    return
                }
                val message = this.getString(R.string.error_message_expired_plan)
                this.logLoginError(message, errorCode, "beneficiary-id")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_expired_plan), this.getString(R.string.signin_expired_plan_message),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCallCareClick(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
                return
            }

            else -> {
                this.logLoginError(errorType, errorCode, "handleMFAErrors")
                DialogUtils.showLoginError(requireActivity(), errorCode, errorType)
                return
            }
        }

        val closeLabel = this.getString(R.string.Close)
        var title = ""
        var message = ""

        // Each error type either shows its own dialog here or fills title and message for the
        // shared dialog at the end. Types 3, 9, 2, 9.3 and unlisted types take the second route
        // and are logged a second time there with the message text.
        when (errorType) {
            "member.errortypes.10.UNPROCESSABLE_ENTITY", "member.errortypes.8.UNPROCESSABLE_ENTITY" -> {
                DialogUtils.showAccessibleDialog(
                    requireActivity(), this.getString(R.string.error_message_for_type10), this.getString(R.string.signin_check_username_message),
                    this.getString(R.string.label_find_username)
                )
                this.logLoginError(this.getString(R.string.error_message_for_type10), errorCode, "handleMFAErrors")
            }

            "member.errortypes.1.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.signin_communication_missing_title)
                this.logLoginError(errorMessage, errorCode, "beneficiary-id")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.signin_communication_missing_title), this.getString(R.string.signin_communication_missing_message),
                    this.getString(R.string.call_cvs_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCommunicationMissingCall(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
            }

            "member.errortypes.3.UNPROCESSABLE_ENTITY" -> {
                message = this.getString(R.string.error_message_login_5023)
                title = "Profile not found"
                this.logLoginError("Profile not found", errorCode, "handleMFAErrors")
            }

            "member.errortypes.7.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.under_age_error_message)
                this.logLoginError(errorMessage, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.under_age_error_message), this.getString(R.string.signin_under_age_call_message),
                    this.getString(R.string.call_cvs_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCallCareClick(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
            }

            "member.errortypes.9.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.error_message_login_5023_type9)
                this.logLoginError(errorMessage, errorCode, "beneficiary-id")
                title = this.getString(R.string.error_title_login_5023)
                message = this.getString(R.string.error_message_login_5023_type9)
            }

            "member.errortypes.9.4.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.signin_password_expired_title)
                this.logLoginError(errorMessage, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.signin_password_expired_title), this.getString(R.string.signin_password_expired_message),
                    this.getString(R.string.title_create_new_password), this.getString(R.string.Close),
                    { dialog, which -> openForgotPassword(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
            }

            "member.errortypes.4.UNPROCESSABLE_ENTITY", "member.errortypes.4.1.UNPROCESSABLE_ENTITY", "member.errortypes.4.2.UNPROCESSABLE_ENTITY" -> {
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_5023_type4), this.getString(R.string.signin_unlock_account_message),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCallCareClick(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
                this.logLoginError(this.getString(R.string.error_message_login_5023_type4), errorCode, "handleMFAErrors")
            }

            "Unprocessable Entity" -> {
                // The plain "Unprocessable Entity" type only shows a short toast and logs nothing.
                Toast.makeText(requireContext(), "un pro entry", Toast.LENGTH_SHORT).show()
            }

            "member.errortypes.11.UNPROCESSABLE_ENTITY" -> {
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_for_type11), this.getString(R.string.signin_register_message),
                    this.getString(R.string.label_go_to_registration), this.getString(R.string.Close),
                    { dialog, which -> goToRegistration(this, dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
                this.logLoginError(this.getString(R.string.error_message_for_type11), errorCode, "handleMFAErrors")
            }

            "member.errortypes.2.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.error_message_login_5023)
                this.logLoginError(errorMessage, errorCode, "beneficiary-id")
                title = this.getString(R.string.error_title_login_5023)
                message = this.getString(R.string.error_message_login_5023_type2)
            }

            "member.errortypes.6.UNPROCESSABLE_ENTITY" -> {
                // Type 6 carries its own text: errorContent is stored in UserProfileStore and
                // handleStoredErrorContent shows it in a BlockMessageFragment.
                UserProfileStore.getInstance().setErrorContent(errorContent)
                handleStoredErrorContent()
            }

            "member.errortypes.9.3.UNPROCESSABLE_ENTITY" -> {
                title = this.getString(R.string.signin_account_locked_title)
                message = this.getString(R.string.signin_account_locked_message)
                this.logLoginError(title, errorCode, "handleMFAErrors")
            }

            "member.errortypes.4.3.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.error_message_login_7029)
                this.logLoginError(errorMessage, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_7029), this.getString(R.string.signin_call_care_message),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCallCareClick(dialog, which) },
                    { dialog, which -> onCallCareClose(dialog, which) }
                )
            }

            else -> {
                title = this.getString(R.string.error_title_login_9999)
                message = this.getString(R.string.error_message_login_9999)
                this.logLoginError(this.getString(R.string.error_title_login_9999), errorCode, "handleMFAErrors")
            }
        }

        // Both strings must be non-empty. Branches that showed their own dialog leave them empty,
        // so no second dialog appears.
        if (title.length > 0 && message.length > 0) {
            this.logLoginError(message, errorCode, "handleMFAErrors")
            val context: Context = requireContext()
            DialogUtils.showMessageDialog(context, message, title, closeLabel)
        }
    }

    /**
     * Parses an ISO yyyy-MM-dd string into a LocalDate. Any other layout throws
     * DateTimeParseException, which is not caught here.
     */
    internal fun parseDateString(dateString: String): LocalDate {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        return LocalDate.parse(dateString, formatter)
    }

    private fun onLogin5004Call(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse(getString(R.string.tel_number_1_800_552_8149))
        val intent = Intent("android.intent.action.DIAL", uri)
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.signin_no_dialer), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With remember-me on, the field shows the masked user id when one is stored and falls back to
     * storedUsername otherwise. With it off, the field is emptied. onViewStateRestored calls this;
     * the no-argument restoreUsername further down is a separate overload.
     */
    private fun restoreUsername(storedUsername: String) {
        if (PreferencesHelper.getInstance().isRememberMe()) {
            if (!PreferencesHelper.getInstance().getMaskUserID().equals("", ignoreCase = true)) {
                getViewBinding().username.setText(PreferencesHelper.getInstance().getMaskUserID())
            } else {
                getViewBinding().username.setText(storedUsername)
            }
        } else {
            getViewBinding().username.setText("")
        }
    }

    private fun onLogin5004Close(dialog: DialogInterface, which: Int) {}

    private fun onCommunicationMissingCall(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse(getString(R.string.tel_number_1_800_552_8159))
        val intent = Intent("android.intent.action.DIAL", uri)
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.signin_no_dialer), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Starts the five state collectors from onCreate. Each runs in the fragment's lifecycleScope,
     * not the view's, so it keeps collecting across view recreation until the fragment is
     * destroyed. Calling this twice would register every collector twice.
     */
    private fun initViews() {
        // Each state collector is registered once in this sequence.
        observeLoginState()
        observeMemberInfo()
        observeMfaState()
        observeDeviceAuthState()
        observePatientPlanDetails()
    }

    /**
     * Handles the manual I90 sign-in reply. A 0000 reply whose inner status is 0000 and that
     * carries a non-empty access token stores that token, requests the patient record and, when
     * enabled, the consent data, then returns. An inner 0000 without a token, or an inner 0003,
     * becomes a LoginResponseModel pushed into the view model. Any other outer status does
     * nothing.
     */
    private fun handleAuthResponse(
        i90AuthResponse: I90AuthResponse,
        browserFingerPrintJson: String
    ) {
        if (i90AuthResponse.statusCode.equals("0000")) {
            if (i90AuthResponse.data?.response?.responseStatusCode == "0000") {
                i90AuthResponse.data?.response?.token?.access_token?.let {
                    if (it.isNotEmpty()) {
                        // The same token is written as the I90 access token, the saved access
                        // token, the member id, authToken, tokenId and the account-deletion token.
                        preferences.setI90AccessToken(it)
                        UserProfileStore.getInstance()
                            .saveAccessToken(i90AuthResponse.data.response.token!!.access_token)
                        UserProfileStore.getInstance()
                            .setMemberId(i90AuthResponse.data.response.token!!.access_token)
                        UserProfileStore.getInstance().authToken = it
                        UserProfileStore.getInstance().tokenId = it
                        SharedPreferencesManager.setStringInfo(
                            requireActivity(),
                            "account-deletion_access_token",
                            i90AuthResponse.data.response.token?.access_token
                        )
                        mfaViewModel.getPatientById(
                            "PBM_QL_PARTICIPANT_ID_TYPE",
                            "PBM_QL_PARTICIPANT_ID_TYPE",
                            MemberEventTracker.getDeviceId(requireContext()),
                            i90AuthResponse.data.response.token!!.access_token,
                            AppConfig.getAppConfig()
                        )
                        if (consentFlowEnabled) {
                            consentViewModel.getConsentData(
                                AppInfo.getDeviceId(requireActivity()),
                                i90AuthResponse.data.response.token?.access_token
                            )
                        }
                        return
                    }
                }
            }
            // Reached for inner status 0003, or for 0000 without a usable token. The token fields
            // fall back to "", and the model carries a flag that is set only for 0003.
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
                val experienceVersion = "v2"


                // The model is built only when the outer statusCode is non-null, so Result.success
                // may carry null. The browser-fingerprint JSON built by doManualI90Login goes in
                // base64-encoded as the last field, and the experience URL is assembled from
                // experienceVersion and the initiate-MFA experience id read above.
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
                // Hands the model to the view model as a success, the same call that
                // onEncryptedData makes with its reply.
                mfaViewModel.processVolleyLoginResponse(Result.success(loginResponseModel))
            }
        }
    }

    /**
     * Continues sign-in once member info has loaded: removes the progress dialog, saves the
     * remember-me token and merges accounts when required. A non-empty member token without an MFA
     * requirement finishes here by saving the user ids and the MFA token. Otherwise the MFA
     * component is launched on the main dispatcher, and this suspend function waits for that call
     * to return.
     */
    internal suspend fun onMemberInfoLoaded(LoginState: MFALoginViewModel.LoginState.Success) {
        requireActivity().removeDialog(progressDialogId)
        val sessionManager = SessionPreferenceWriter
        sessionManager.saveRememberMeToken(LoginState.data)
        // Handle member info response
        if (LoginState.data.accountMergedRequired != null && LoginState.data.accountMergedRequired!!) {
            LoginState.data.memberToken?.let {
                mergeMemberAccount(it)
            }
        }
        if (LoginState.data.memberToken?.isEmpty() == false && LoginState.data.memberToken != null && !LoginState.data.isMfaRequired) {
            // Empty or null masked ids and tokens leave the stored values untouched.
            if (!TextUtils.isEmpty(LoginState.data.maskUserId) && LoginState.data.maskUserId != null) {
                PreferencesHelper.getInstance().maskUserID = LoginState.data.maskUserId
            }

            if (!TextUtils.isEmpty(LoginState.data.aRememberMeToken) && LoginState.data.aRememberMeToken != null) {
                PreferencesHelper.getInstance()
                    .setRememberMeUserIdToken(LoginState.data.aRememberMeToken)
            }

            // The unmasked id is only filled in when none is stored and the stored username
            // differs from the masked id, so a remembered masked name is never saved as the real
            // one.
            if (TextUtils.isEmpty(PreferencesHelper.getInstance().unMaskUserID) && PreferencesHelper.getInstance().username != PreferencesHelper.getInstance().maskUserID) {
                PreferencesHelper.getInstance()
                    .setUnMaskUserID(PreferencesHelper.getInstance().username);
            }
            // The password is cleared from preferences and from the field before the MFA token is
            // saved.
            setPwdEmpty()
            sessionManager.saveMfaToken(LoginState.data.memberToken);
        } else {
            withContext(Dispatchers.Main) { launchMfaFlow(LoginState.data) }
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
     * The three dialer helpers here share one number and one no-dialer message; dialSupportLine is
     * the one the 5023 device dialog in handleMfaError uses.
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

    /**
     * Puts the username of the attempt (CURRENT_USERNAME) back into the field after a failure. The
     * binding and isAdded checks let late callbacks run it without touching a released view.
     */
    internal fun updateMessageText() {
        if (this.binding != null && getViewBinding() != null && isAdded) {
            getViewBinding().username.setText(getCurrentUsername())
        }
    }

    private fun openForgotPassword(dialog: DialogInterface?, which: Int) {
        val intent = Intent(activity, MFAForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * Forgot-username events: success and click differ only in the event name and the interaction
     * detail, and both count one interaction.
     */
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

    /**
     * Patient and client ids are attached only while the session is logged in, and the patient id
     * also needs the sensitive-data flag. The !! cast assumes a MainActivity host.
     */
    private fun trackChallengeSubmit() {
        val map = HashMap<String, Any>()
        map[CvsAnalyticsKey.CVS_PAGE_DETAIL.getName()] =
            AnalyticsTag.CVS_CHALLENGE_QUESTION_SUBMIT_DETAIL.getName()
        map[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getName()
        // Sensitivity + PII check for adobe tracking
        val cvsApplication = DorteviaApp.getAppContext() as DorteviaApp
        val tPController = (activity as MainActivity?)!!
        if (tPController.sessionManager.isLoggedIn()) {
            if (cvsApplication.appInfoResponse != null && cvsApplication.appInfoResponse
                    .isSensitiveDataEnabled && !PreferencesHelper.getInstance().patientId.equals("", true)
            ) {
                map[CvsAnalyticsKey.CVS_PATIENT_ID.getName()] =
                    PreferencesHelper.getInstance().patientId
            }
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

    /**
     * Login method 1 means touch id; setLoginMethod(1) is called when the fingerprint dialog opens
     * or device auth succeeds. Any other value is reported as standard.
     */
    private fun trackSignInCompleted() {
        val contextUserData = HashMap<String, Any>()
        contextUserData[CvsAnalyticsKey.CVS_LOGINATTEMPTS.analyticsName] = AnalyticsTag.LOGIN_ATTEMPTS.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.SIGN_IN_PAGE_DETAIL_COMPLETED.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_LOGIN_METHOD.analyticsName] = if((getActivity() as MainActivity?)!!.loginMethod == 1) AnalyticsTag.LOGIN_METHOD_TOUCH_ID.trackingValue else AnalyticsTag.LOGIN_METHOD_STANDARD.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_FORM_COMPLETE.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_FORM_NAME.analyticsName] = AnalyticsTag.FORM_NAME_SIGN_IN.trackingValue
        contextUserData[CvsAnalyticsKey.CVS_MCID.analyticsName] = AnalyticsTag.CVS_MID.trackingValue
        contextUserData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        AnalyticsTracker.track(AnalyticsEvent.SIGN_IN_COMPLETED.trackingName, contextUserData, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    /**
     * Sends the checked or unchecked remember-me event. The two differ only in page detail and
     * event name, and any exception while building them is swallowed.
     */
    private fun trackRememberMe(rememberMeState : Boolean){
        try{
            println("Adobe Remember Me State")
            // Creating context data
            val contextData = HashMap<String, Any>()
            contextData[CvsAnalyticsKey.CVS_PAGE.analyticsName] = AnalyticsTag.CVS_SIGN_IN_PAGE.trackingValue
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

    /**
     * Standard and touch-id focus events carry the same form fields and differ in login method;
     * only the standard one also adds the MCID.
     */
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
        // Increments the failure count kept per username while keeping the time of the first
        // failure. For example, "" or a single-part value becomes "1:<now in seconds>", and
        // "2:1000" becomes "3:1000". A stored count of 0 also restarts the timestamp, and a
        // non-numeric count throws NumberFormatException.
        val blockInfo = PreferencesHelper.getInstance().getBlockLoginInfo(getCurrentUsername())
        var currentTime = 0
        var timeStamp = ""

        if (!blockInfo.equals("", ignoreCase = true)) {
            // split(":") on "3:1000" gives ["3", "1000"]; only values with at least two parts are
            // read.
            val parts = blockInfo.split(":").toTypedArray()
            if (parts.size > 1) {
                timeStamp = parts[1]
                currentTime = Integer.parseInt(parts[0])
            }
        }
        if (currentTime == 0) {
            timeStamp = "" + System.currentTimeMillis() / 1000
        }
        currentTime++
        PreferencesHelper.getInstance().setBlockLoginInfo(
            getCurrentUsername(),
            currentTime.toString() + ":" + timeStamp
        )
    }

    /**
     * Reports sign-in success with the login method read from the host, as trackSignInCompleted
     * does. The !! cast throws when no MainActivity is attached.
     */
    private fun trackSignInSuccess() {
        println("Adobe Track Action for Signin Success")
        val contextData = HashMap<String, Any>()
        contextData[CvsAnalyticsKey.CVS_LOGIN_SUCCESS.analyticsName] = AnalyticsTag.FORM_START_1.trackingValue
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

    /**
     * Completes biometric sign-in after getAuthToken. With secure biometrics on, the stored
     * ciphertext is decrypted with the prompt's cipher and must equal the API secret, or the
     * attempt stops after tracking an error. The method then decrypts the stored
     * device-registration values, builds a dynamic password and sends it with
     * mfaViewModel.authenticateDevice. Any exception is tracked and logged.
     */
    private fun handleBiometricResult(result: BiometricPrompt.AuthenticationResult?) {
        try {
            if (PreferencesHelper.getInstance().secureBiometricEnabled) {
                val manager = CryptographyManager()

                if (result != null) {
                    result.cryptoObject?.cipher?.let { cipher ->
                        val ciphertextWrapper = PreferencesHelper.getInstance().cipherTextWrapper

                        val rawPassword = ciphertextWrapper?.ciphertext?.let { ciphertext ->
                            manager.decryptData(ciphertext, cipher)
                        }

                        if (requireActivity().application != null) {
                            if (rawPassword != DorteviaApp.getApiSecret()) {
                                trackSignInErrorAction("Biometric Exception thrown here")
                                Log.e(TAG, "Biometric Exception thrown here")
                                return
                            }
                        }
                    }

                }

            }
            // Counted as a completed sign-in before the device request is built.
            trackSignInCompleted()
            val encryption = CVSEncryption()
            val apiSecretKey = preferences!!.getAppInfoValue("apiSecret")

            incrementalKey = encryption.decryptFromURL(PreferencesHelper.getInstance().incrementalKey, apiSecretKey)
            registrationId = encryption.decryptFromURL(PreferencesHelper.getInstance().registrationID, apiSecretKey)
            registrationKey = encryption.decryptFromURL(PreferencesHelper.getInstance().registrationKey, apiSecretKey)
            randomKey = encryption.decryptFromURL(PreferencesHelper.getInstance().randomKey, apiSecretKey)


            // Proceeds when any one of the four values is non-empty. Integer.parseInt then throws
            // for an empty key, and the catch below ends the attempt.
            if (!TextUtils.isEmpty(incrementalKey) || !TextUtils.isEmpty(registrationId) ||
                    !TextUtils.isEmpty(registrationKey) || !TextUtils.isEmpty(randomKey)) {

                // Dynamic password = randomKey + incrementalKey as integers, for example "1200"
                // and "34" give "1234".
                val dynamicPasswordData = (Integer.parseInt(randomKey) + Integer.parseInt(incrementalKey)).toString()

                // The timestamp uses the EST zone and "hh", a 12-hour clock with no AM/PM marker,
                // so 14:05 is written as 02:05.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("EST")
                val xConsumerCustomDate = sdf.format(Date())

                // The AES-256 ciphertext is URL-encoded and followed by a comma and the timestamp,
                // so the value reads "<encoded>,<timestamp>".
                val encryptedPassword = URLEncoder.encode(CVSEncryption.encryptDataWithAES256(dynamicPasswordData, registrationKey), "UTF-8") +
                        ",$xConsumerCustomDate"

                // Shows the dialog keyed by buttonId; observeDeviceAuthState removes it by the
                // same id on success and on error.
                showDialogById(buttonId)
                val authenticateDeviceData = AuthenticateDeviceData(getCurrentUsername()
                        , "login"
                        , "dynamicPassword"
                        , "pbm", MemberEventTracker.getDeviceId(requireActivity())
                        , ""
                        , registrationId
                        , encryptedPassword
                        , UserProfileStore.getInstance().i90Bfp
                        , sessionStartTime = xConsumerCustomDate)
                val authenticateDevice = AuthenticateDevice(authenticateDeviceData)
                val authenticateDeviceRequestModel = AuthenticateDeviceRequestModel(authenticateDevice)

                val xSource = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
                val biometricsExpId = PreferencesHelper.getInstance().getAppInfoValue("biometricsExpId")

                mfaViewModel.authenticateDevice(authenticateDeviceRequestModel = authenticateDeviceRequestModel
                        , visitorID = MemberEventTracker.getDeviceId(requireActivity())
                        , clientFingerPrintID = MemberEventTracker.getDeviceId(requireActivity())
                        , xApiKey = xSource
                        , expId = biometricsExpId)

            }
        } catch (e: Exception) {
            trackSignInErrorAction("callAuthenticateDeviceMfa exception " + e.message)
            Log.e(TAG, "error occurred at " + e.message)
        }

    }

    private fun trackNotNowClick() {
        val data = HashMap<String, Any>()

        data[CvsAnalyticsKey.CVS_ACTION.getAnalyticsName()] = AnalyticsTag.CVS_NOT_NOW_CLICK.getTrackingValue()
        data[CvsAnalyticsKey.CVS_INTERACTIONS.getAnalyticsName()] = 1
        data[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName()] = AnalyticsTag.CVS_NOT_NOW_CLICK.getTrackingValue()

        data[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName()] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue()

        AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_NOT_NOW_CLICK.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE)

    }

    /**
     * Calls authenticateMember with the guest token after refreshing the per-username failure
     * record stored as "count:epochSeconds". A record at least 1800 seconds old is deleted; for
     * example "5:1000" read at 2900 is 1900 seconds old and is removed. Every branch then calls
     * authenticateMember when a reply exists, whatever its status code; a null reply ends the
     * flow. Non-numeric parts throw NumberFormatException.
     */
    private fun handleGuestToken(response: I90GuestTokenResponse?) {
        val string = StringBuilder()
                .append("GuestAuthTokenResponse response: ")
                .append(response)
        if (!PreferencesHelper.getInstance().getBlockLoginInfo(getCurrentUsername()).equals("", ignoreCase = true)) {
            // Stored as "<failed count>:<epoch seconds>"
            val blockLogin = PreferencesHelper.getInstance().getBlockLoginInfo(getCurrentUsername())
            val blockLocked = blockLogin.split(":").toTypedArray()
            if (blockLocked.size > 1) {
                val epocTime = blockLocked[1].toInt()
                var failedCount = blockLocked[0].toInt()
                val time = System.currentTimeMillis() / 1000
                val timeBlocked = time - epocTime
                // The block expires after 30 minutes
                if (timeBlocked >= 1800L) {
                    PreferencesHelper.getInstance().deleteBlockLoginInfo(getCurrentUsername())
                    failedCount = 0
                }

                if (failedCount < 5) {

                    response?.let {
                        authenticateMember(it.access_token)
                    }
                }else {
                    response?.let {
                        authenticateMember(it.access_token)
                    }
                }

            }else{
                response?.let {
                    authenticateMember(it.access_token)
                }
            }

        }else{
            response?.let {
                authenticateMember(it.access_token)
            }
        }

    }

    /**
     * Shows the dialog for a failed MFA verification. 5023 type 2 is an unknown user with a
     * forgot-username action, and 5023 type 4 is a locked account whose button dials support.
     * Every other code or type gets DialogUtils' generic login error. Each case is logged under
     * mfa_verification.
     */
    internal fun handleAuthError(errorCode: String, errorType: String){
        if (errorCode == "5023") {
            if (errorType == "member.errortypes.2.UNPROCESSABLE_ENTITY") {
                logLoginError(getString(R.string.invalid_user_error_message), errorCode, "mfa_verification")
                DialogUtils.showAccessibleDialog(requireContext(),
                        getString(R.string.invalid_user_error_message),
                        getString(R.string.message_dialog_we_are_having_trouble_signing_you),
                        getString(R.string.label_forgot_username))
            } else if (errorType == "member.errortypes.4.UNPROCESSABLE_ENTITY") {
                logLoginError(getString(R.string.user_locked_error_message), errorCode, "mfa_verification")
                DialogUtils.showConfirmDialog(requireContext(),
                        getString(R.string.user_locked_error_message),
                        getString(R.string.your_account_has_been_locked_please_call),
                        getString(R.string.label_support_number), getString(R.string.Close),
                        { _, _ ->
                            val phoneNum = this@LoginFragment.getString(R.string.tel_number)
                            // The intent is resolved first, so startActivity is only called when a
                            // dialer exists; otherwise a toast is shown.
                            val permission1 = Uri.parse(phoneNum)
                            val intent = Intent(Intent.ACTION_DIAL, permission1)
                            if (intent.resolveActivity(
                                            this@LoginFragment.requireActivity().packageManager) != null) {
                                startActivity(intent)
                            } else {
                                Toast.makeText(this@LoginFragment.requireContext(),
                                        getString(R.string.call_permission_denied),
                                        Toast.LENGTH_SHORT).show()
                            }
                        },
                        { di, i ->
                            onDialogButtonClick(di,
                                    i)
                        })
            } else {
                DialogUtils.showLoginError(requireContext(), errorCode, errorType)
                logLoginError(errorType, errorCode, "mfa_verification")
            }

        }else{
            DialogUtils.showLoginError(requireContext(), errorCode, errorType)
            logLoginError(errorType, errorCode, "mfa_verification")
        }
    }

    /**
     * Page event for a fingerprint error. The code goes in as the site error message, and the
     * state-city-IP value is added only with the sensitive-data flag. The cast assumes a
     * MainActivity host.
     */
    private fun trackTouchIdError(errorCode: String) {
        println("Adobe Fingerprint Recruit Dialog")
        val data = HashMap<String, Any>()

        data[CvsAnalyticsKey.CVS_PAGE.getAnalyticsName()] = AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue()

        if ((activity as MainActivity).sessionManager.isLoggedIn()) {
            data[CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName()] = AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue()
        } else {
            data[CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName()] = AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue()
        }

        data[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName()] = AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue()
        data[CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName()] = AnalyticsTag.CVS_PLATFORM.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName()] = AnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName()] = AnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName()] = AnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName()] = AnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName()] = AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue()

        data[CvsAnalyticsKey.CVS_MCID.getAnalyticsName()] = AnalyticsTag.CVS_MID.getTrackingValue()


        val envArray = resources.getStringArray(R.array.env_list)
        data[CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName()] = envArray[PreferencesHelper.getInstance().envPosition]
        data[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName()] = AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue()
        val configJsonHiltApplication = DorteviaApp.getAppContext() as DorteviaApp
        if(configJsonHiltApplication.appInfoResponse != null){
            if (configJsonHiltApplication.appInfoResponse.isSensitiveDataEnabled) {
                data[CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName()] = AnalyticsTracker.getStateCityIp(activity)
            }
        }

        data[CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName()] = AnalyticsTag.FORM_START_1.getTrackingValue()
        data[CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName()] = errorCode
        data[CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName()] = Build.MANUFACTURER + " " + Build.MODEL


        AnalyticsTracker.trackPageEvent(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE)

    }

    /**
     * Requests the account merge with the member token and the access token as an "access_token="
     * form value, after starting a performance trace. A null token skips the request, and
     * exceptions are only printed and logged.
     */
    private fun mergeMemberAccount(memberToken: String?) {
        try {
            val accessToken = "access_token=" + UserProfileStore.getInstance().accessToken
            CvsPerformanceImpUtil.startFirebaseTrace("sit2.example/api/consolidate/member/v1/account")
            if (memberToken != null) {
                mfaViewModel.mergeAccount(memberToken, accessToken)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("MemeberTokenNull", Unit.toString())
        }
    }

    /**
     * Tracks a sign-in error as an event keyed by analytics names. Patient and client ids are
     * added only with the sensitive-data flag, and any exception while building the map is
     * swallowed. trackSignInErrorAction below sends a similar set keyed by getName() as an action,
     * without the try.
     */
    fun trackSignInError(errorMessage: String) {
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
            contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), sEnvStringArray
                    .get(PreferencesHelper.getInstance().getEnvPosition()))

            val application = DorteviaApp.getAppContext()
            // The application context is cast to DorteviaApp to reach the app info response; a
            // different application class would throw here, and that exception is caught below.
            val appConfig = application as DorteviaApp
            if(appConfig.getAppInfoResponse()!=null && appConfig.getAppInfoResponse().isSensitiveDataEnabled()){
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
            AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_ERROR.trackingName, contextData,
                    AnalyticsTracker.AnalyticsProvider.ADOBE)
        } catch (e: Exception) {

        }
    }

    // ── Sign-in error analytics ───────────────────────────────────────────────

    fun trackSignInErrorAction(errorMessage: String) {
        // Builds the sign-in error action map keyed by getName(), with the environment from
        // env_list[envPosition]. It also clears fingerprintShown, so after any tracked error the
        // fingerprint dialog no longer counts as showing.
        val data = HashMap<String, String>()
        data[CvsAnalyticsKey.CVS_PAGE.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE_ERROR.getName()
        data[CvsAnalyticsKey.CVS_PLATFORM.getName()] = AnalyticsTag.CVS_PLATFORM.getName()
        data[CvsAnalyticsKey.CVS_SUBSECTION1.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        data[CvsAnalyticsKey.CVS_SUBSECTION2.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        data[CvsAnalyticsKey.CVS_SUBSECTION3.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        data[CvsAnalyticsKey.CVS_SUBSECTION4.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        data[CvsAnalyticsKey.CVS_PAGE_DETAIL.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE_DETAIL_ERROR.getName()
        data[CvsAnalyticsKey.CVS_SITE_ERROR.getName()] = AnalyticsTag.FORM_START_1.getName()
        data[CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getName()] = errorMessage
        data[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] = AnalyticsTag.CVS_NOT_LOGIN_STATE.getName()
        data[CvsAnalyticsKey.CVS_MCID.getName()] = AnalyticsTag.CVS_MID.getName()
        val envList = resources.getStringArray(R.array.env_list)
        data[CvsAnalyticsKey.CVS_ENVIRONMENT.getName()] = envList[PreferencesHelper.getInstance().envPosition]
        val app = DorteviaApp.getAppContext() as DorteviaApp
        data[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] = AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getName()
        data[CvsAnalyticsKey.CVS_DEVICE_VERSION.getName()] = Build.MANUFACTURER + " " + Build.MODEL
        AnalyticsTracker.trackAction(AnalyticsEvent.SIGN_IN_ERROR.getName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE)
        fingerprintShown = false
    }

    /**
     * Dialog click listener
     */
    private fun onDialogButtonClick(dialog: DialogInterface, whichButton: Int) {

    }

    /**
     * Page event for the challenge question. The patient id needs a logged-in session plus the
     * sensitive-data flag, and the client id needs only the session. The casts assume a
     * MainActivity host.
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
        val isLogedinstatus = (activity as MainActivity)
                .sessionManager.isLoggedIn()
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
     * Clears every value in UserProfileStore. It is called before each new attempt and after most
     * failures, so tokens and status codes from an earlier try are not read back.
     */
    private fun clearSessionData() {
        UserProfileStore.getInstance().clearAll()
    }

    /**
     * An inactive member is refused with the deactivated-account dialog when the host is a
     * MainActivity; other hosts only get the false result.
     */
    internal fun isMemberInfoValid(memberInfo: MemberInfo2): Boolean {
        if (!memberInfo.isActive) {
            if (activity is MainActivity) {
                (activity as MainActivity).showErrorDialog(R.string.err_msg_account_deactivate)
            }
            return false
        }
        return true
    }

    /**
     * Challenge-question error page event. Its message is the text from handleValidateAnswers,
     * such as "<status>_validateAnswers_<mismatch message>".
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

    /**
     * Checks the device status with the MFA token and the digital fingerprint. With a stored zip
     * code, member info is fetched and PostSuccessCallback continues. Without one, the session
     * starts with no links, the form is re-enabled and the host is told through onComplete. Errors
     * hide the loader, remove the dialog and also end with onComplete.
     */
    private fun loginWithMfa(mfaToken: String, digitalFingerPrint: String, beneficiaryId: String?) {
        JpmcServiceManager.getInstance()
            .checkDevicesStatus(activity, mfaToken, digitalFingerPrint, object : ResponseCallback<Boolean> {
                override fun onResponse(result: Boolean?) {
                    val zipCode = UserProfileStore.getInstance().zipCode
                    if (!TextUtils.isEmpty(zipCode)) {
                        val memberInfoCallback = PostSuccessCallback(this@LoginFragment, beneficiaryId ?: "")
                        JpmcServiceManager.getInstance().getMemberInfo(activity, zipCode, memberInfoCallback)
                    } else {
                        val application = requireActivity().application as DorteviaApp
                        // Minutes to milliseconds: errorCode 10 gives 10 * 60 * 1000 = 600000.
                        application.sessionManager.startSession(ArrayList<Any>(), "Welcome", (errorCode * 60 * 1000).toLong())
                        requireActivity().removeDialog(buttonId)
                        setFieldsEnabled(true, true, true)
                        val mainActivity = activity as MainActivity?
                        mainActivity!!.loginSuccess = false
                        listener!!.onComplete()
                    }
                }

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

    /**
     * Refuses a member whose isFuturePlan is exactly the string "true" (case-sensitive), showing
     * the early-registrant dialog when the host is a MainActivity. Any other value, including
     * null, passes.
     */
    internal fun checkFuturePlanAccess(memberData: MemberInfoJwtResponse): Boolean {
        if (memberData.detail?.memberInfo?.isFuturePlan == "true") {
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                mainActivity.showErrorDialog(R.id.dialog_early_registrant)
            }
            return false
        }

        return true
    }

    /**
     * Sign-in page state event. The login state first follows session validity and is then
     * overwritten by the remembered or not-remembered value, so only the registration state keeps
     * the session-based value.
     */
    private fun sendSignInPageAnalytics() {
        val attributesMapNew = HashMap<String, String>()
        attributesMapNew[CvsAnalyticsKey.CVS_PAGE.getName()] = AnalyticsTag.CVS_SIGN_IN_PAGE.getName()
        val sessionManager = (activity as MainActivity?)!!.sessionManager
        if (sessionManager.isSessionValid()) {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] = AnalyticsTag.CVS_LOGIN_STATE.getName()
            attributesMapNew[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] =
                AnalyticsTag.CVS_REGISTRATION_STATE.getName()
        } else {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] = AnalyticsTag.CVS_NOT_LOGIN_STATE.getName()
            attributesMapNew[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] =
                AnalyticsTag.CVS_UN_REGISTRATION_STATE.getName()
        }
        if (PreferencesHelper.getInstance().isRememberMeState) {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] =
                AnalyticsTag.CVS_LOGIN_STATE_REMEMBERED.getName()
        } else {
            attributesMapNew[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] =
                AnalyticsTag.CVS_LOGIN_STATE_NOT_REMEMBERED.getName()
        }
        val dorteviaApp = DorteviaApp.getAppContext() as DorteviaApp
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

    /**
     * Runs authenticateMember through apiClient with the stored username and password. A reply
     * removes the buttonId dialog, records the elapsed seconds rounded up to two decimals, sets
     * the primary member id and passes a non-null result to handleMfaCheck. An error re-shows the
     * username, removes the dialogs and re-enables the form with the sign-in error.
     */
    private fun checkConsent() {
        apiClient!!.authenticateMember(getCurrentUsername(), currentPassword, this@LoginFragment, object :ResponseCallback<Boolean>{
            override fun onResponse(p0: Boolean?) {
                requireActivity().removeDialog(buttonId)
                val df = getDecimalFormat()!!
                df.roundingMode = RoundingMode.CEILING
                if (activity as MainActivity?!=null) {
                    // For example, 1231 ms after loginStartTime gives 1.231, formatted with
                    // CEILING as "1.24".
                    val timeTakenToComplete = (System.currentTimeMillis() - (activity as MainActivity).loginStartTime).toDouble() / DateUtils.SECOND_IN_MILLIS
                    val formattedDouble = df.format(timeTakenToComplete)
                    UserProfileStore.getInstance().loginTime = formattedDouble
                }
                // An empty beneficiaryId falls back to the line of business as the primary member
                // id.
                UserProfileStore.getInstance().setPrimaryMemberId(beneficiaryId.ifEmpty { UserProfileStore.getInstance().lineOfBusiness })
                // The response is forwarded only when non-null; the dialog removal and the timing still
                // run for a null result.
                if (p0 != null) {
                    handleMfaCheck(p0, lastMessage ?: "")
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                updateMessageText()
                requireActivity().removeDialog(buttonId)
                hideLoader()
                trackLocalyticsEvent(ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(),
                    ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(), EventName.SIGN_IN_START.getName())
                updateLoginUi(true, true, true, R.id.dialog_signin_error)
                requireActivity().removeDialog(buttonId)
            }
        })
    }

    /**
     * Finishes sign-in: stores the client id and username, sets the login status and sends the
     * success analytics with remember state, retry count and a time bucket. With a MainActivity
     * host it also starts RefreshService, routes through routeLinks, removes the progress dialogs,
     * re-enables the form, marks the session active, saves remember-me and starts the session with
     * the links.
     */
    fun onSignInSuccess(
        activeLinks: ArrayList<*>,
        currentClientId: String,
        loginFragment: LoginFragment,
        memberId: String
    ) {
        setClientId(currentClientId)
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

        signInSuccessfullLocalytics[ParamKey.SIGNIN_RETRY_ATTEMPTS.getName()] = "" + PreferencesHelper.getInstance().loginAttemptsCount
        var seconds = 0
        if (activity != null && activity is MainActivity) {
            // Whole seconds rounded up; for example 1500 ms gives 2, which getTimeRangeAttribute
            // buckets as 1 to 15.
            seconds = Math.ceil((System.currentTimeMillis() - (activity as MainActivity).loginStartTime).toDouble() / 1000).toInt()
        }
        signInSuccessfullLocalytics[ParamKey.TIME_SPENT.getName()] = getTimeRangeAttribute(seconds)
        AnalyticsTracker.trackEvent(
            EventName.SIGN_IN_SUCCESSFULL.getName(),
            signInSuccessfullLocalytics,
            AnalyticsTracker.AnalyticsProvider.LOCALYTICS
        )

        BaseActivity2.isLoginSuccess = true
        setClientId(currentClientId)
        PreferencesHelper.getInstance().setFirstTimePhotoUser(true)
        PreferencesHelper.getInstance().setPhotoTipsFirstTime(true)
        if (activity is MainActivity) {
            // Sign-in success is tracked before any routing, so it is counted even when the user is
            // sent back to main (a tile tap of a member already signed in routes too, but is no sign-in).
            trackSignInSuccess()
            // Starting a service can throw, for instance an IllegalStateException when the app is
            // in the background on newer Android versions. Any exception is ignored so sign-in
            // continues.
            try {
                requireActivity().startService(Intent(loginFragment.activity, RefreshService::class.java))
            } catch (e: Exception) {
            }
            // With consent enabled, routing runs inside collectLatest for each value that
            // consentState emits, so a later emission routes the member again. Without consent,
            // routing runs once, directly.
            if (consentFlowEnabled) {
                lifecycleScope.launch {
                    consentViewModel.consentState.collectLatest {
                        routeLinks(activeLinks as ArrayList<LinkContainer>, loginFragment.activity as MainActivity?, memberId)
                    }
                }
            } else {
                routeLinks(activeLinks as ArrayList<LinkContainer>, loginFragment.activity as MainActivity?, memberId)
            }
            requireActivity().removeDialog(R.id.dialog_member_info_progress)
            requireActivity().removeDialog(R.id.dialog_challenge_progress)
            getViewBinding().username.isEnabled = true
            getViewBinding().password.isEnabled = true
            getViewBinding().btnLogin.isEnabled = true
            val application = requireActivity().application as DorteviaApp
            application.sessionManager.setSessionActive(true)
            PreferencesHelper.getInstance().setUserLoggedOut(false)
            PreferencesHelper.getInstance().setRememberMeState(loginFragment.rememberMe)
            val dorteviaApp = requireActivity().application as DorteviaApp
            // The session gets the same list that routeLinks extends with its default entries.
            dorteviaApp.sessionManager.startSession(activeLinks, "Welcome", (errorCode * 60 * 1000).toLong())
            OrdersCache.getInstance().setOrders(null)
        }
    }

    // ── Login ─────────────────────────────────────────────────────────────────

    private fun loginWithAccessToken(accessToken: String) {
        // Encrypts the stored password for the selected environment and sends the manual I90 login
        // with the guest access token; a new LoginController is created for this fragment on every
        // call.
        loginController = LoginController(requireActivity(), this)
        // The user ID is remembered only when the stored masked ID belongs to the entered
        // user name and a remember-me token is present.
        val rememberUserId = PreferencesHelper.getInstance().getMaskUserID() == getCurrentUsername()
                && PreferencesHelper.getInstance().isRememberMe()
                && PreferencesHelper.getInstance().getRememberMeUserIdToken().isNotEmpty()
        // JoseEncryptor takes the environment name from env_list[envPosition], so the ciphertext
        // depends on which environment is selected.
        val encryptor = JoseEncryptor()
        val envList = requireActivity().resources.getStringArray(R.array.env_list)
        val env = envList[PreferencesHelper.getInstance().envPosition]
        doManualI90Login(rememberUserId, encryptor.encrypt(currentPassword, env), accessToken)
    }

    // ── MFA Launcher ──────────────────────────────────────────────────────────

    /**
     * Stores the tokens from the login response and shows the MFA component.
     */
    private fun launchMfaFlow(response: LoginResponseModel) {

        // Step 1 — clear password field
        setPwdEmpty()

        // Step 2 — persist maskUserId and rememberMe token
        if (!TextUtils.isEmpty(response.maskUserId) && response.maskUserId != null) {
            PreferencesHelper.getInstance().setMaskUserID(response.maskUserId)
        }
        if (!TextUtils.isEmpty(response.aRememberMeToken) && response.aRememberMeToken != null) {
            PreferencesHelper.getInstance().setRememberMeUserIdToken(response.aRememberMeToken)
        }
        // The access token is kept under account-deletion_access_token, as in the other sign-in
        // paths.
        SharedPreferencesManager.setStringInfo(
            requireActivity(),
            "account-deletion_access_token",
            response.accessToken
        )

        // Step 3 — gather all parameters before constructing MFAUser
        val i90ApiKey                = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
        // All experience ids and API keys come from the app-info values stored in preferences,
        // read when the flow starts.
        val generateOtpExperienceId  = PreferencesHelper.getInstance().getAppInfoValue("generateOtpExperienceId")
        val validateOtpExperienceId  = PreferencesHelper.getInstance().getAppInfoValue("validateOtpExperienceId")
        val mfaManualId              = PreferencesHelper.getInstance().getAppInfoValue("mfaXApiKey")
        val accessToken              = response.accessToken
        val jsessionId               = response.browserFingerprint
        val deviceIdFingerPrint      = AppInfo.getDeviceId(requireActivity())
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
        // OTP generation and validation reuse the API key and the device id. The token goes in as
        // a Bearer value, and validation also receives it as an access_token= form value.
        val genOtpDetails = GenOtpUserData(
            urlForOtp,
            generateOtpExperienceId,
            initializeDetails.xApiKey,
            AppInfo.getDeviceId(requireActivity()),
            "Bearer ${response.accessToken}",
            "pbm"
        )

        // Step 6 — construct ValidateOtpData
        val urlForValidateOtp = "https://www.rx-benefits.example/api/client/experience/v2/load/$validateOtpExperienceId"
        val validateOtpData = ValidateOtpData(
            urlForValidateOtp,
            validateOtpExperienceId,
            initializeDetails.xApiKey,
            AppInfo.getDeviceId(requireActivity()),
            "Bearer ${response.accessToken}",
            "access_token=${response.accessToken}"
        )

        // Step 7 — construct MFAUser
        val xAcfSensorData = AppConfig.getAppConfig()

        val mfaUser = MFAUser(
            response.firstName ?: "",
            6,
            response.mfaOTPSessionKey ?: "",
            "https://www.rx-benefits.example/api/user/security/v2/mfa/",
            mfaManualId,
            response.communicationDetailsMap(),
            "prod",
            initializeDetails,
            genOtpDetails,
            validateOtpData,
            false,
            xAcfSensorData
        )

        // Step 8 — launch MFA
        val aMFAComponent = MFAComponent.initialize()
        // The component gets the launcher registered at construction, whose callback is
        // onMfaResult.
        aMFAComponent.addMFAResultLauncher(resultLauncher)
        aMFAComponent.showMFAComponent(requireActivity(), mfaUser, true, true)
    }

    // ── Analytics ─────────────────────────────────────────────────────────────

    private fun trackIceUserExperience() {
        // Tags the member as ICE or non-ICE depending on whether ICE is enabled after login.
        val app = DorteviaApp.getAppContext() as DorteviaApp
        val data = HashMap<String, String>()
        val value = (if (app.getIceUtil().isIceEnabledAfterLogin()) ActionLabel.ICE
                    else ActionLabel.NON_ICE).getName()
        data[ParamKey.USER_TYPE_ICE.getName()] = value
        AnalyticsTracker.trackEvent(EventName.CONVERSION_USER_EXPERIENCE.getName(), data, AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
    }

    /**
     * Sends the member login event with a login-info map and a device-info map. A missing last
     * location is sent as the strings "0.0" rather than as doubles. The login type follows
     * loginMethod, where 1 means touch id, and any exception is only logged.
     */
    private fun trackLoginEvent() {
        val loginInfoMap = HashMap<String, Any>()
        val deviceInfoMap = HashMap<String, Any>()
        try {
            loginInfoMap[EventField.APP_NAME.getName()] = analytics2.EventName.CMK_APP.getName()
            loginInfoMap[EventField.EVENT_NAME.getName()] = analytics2.EventName.LOGIN_EVENT.getName()
            loginInfoMap[EventField.CHANNEL_TYPE.getName()] = analytics2.EventName.CHANNEL_TYPE_VALUE.getName()
            loginInfoMap[EventField.CLIENT_VERSION.getName()] = resources.getString(R.string.app_version_name)
            loginInfoMap[EventField.CHANNEL_ID.getName()] = AnalyticsTracker.getIPAddress(true)
            loginInfoMap[EventField.DEVICE_TYPE.getName()] = analytics2.EventName.DEVICE_TYPE_VALUE.getName()
            loginInfoMap[EventField.IP_ADDRESS.getName()] = AnalyticsTracker.getIPAddress(true)
            loginInfoMap[EventField.OS_VERSION.getName()] = android.os.Build.VERSION.RELEASE
            loginInfoMap[EventField.TIME_ZONE.getName()] = MemberEventTracker.getTimeZone()
            loginInfoMap[EventField.DEVICE_ID.getName()] = MemberEventTracker.getDeviceId(requireActivity().applicationContext)
            loginInfoMap[EventField.DEVICE_MODEL.getName()] = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
            loginInfoMap[EventField.AUTH_TYPE.getName()] = analytics2.EventName.AUTH.getName()
            loginInfoMap[EventField.TOKEN_ID.getName()] = UserProfileStore.getInstance().authToken
            loginInfoMap[EventField.TRACK_ID.getName()] = UserProfileStore.getInstance().authToken
            val location = MemberEventTracker.getLastLocation(requireActivity().applicationContext)
            if (location != null) {
                loginInfoMap[EventField.LATITUDE.getName()] = location.latitude
                loginInfoMap[EventField.LONGITUDE.getName()] = location.longitude
            } else {
                loginInfoMap[EventField.LATITUDE.getName()] = "0.0"
                loginInfoMap[EventField.LONGITUDE.getName()] = "0.0"
            }
            deviceInfoMap[EventField.REMEMBERME_FLAG.getName()] = PreferencesHelper.getInstance().isRememberMe()
            deviceInfoMap[EventField.CARRIER_NAME.getName()] = MemberEventTracker.getCarrierName(requireActivity().applicationContext)
            deviceInfoMap[EventField.NETWORK_TYPE.getName()] = MemberEventTracker.getNetworkType()
            deviceInfoMap[EventField.DISPOSITION_CODE.getName()] = analytics2.EventName.DEFAULT_DISPOSITIONCODE.getName()
            deviceInfoMap[EventField.DISPOSITION_DESC.getName()] = analytics2.EventName.DEFAULT_DISPOSITIONDESC.getName()
            deviceInfoMap[EventField.DISPOSITION_REFID.getName()] = PreferencesHelper.getInstance().getLoginRefId()
            deviceInfoMap[EventField.DEVICE_TYPE.getName()] = analytics2.EventName.DEVICE_TYPE_VALUE.getName()
            deviceInfoMap[EventField.OS.getName()] = analytics2.EventName.ANDROID.getName()
            deviceInfoMap[EventField.APP_NAME.getName()] = analytics2.EventName.CMK_APP.getName()
            deviceInfoMap[EventField.SIGNAL_STRENGTH.getName()] = MemberEventTracker.getSignalStrength(requireActivity().applicationContext)
            deviceInfoMap[EventField.NETWORK_GENERATION.getName()] = MemberEventTracker.getNetworkGeneration(requireActivity().applicationContext)
            val loginMethod = (activity as MainActivity?)!!.loginMethod
            if (loginMethod == 1) {
                deviceInfoMap[EventField.LOGIN_TYPE.getName()] = analytics2.EventName.LOGIN_TYPE_TOUCH_ID.getName()
            } else {
                deviceInfoMap[EventField.LOGIN_TYPE.getName()] = analytics2.EventName.LOGIN_TYPE_REGULAR.getName()
            }
            deviceInfoMap[EventField.LOGIN_DURATION.getName()] = mfaCallUserName
            MemberEventTracker.getInstance().sendMemberEvent(requireActivity().applicationContext, loginInfoMap, deviceInfoMap)
        } catch (e: Exception) {
            Log.e(TAG, "error occurred at " + e.message)
        }
    }

    /** Observe member info API state. */
    private fun observeMemberInfo() {
        // Collects member-info states into MemberInfoStateCollector, bound to this fragment, for
        // the fragment's lifetime.
        lifecycleScope.launch {
            mfaViewModel.fetchMemberInfoState.collect(MemberInfoStateCollector(this@LoginFragment))
        }
    }

    private fun observePatientPlanDetails() {
        // Collects plan-detail states into PlanDetailsStateCollector, bound to this fragment, for
        // the fragment's lifetime.
        lifecycleScope.launch {
            mfaViewModel.getPatientPlanDetailsByIdState.collect(PlanDetailsStateCollector(this@LoginFragment))
        }
    }

    /**
     * Decides what follows the authenticate-member reply. True, with status 0000 and a non-empty
     * MFA token, saves remember-me and continues with loginWithMfa. True otherwise clears the
     * profile and lets handleLoginResponse pick a dialog. False clears the profile, tracks the
     * failure, empties the stored MFA bypass token and re-enables the form.
     */
    fun handleMfaCheck(response: Boolean, beneficiaryId: String) {
        if (response) {
            val mfaToken = UserProfileStore.getInstance().mfaToken
            val digitalFingerprint = UserProfileStore.getInstance().digitalFingerprint

            if (UserProfileStore.getInstance().statusCode == "0000" && !TextUtils.isEmpty(mfaToken)) {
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
            // onEncryptedData reads MFA_BYPASS_TOKEN into its fingerprint model, so after this it
            // sends an empty bypass token.
            PreferencesHelper.getInstance().setValue(PreferenceKey.MFA_BYPASS_TOKEN, "")
            updateLoginUi(
                isUsernameEnable = true,
                ispasswordEnable = true,
                isBtnLoginEnable = true,
                dialog = R.id.login_button
            )
        }
    }

    /**
     * Sets the enabled flags of the three form controls; it needs a live binding.
     */
    private fun setFieldsEnabled(
        isUsernameEnable: Boolean,
        ispasswordEnable: Boolean,
        isBtnLoginEnable: Boolean
    ) {
        val viewBinding = getViewBinding()
        
        viewBinding.username.isEnabled = isUsernameEnable
        viewBinding.password.isEnabled = ispasswordEnable
        viewBinding.btnLogin.isEnabled = isBtnLoginEnable
    }

    /**
     * Unwraps binding with !!. It is valid between onCreateView and onDestroyView, so calls
     * outside that window throw NullPointerException.
     */
    private fun getViewBinding(): LoginBinding = binding!!

    /**
     * Submits the challenge answer. An empty answer shows the mismatch dialog and offline shows
     * not-ready. Otherwise the timer restarts, a progress dialog appears and
     * validateChallengeAnswers runs. handleValidateAnswers reads the outcome from preferences
     * rather than from the success value.
     */
    private fun submitChallengeAnswer() {
        ViewUtils.hideKeyboard(getViewBinding().challengeAnswer)
        val answer = getViewBinding().challengeAnswer.text.toString()

        if (TextUtils.isEmpty(answer)) {
            requireActivity().showDialog(R.id.dialog_challenge_mismatch)
        } else {
            val app = DorteviaApp.getAppContext() as DorteviaApp
            if (isNetworkOnline()) {
                (activity as MainActivity).loginStartTime = System.currentTimeMillis()
                trackChallengeSubmit()
                requireActivity().showDialog(R.id.dialog_challenge_progress)

                apiClient!!.validateChallengeAnswers(this, answer, object : ResponseCallback<Boolean> {
                    override fun onResponse(success: Boolean) {
                        handleValidateAnswers()
                    }

                    override fun onErrorResponse(error: VolleyError) {
                        trackLocalyticsEvent(
                            ParamKey.RESULT.getName(),
                            ActionLabel.FAILURE.getName(),
                            ParamKey.SIGNIN_ERROR.getName(),
                            ActionLabel.SERVICE_ERROR.getName(),
                            EventName.SIGN_IN_START.getName()
                        )
                        updateLoginUi(true, true, true, R.id.start_dialog_not_ready)
                        trackSignInError("NA_ChallengeAnswer_${ActionLabel.SERVICE_ERROR.getName()}")
                        requireActivity().removeDialog(R.id.dialog_member_info_progress)
                    }
                })
            } else {
                showDialogById(R.id.start_dialog_not_ready)
            }
        }
    }

    /**
     * Re-enables the chosen controls first, then shows the dialog by id. 8017 shows the plan
     * BlockMessageFragment; any other id goes to the host's showDialog, only while attached.
     */
    private fun updateLoginUi(
        isUsernameEnable: Boolean,
        ispasswordEnable: Boolean,
        isBtnLoginEnable: Boolean,
        dialog: Int
    ) {
        setFieldsEnabled(isUsernameEnable, ispasswordEnable, isBtnLoginEnable)
        if (dialog == R.id.dialog_login_8017) {
            showInfoDialog()
        } else if (activity != null) {
            requireActivity().showDialog(dialog)
        }
    }

    /**
     * Sends the token with this device's id to doMfaVerification on the shared view model.
     */
    private fun verifyMfaToken(token: String) {
        val deviceId = MemberEventTracker.getDeviceId(requireActivity())
        mfaViewModel.doMfaVerification(token, deviceId)
    }

    /**
     * Empties CURRENT_PWD first, so currentPassword reads "" afterwards. It then sets the field to
     * the empty-password string only while a view is attached. Failures are recorded in
     * Crashlytics with class and function keys.
     */
    private fun setPwdEmpty() {
        PreferencesHelper.getInstance().setValue(PreferenceKey.CURRENT_PWD, "")
        if (binding != null && isAdded) {
            try {
                getViewBinding().password.setText(getString(R.string.signin_empty_password))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "setPwdEmpty")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Keeps the typed username only while remember-me is on, and stores "" otherwise.
     */
    private fun saveUsername() {
        if (PreferencesHelper.getInstance().isRememberMe) {
            PreferencesHelper.getInstance().setUsername(getCurrentUsername())
        } else {
            PreferencesHelper.getInstance().setUsername("")
        }
    }

    /**
     * Shows the typed username only when remember-me is on, a remember-me token exists and
     * CURRENT_USERNAME is non-empty. Otherwise the field gets the empty-username string.
     */
    private fun restoreUsername() {
        if (binding != null && isAdded) {
            if (PreferencesHelper.getInstance().isRememberMe &&
                PreferencesHelper.getInstance().remembermeToken != null &&
                PreferencesHelper.getInstance().remembermeToken
                    .isNotEmpty() && getCurrentUsername() != ""
            ) {
                getViewBinding().username.setText(getCurrentUsername())
            } else {
                getViewBinding().username.setText(getString(R.string.signin_empty_username))
            }
        }
    }

    /**
     * Persists the rememberMe field as the remember-me state. The username decision uses
     * isRememberMe instead, the checkbox preference set by onRememberMeChanged.
     */
    private fun saveRememberMeState() {
        PreferencesHelper.getInstance().setRememberMeState(rememberMe)
        if (PreferencesHelper.getInstance().isRememberMe) {
            PreferencesHelper.getInstance().setUsername(getCurrentUsername())
        } else {
            PreferencesHelper.getInstance().setUsername("")
        }
    }

    /**
     * Returns the first entry whose parentNode equals id ignoring case, or null for a null or
     * empty list. For example, "VIEWORDERS" finds an entry with parentNode "viewOrders".
     */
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

    /**
     * Starts a typed sign-in by tracking completion and clearing the profile. Offline, it shows a
     * Close dialog. Online, it hides the keyboard, stores username and password in preferences,
     * clears the password field and fetches a guest token with no biometric result. Focus leaves
     * both fields in either case.
     */
    private fun submitLogin(conMgr: ConnectivityManager, dialog: AlertDialog.Builder) {
        trackSignInCompleted()
        clearSessionData()
        UserProfileStore.getInstance().memberId = ""
        UserProfileStore.getInstance().userName = ""
        if (conMgr.activeNetworkInfo == null) {
            dialog.setPositiveButton(R.string.signin_btn_close
            ) { di, i -> di.dismiss() }
            dialog.create().show()
        } else {
            ViewUtils.hideKeyboard(getViewBinding().username)
            ViewUtils.hideKeyboard(getViewBinding().password)
            PreferencesHelper.getInstance().setValue(
                PreferenceKey.CURRENT_USERNAME, getViewBinding().username.text
                    .toString()
            )
            PreferencesHelper.getInstance().setValue(
                PreferenceKey.CURRENT_PWD, getViewBinding().password.text
                    .toString()
            )
            // The password field is emptied here. From now on the password lives only in
            // CURRENT_PWD until setPwdEmpty clears it.
            getViewBinding().password.text.clear()
            getAuthToken(null)
        }
        getViewBinding().username.clearFocus()
        getViewBinding().password.clearFocus()
    }

    /**
     * Sends the manual I90 sign-in. The client characteristics go inside a fingerprint object that
     * is base64-encoded as the bypass token, shaped like
     * {"mfaBypassToken":"","clientCharacteristics":{"deviceId":...}}. The user name is the
     * remember-me token when the masked id matches the typed name, remember-me is on and a token
     * is stored. Otherwise it is the typed name, which is also saved as the unmasked id.
     */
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
        if (PreferencesHelper.getInstance().maskUserID == getCurrentUsername() &&
            PreferencesHelper.getInstance().isRememberMe
        ) {
            if (!PreferencesHelper.getInstance().rememberMeUserIdToken
                    .isEmpty()
            ) {
                userName = PreferencesHelper.getInstance().rememberMeUserIdToken
                    ?: getCurrentUsername()
            } else {
                userName = getCurrentUsername()
                PreferencesHelper.getInstance().setUnMaskUserID(getCurrentUsername())
            }
        } else {
            userName = getCurrentUsername()
            PreferencesHelper.getInstance().setUnMaskUserID(getCurrentUsername())
        }

        val mfaBypassToken = browserFingerPrintJsonObject.toString()
        val encodedMfaBypassToken =
            JsonUtils.encodeBase64(mfaBypassToken)

        apiClient!!.loadI90Auth(
            accessToken,
            encodedMfaBypassToken,
            userName,
            encryptedPassword,
            this,
            rememberMe.toString(),
            rememberUserId,
            object : ResponseCallback<I90AuthResponse?> {
                // On a reply the loader goes away, and the elapsed seconds are formatted with
                // CEILING (2345 ms gives "2.35") and stored as loginTime. A non-null reply goes to
                // handleAuthResponse with the same fingerprint JSON.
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

                // On error the username is restored, the profile is cleared and the form is
                // re-enabled. The raw error body, decoded as UTF-8, is pushed into the view model
                // as a failure; with no network response, the Throwable carries a null message.
                override fun onErrorResponse(r: VolleyError?) {
                    Log.d(TAG, "onErrorResponse manual I90 login: $r")
                    trackSignInErrorAction("doManualI90Login callManualI90AuthenticateUser onErrorResponse ${r?.message}")
                    updateMessageText()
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

    /**
     * Fetches an I90 guest token with this device's characteristics base64-encoded. A 0000 reply
     * stores the token and the bfp value in preferences and in UserProfileStore. Any reply then
     * goes to handleBiometricResult when a biometric result was passed, and to handleGuestToken
     * otherwise. Network errors are recorded and show the generic error dialog.
     */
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
        apiClient!!.fetchGuestToken(
            apiKey,
            endpoint,
            JsonUtils.encodeBase64(characteristics.toString()),
            false,
            object : ResponseCallback<I90GuestTokenResponse?> {
                override fun onResponse(response: I90GuestTokenResponse?) {
                    if (response?.statusCode == "0000") {
                        // The guest token is written both as the I90 access token and as the guest
                        // auth token, and the bfp value is kept in both stores.
                        preferences.setI90AccessToken(response.access_token)
                        PreferencesHelper.getInstance().setGuestAuthToken(response.access_token)
                        UserProfileStore.getInstance().guestAccessToken = response.access_token
                        UserProfileStore.getInstance().bfp = response.bfp
                        PreferencesHelper.getInstance().setI90Bfp(response.bfp)
                    } else {
                        Log.e(TAG, "Error while fetching I90 guest auth token")
                    }
                    // Also runs after non-0000 replies, so handleGuestToken still receives the
                    // reply object.
                    val result = biometricAuthResult
                    if (result != null) {
                        handleBiometricResult(result)
                    } else {
                        handleGuestToken(response)
                    }
                }

                override fun onErrorResponse(error: VolleyError?) {
                    trackSignInErrorAction("Exception in getAuthToken service ${error?.message}")
                    if (error != null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "getAuthToken")
                        FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "onErrorResponse")
                        FirebaseCrashlytics.getInstance().recordException(error)
                    }
                    Log.d(TAG, "getAuthToken error: $error")
                    activity?.showDialog(R.id.generic_error_alert_dialog)
                }
            }
        )
    }

    /** Collect login state from the view model. */
    private fun observeLoginState() {
        // Collects login states into AuthStateCollector, bound to this fragment, for the
        // fragment's lifetime.
        lifecycleScope.launch {
            mfaViewModel.loginState.collect(AuthStateCollector(this@LoginFragment))
        }
    }

    /**
     * Show the consent bottom sheet allowing the user to manage data, connect data, or skip.
     */
    private fun showConsentSheet(links: ArrayList<*>) {
        // Builds the consent sheet from the consent_bottomsheet layout. All six texts come from
        // remote config with superscript formatting, the shown event is tracked, and the buttons
        // get their handlers before the view is attached.
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.consent_bottomsheet, null)

        // View references
        val titleTextView = view.findViewById<TextView>(R.id.consent_screen_title)
        val introText = view.findViewById<TextView>(R.id.consent_introduction_text)
        val manageDataButton = view.findViewById<TextView>(R.id.manage_data_button_text)
        val descriptionText = view.findViewById<TextView>(R.id.consent_screen_desc_text)
        val connectDataButton = view.findViewById<Button>(R.id.connect_data_button_text)
        val btnSkip = view.findViewById<TextView>(R.id.skip_button)

        // super script format
        introText.text = ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_intro_text"))
        titleTextView.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_screen_title"))
        manageDataButton.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_manage_data_button_text"))
        descriptionText.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_screen_desc_text"))
        connectDataButton.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_connect_data_button_text"))
        btnSkip.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_skip_button_text"))

        // analytics tracking
        trackConsentSheetShown()

        // Button listeners
        setupBottomSheetButtons(dialog, links, connectDataButton, manageDataButton, btnSkip)
        dialog.setContentView(view)

        // Deferred with post until the sheet is laid out, when the design_bottom_sheet container
        // exists. The container is stretched to full height, given the shadow background, expanded
        // and made non-draggable.
        view.post {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                // Fix sheet height to full screen
                it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

                // Apply your custom background drawable
                it.background = ContextCompat
                    .getDrawable(requireContext(), R.drawable.bottomsheet_black_shadow)

                // Configure bottom sheet behavior
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = false
            }
        }

        dialog.show()
    }

    /** Compute a string bucket for [time] used in analytics. */
    private fun getTimeRangeAttribute(time: Int): String = when {
        // Buckets whole seconds for analytics. Below 1 (negatives included) is ZERO, then 1-15,
        // 16-30, 31-60 and 61-90, and 91 or more falls into the last bucket. For example, 16 gives
        // SIXTEEN_TO_THIRTY.
        time < 1 -> ActionLabel.ZERO.getName()
        time in 1..15 -> ActionLabel.ONE_TO_FIFTEEN.getName()
        time in 16..30 -> ActionLabel.SIXTEEN_TO_THIRTY.getName()
        time in 31..60 -> ActionLabel.THIRTY_ONE_TO_SIXTY.getName()
        time in 61..90 -> ActionLabel.SIXTY_ONE_TO_NINETY.getName()
        else -> ActionLabel.NINETY_AND_MORE.getName()
    }

    /** Collect MFA-verification state from the view model. */
    private fun observeMfaState() {
        // Collects MFA-verification states into VerificationStateCollector, bound to this
        // fragment, for the fragment's lifetime.
        lifecycleScope.launch {
            mfaViewModel.mfaVerificationState.collect(VerificationStateCollector(this@LoginFragment))
        }
    }

    /** Collect device-auth state and drive the login flow off it. */
    private fun observeDeviceAuthState() {
        lifecycleScope.launch {
            // A successful device authentication continues the sign-in as the device-auth callback
            // does; a failed one goes to the device-auth error table.
            mfaViewModel.authenticateDeviceState.collect { state ->
                when (state) {
                    is MFALoginViewModel.ValidateUserState.Success -> {
                        // The dialog keyed by buttonId is removed in both branches. Success
                        // records touch id as the login method and continues through
                        // handleMfaCheck(true) with the beneficiary id; an error passes its code
                        // and type strings to handleMfaError.
                        requireActivity().removeDialog(buttonId)
                        (activity as MainActivity?)?.setLoginMethod(1)
                        handleMfaCheck(true, lastMessage ?: "")
                    }
                    is MFALoginViewModel.ValidateUserState.Error -> {
                        requireActivity().removeDialog(buttonId)
                        handleMfaError(state.errorCode, state.errorType)
                    }
                    else -> Unit
                }
            }
        }
    }

    /** Ask the host to show the dialog identified by [dialogId]. */
    internal fun showDialogById(dialogId: Int) {
        // No-op while detached, since dialogCallback is only set between onAttach and onDetach.
        dialogCallback?.showDialog(dialogId)
    }

    /** Today's date. */
    internal fun getToday(): LocalDate = LocalDate.now()

    /**
     * The username typed in the current attempt, saved by submitLogin. It can differ from the
     * remembered username in PreferencesHelper.username.
     */
    private fun getCurrentUsername(): String {
        return PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME)
    }

    /**
     * Shows BlockMessageFragment with the member's plan id, only while attached.
     */
    private fun showInfoDialog() {
        val dialogFragment = BlockMessageFragment.newInstance(
            UserProfileStore.getInstance().planId
        )
        if (activity != null) {
            dialogFragment.show(requireActivity().supportFragmentManager, "InfoDialogFragment")
        }
    }

    /** Show the login form, restoring the remembered username and resetting the view. */
    fun showLoginForm() {
        // The screen is tagged only when a host is attached; the cast throws for a host that is
        // not a BaseActivity2.
        val activity = activity as BaseActivity2?
        activity?.let {
            AnalyticsTracker.tagScreen(
                ScreenName.LOG_IN.label,
                AnalyticsTracker.AnalyticsProvider.LOCALYTICS
            )
        }

        val storedUsername = PreferencesHelper.getInstance().username
        getViewBinding().username.setText(if (storedUsername != null) storedUsername else "")

        // Child 1 is the challenge-question page, so the form returns to the credentials page when
        // the question is showing.
        if (getViewBinding().viewFlipper.displayedChild == 1) {
            getViewBinding().viewFlipper.showPrevious()
        }
    }

    /**
     * Opens a page in WebBasedActivity with load_url and page_name extras; pages that are not
     * session-based also get disable_session_listener. Request code 1 makes onActivityResult
     * return to main when the page closes.
     */
    protected fun openWebPage(url: String?, name: String?, isSessionBased: Boolean) {
        val intent = Intent(activity, WebBasedActivity::class.java)
        intent.putExtra("load_url", url)
        intent.putExtra("page_name", name)
        if (!isSessionBased) {
            intent.putExtra("disable_session_listener", true)
        }
        startActivityForResult(intent, 1)
    }

    /** Handle tap on "forgot password": open MFA flow or the web page. */
    fun onForgotPasswordClicked() {
        if (biometricPending) {
            startActivity(Intent(activity, MFAForgotPasswordActivity::class.java))
        } else {
            openForgotPasswordUrl(
                preferences.getValue(PreferenceKey.FORGOT_PASSWORD_MW_URL_KEY)
            )
        }
    }

    /**
     * Tracks the forgot-password tap. Component method 5 opens the external page in a browser;
     * otherwise the page opens in the in-app web activity. A null url still starts that activity
     * with whatever SyncUtil builds from null, and then shows an error toast.
     */
    fun openForgotPasswordUrl(url: String?) {
        HashMap<String?, String?>()
        val forgotCredentialsEventsMap = HashMap<String?, String?>()
        forgotCredentialsEventsMap[ParamKey.SCREEN_NAME.label] = ActionLabel.SIGN_IN.getName()
        forgotCredentialsEventsMap[ParamKey.ACTION_NAME.label] = ActionLabel.FORGOT_PASSWORD.getName()
        AnalyticsTracker.tagEvent(
            EventName.BUTTON_TAP.label,
            forgotCredentialsEventsMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS
        )
        if (SyncUtil.getComponentMethod(activity, "forgotPassword") == 5) {
            openUrl("https://www.rx-portal.example/wps/portal/FORGOT_PASSWORD?target=external")
        } else if (url != null) {
            (activity as BaseActivity2?)!!.startWebBasedActivity(
                SyncUtil.getURL(activity, "forgotPassword", null, url),
                getString(R.string.forgot_password_string), false
            )
        } else {
            (activity as BaseActivity2?)!!.startWebBasedActivity(
                SyncUtil.getURL(activity, "forgotPassword", null, url),
                getString(R.string.forgot_password_string), false
            )
            Toast.makeText(
                requireActivity().applicationContext, "An error has occurred, Please try again later!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /** Reset the form to the initial state, clearing the password field. */
    fun resetForm() {
        // Flips back one ViewFlipper child and re-enables the form with an empty password.
        // showPrevious wraps around, so from the first child it moves to the last.
        val vfBinding = getViewBinding()
        vfBinding.viewFlipper.showPrevious()
        vfBinding.username.isEnabled = true
        vfBinding.password.isEnabled = true
        vfBinding.password.setText("")
    }

    fun openUrl(url: String?) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        requireActivity().startActivity(browserIntent)
    }

    /** Re-enable the username/password fields and clear the password. */
    fun enableLoginFields() {
        val vfBinding = getViewBinding()
        vfBinding.username.isEnabled = true
        vfBinding.password.isEnabled = true
        vfBinding.password.setText("")
    }

    /**
     * Shows the challenge progress dialog and fetches the challenge question. A non-null reply
     * goes to handleValidateUserStatus, which reads the status from preferences and removes the
     * dialog. A null reply or an error re-enables the form with the not-ready dialog. The reply is
     * cast to Boolean?, so any other type throws ClassCastException.
     */
    fun validateUserStatus() {
        requireActivity().showDialog(R.id.dialog_challenge_progress)
        val response = PreferencesHelper.getInstance().
            getValue(PreferenceKey.VALIDATE_USER_STATUS)
        response.equals("", true)
        apiClient!!.fetchChallengeQuestion(this, object : ResponseCallback<Any?> {
            override fun onResponse(any: Any?) {
                val result = any as Boolean?
                if (result != null) {
                    handleValidateUserStatus()
                } else {
                    trackLocalyticsEvent(
                        ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(),
                        ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(),
                        EventName.SIGN_IN_START.getName()
                    )
                    updateLoginUi(
                        true, true, true,
                        R.id.start_dialog_not_ready
                    )
                }
            }

            // Errors from the challenge-question request dismiss the dialog shown above and
            // re-enable the form.
            override fun onErrorResponse(error: com.android.volley.VolleyError) {
                if (activity != null) {
                    requireActivity().removeDialog(R.id.dialog_challenge_progress)
                }
                trackLocalyticsEvent(
                    ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(),
                    ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(),
                    EventName.SIGN_IN_START.getName()
                )
                updateLoginUi(
                    true, true, true,
                    R.id.start_dialog_not_ready
                )
            }
        })
    }

    /**
     * Start the sign-in flow: show the loading dialog, clear the cached profile values in
     * [UserProfileStore] and the login status in [PreferencesHelper], then either continue
     * with the access token or disable the form fields and run the consent check, and start
     * the refresh service.
     */
    fun authenticateMember(accessToken: String?): Any? {
        // Returns Unit on the offline and blank-credential paths, and otherwise whatever
        // startService returns; handleGuestToken ignores the value.
        return if (!isNetworkOnline()) {
            showDialogById(R.id.start_dialog_not_ready)
        } else {
            showDialogById(buttonId)
            (activity as MainActivity?)!!.loginStartTime = System.currentTimeMillis()
            UserProfileStore.getInstance().patientId = ""
            UserProfileStore.getInstance().cookieValue = ""
            UserProfileStore.getInstance().clientId = ""
            UserProfileStore.getInstance().lastName = ""
            UserProfileStore.getInstance().firstName = ""
            PreferencesHelper.getInstance().setLoginStatus(false)
            // Blank means empty or whitespace only. The buttonId dialog is removed before the
            // sign-in error shows.
            if (currentPassword.isBlank() || getCurrentUsername().isBlank()
            ) {
                requireActivity().removeDialog(buttonId)
                updateLoginUi(
                    true, true, true,
                    R.id.dialog_signin_error
                )
                return Unit
            }
            // With fingerprintChecked, the guest access token drives loginWithAccessToken, and a
            // null token sends nothing. Otherwise the fields are locked and checkConsent
            // authenticates the member.
            if (fingerprintChecked) {
                if (accessToken != null) {
                    loginWithAccessToken(accessToken)
                }
            } else {
                CvsPerformanceImpUtil.startFirebaseTrace("and_authenticateMember_service")
                getViewBinding().username.isEnabled = false
                getViewBinding().password.isEnabled = false
                getViewBinding().btnLogin.isEnabled = false

                checkConsent()
            }
            requireActivity().startService(
                Intent(
                    requireActivity(),
                    RefreshService::class.java
                )
            )
        }
    }

    /** Clear the stored username, remember-me token, masked user IDs and fingerprint enrollment. */
    fun clearStoredCredentials() {
        getViewBinding().username.setText("")
        PreferencesHelper.getInstance().setRememberMeUserIdToken("")
        PreferencesHelper.getInstance().setValue(PreferenceKey.CURRENT_USERNAME, "")
        PreferencesHelper.getInstance().setMaskUserID("")
        PreferencesHelper.getInstance().setUnMaskUserID("")
        PreferencesHelper.getInstance().setIsMFALoginFingerPrintEnrolled(false)
    }

    // Nothing to do here.
    override fun onAuthenticationFailed() {
    }

    /**
     * Sends the beneficiary-id login built from the encrypted result, which must contain a space.
     * The part after the first space goes in as the first argument and the part before it as the
     * fourth; for example "abc def" sends "def", then "abc", and any further parts are ignored. A
     * missing binding is inflated first, detached from the container. callback.onFragmentAction
     * runs once the login call returns, not when its reply arrives.
     */
    @Throws(JSONException::class)
    public override fun onEncryptedData(result: String) {
        if (binding == null) {
            try {
                binding = LoginBinding.inflate(
                    LayoutInflater.from(requireActivity()), requireActivity().findViewById<FrameLayout>(R.id.container_home),
                    false
                )
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
        if (!TextUtils.isEmpty(result) && result.contains(" ")) {
            val splitResult = result.split(" ".toRegex()).toTypedArray()

            // A stored coordinate of exactly 0.0 is treated as unknown and sent as "".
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
                lat = currentLatitude,
                long = currentLongitude
            )

            val browserFingerPrintModel =
                BrowserFingerPrintModel(browserFingerprint, mfaBypassToken)
            val model = Gson().toJson(browserFingerPrintModel)
            val dfpVal = JsonUtils.encodeBase64(model)

            // Same remember-me rule as loginWithAccessToken. The remember-me token replaces the
            // typed name only when the masked id matches it, remember-me is on and a token exists.
            // Otherwise the typed name is also saved as the unmasked id.
            val hashedUsername = if (PreferencesHelper.getInstance().getMaskUserID() == getCurrentUsername() &&
                PreferencesHelper.getInstance().isRememberMe() &&
                PreferencesHelper.getInstance().getRememberMeUserIdToken().isNotEmpty()
            )
                PreferencesHelper.getInstance().getRememberMeUserIdToken() ?: getCurrentUsername()
            else {
                PreferencesHelper.getInstance().setUnMaskUserID(getCurrentUsername())
                getCurrentUsername()
            }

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
                        mfaViewModel.processVolleyLoginResponse(
                            Result.success(response))
                    }

                    override fun onErrorResponse(error: VolleyError?) {
                        val errorBody = error?.networkResponse?.let { String(it.data, Charsets.UTF_8) }
                        mfaViewModel.processVolleyLoginResponse(
                            Result.failure(Throwable(errorBody))
                        )
                    }
                })
            if (callback != null)
                callback!!.onFragmentAction()
        }
    }

    /**
     * Device authentication used when fingerprintChecked is false. It does the same key decryption
     * and dynamic-password building as handleBiometricResult, joined as "<encoded>,<timestamp>",
     * shows a ProgressDialog and sends the request through FingerPrintServiceManager.
     * DeviceAuthCallback gets the dialog and this fragment, and exceptions are tracked and logged.
     */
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

            if (!TextUtils.isEmpty(this.incrementalKey) || !TextUtils.isEmpty(this.registrationId)
                || !TextUtils.isEmpty(this.registrationKey) || !TextUtils.isEmpty(
                    this.randomKey
                )
            ) {
                val value = (randomKey.toInt() + incrementalKey.toInt()).toString()

                val format: DateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
                var TZID: TimeZone? = null
                TZID = TimeZone.getTimeZone("EST")
                format.setTimeZone(TZID)
                val formattedTimestamp = format.format(Date())
                val requestData = URLEncoder.encode(
                    CVSEncryption.encryptDataWithAES256(value, registrationKey),
                    "UTF-8"
                ).toString() + "," + formattedTimestamp

                val pd = ProgressDialog(activity)
                pd.setMessage("Please wait...")
                pd.show()

                val fingerPrintManager: FingerPrintServiceManager =
                    FingerPrintServiceManager.getInstance()
                fingerPrintManager.callAuthenticateService(
                    activity,
                    requestData,
                    this.registrationId,
                    DeviceAuthCallback(pd, this)
                )
            }
        } catch (e: Exception) {
            trackSignInErrorAction("callAuthenticateDevice exception " + e.message)
            Log.e(TAG, "error occurred at " + e.message)
        }
    }

    /**
     * fingerprintChecked false uses the device request in callAuthenticateDevice. True fetches a
     * guest token first and passes the prompt result on to handleBiometricResult.
     */
    public override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        if (!fingerprintChecked) {
            callAuthenticateDevice()
        } else {
            getAuthToken(result)
        }
    }

    /**
     * Runs the PZN step before completing sign-in. When the stored PREF_PZN_ID is non-empty and
     * equals PZN_ID, the PZN call is fired and sign-in completes at once. Otherwise the cached PZN
     * data is dropped, a loader is shown and PznSaveCallback continues after the call. Nothing
     * happens once detached, and exceptions are swallowed.
     */
    fun validatePznAndContinue(
        links: ArrayList<*>,
        currentClientId: String,
        loginFragment: LoginFragment,
        beneficiaryId: String
    ) {
        if (!isAdded) return
        try {
            val pznController = PznController()
            val storedPznId: String? =
                PreferencesHelper.getInstance().getValue(PreferenceKey.PREF_PZN_ID)
            val isStoredPznIdInvalid = TextUtils.isEmpty(storedPznId)
            val pznId: String? = PreferencesHelper.getInstance().getValue(PreferenceKey.PZN_ID)
            val pznResourceId = getString(R.string.pzn_resource_id)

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
                    PznSaveCallback(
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
        // Request code 1, used by web pages and MyAccountActivity, returns to main. 11 re-runs
        // handleLoginResponse with the buttonId dialog. Other codes go to the superclass.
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
     * The host must implement both Callback and DialogHost, because the casts throw
     * ClassCastException for a host that does not. A context that is not an Activity leaves
     * dialogCallback null.
     */
    public override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = if (context is Activity) context else null

        listener = getActivity() as Callback?
        dialogCallback = activity as DialogHost?
    }

    /**
     * Routes every click registered in onCreateView by view id. A connectivity manager and an
     * error dialog builder are created up front for the branches that need them.
     */
    override fun onClick(v: View) {
        val connectivityManager =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = this.createErrorDialog()
        when (v.id) {
            R.id.remember_me_info -> {
                showDialogById(31002)
            }

            // The sign-in tap is tracked as a focus event and as a button tap before submitLogin
            // starts the guest-token flow.
            R.id.buttonLogin -> {
                trackSignInFocusStandard()
                trackLocalyticsEvent(
                    ParamKey.SCREEN_NAME.getName(),
                    ActionLabel.SIGN_IN.getName(),
                    ParamKey.ACTION_NAME.getName(),
                    ActionLabel.SIGN_IN_ACTION.getName(),
                    EventName.BUTTON_TAP.getName(),
                )
                AnalyticsTracker.track(
                    EventName.SIGN_IN.getName(),
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS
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
                // An offline registration tap shows the close-only dialog; an online one goes to
                // the registration screen.
                if (connectivityManager.activeNetworkInfo == null) {
                    builder.setPositiveButton(R.string.dialog_close) { dialog, which ->
                        onDialogButtonDismiss(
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
                // OK records the success event and opens the forgot-username page; Cancel does
                // nothing.
                DialogUtils.showConfirmDialog(
                    requireActivity(),
                    getString(R.string.fp_dialog_text),
                    getString(R.string.dialog_forgotusername_message),
                    getString(R.string.btn_ok),
                    getString(R.string.btn_cancel),
                    { dialog, which -> onForgotUsernameConfirmed(this, dialog, which) },
                    { dialog, which ->
                        onIgnoreDialogClick(
                            dialog,
                            which
                        )
                    }
                )
            }

            // Tapping the network banner re-checks connectivity. Still offline shows the dialog;
            // otherwise only an error line is logged.
            R.id.textViewAlertNetworkMessage -> {
                if (connectivityManager.activeNetworkInfo == null) {
                    builder.setPositiveButton(R.string.dialog_close) { dialog, which ->
                        onDialogDismissClicked(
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
                passwordHidden = !passwordHidden
                preferences.setPasswordHidden(!passwordHidden)
                getViewBinding().btnShowPassword.setText(if (passwordHidden) R.string.password_showtext_btn else R.string.password_hidetext_btn)
                getViewBinding().password.setInputType(if (passwordHidden) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                // Puts the cursor back at the end of the text after the input type change.
                getViewBinding().password.setSelection(getViewBinding().password.getText().length)
                (getActivity() as MainActivity).setLoginPending(passwordHidden)
            }

            R.id.confirm_password_button -> {
                confirmPasswordHidden = !confirmPasswordHidden
                getViewBinding().btnShowConfirmPassword.setText(if (confirmPasswordHidden) R.string.password_showtext_btn else R.string.password_hidetext_btn)
                getViewBinding().confirmPassword.setInputType(if (confirmPasswordHidden) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                getViewBinding().confirmPassword.setSelection(getViewBinding().confirmPassword.getText().length)
            }

            R.id.rl_clear -> {
                clearStoredCredentials()
            }

            R.id.iv_clear -> {
                getViewBinding().password.setText("")
            }

            R.id.buttonChallengeAnswerContinue -> {
                submitChallengeAnswer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the id saved by newInstance. With no arguments, or without the key, the current
        // field value is kept.
        buttonId = arguments?.getInt(ARGUMENT_BUTTON_ID, buttonId) ?: buttonId

        // The API client is created here, so onEncryptedData relies on onCreate having run.
        this.apiClient = LoginApiClient(getActivity())
        // The remote-config flags are read once here, so this fragment keeps the values that were
        // active at onCreate.
        configUtil = FirebaseConfigUtil.getInstance()
        remoteConfig = configUtil.getmFirebaseRemoteConfig()
        enableMfabioflow = remoteConfig.getBoolean("enable_mfa_flow")
        fingerprintChecked = remoteConfig.getBoolean("enable_login_mfa_flow")
        enableForgotUserName = remoteConfig.getBoolean("enable_forgot_username")
        consentFlowEnabled =
            remoteConfig.getBoolean("consent_is_consent_flow_enabled")
        PreferencesHelper.getInstance().setIsMfaflow(fingerprintChecked)
        // Initialize the view
        initViews()
        // Captured after initViews; goToRegistration relies on this field.
        mainActivity = getActivity() as MainActivity?
    }

    /**
     * Used to inflate the fragment login.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflates the form and wires the focus, text and click listeners. It then restores
        // password visibility and the remember-me state, and may open the fingerprint dialog
        // straight away.
        binding = LoginBinding.inflate(inflater, container, false)
        helper = HttpClientFactory()
        getViewBinding().username.requestFocus()
        AnalyticsTracker.track(EventName.SCREEN_SIGNIN.label, AnalyticsProvider.LOCALYTICS)
        getViewBinding().username.setOnFocusChangeListener { v, hasFocus ->
            onUsernameFocusChanged(this, v, hasFocus)
        }
        getViewBinding().password.customSelectionActionModeCallback = com.dortevia.dortevia.login.ActionModeCallback()

        getViewBinding().password.hint = ViewUtils.getItalicText(getString(R.string.text_password))
        // The input type follows the saved preference: masked when isPasswordHidden is true, plain
        // text otherwise.
        getViewBinding().password.inputType = if (!preferences.isPasswordHidden) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        getViewBinding().password.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            onPasswordFocusChanged(this, view,
                hasFocus)
        }
        getViewBinding().username.hint = ViewUtils.getItalicText(getString(R.string.email_address))
        getViewBinding().btnShowPassword.setOnClickListener(this)
        getViewBinding().btnShowPassword.setText(
            if (preferences.isPasswordHidden) R.string.text_show_password else R.string.text_hide_password)
        getViewBinding().challengeAnswer.hint = ViewUtils.getItalicText(getString(R.string.text_answer_challenge_question))
        getViewBinding().challengeAnswer.setOnEditorActionListener(this)

        getViewBinding().username.isEnabled = true
        getViewBinding().password.isEnabled = true
        getViewBinding().btnRemovePassword.setOnClickListener(this)
        getViewBinding().btnRemoveUsername.setOnClickListener(this)

        val dorteviaApplication: DorteviaApp = requireActivity().application as DorteviaApp
        val appInfoResponse: ResponseData? = dorteviaApplication.getAppInfoResponse()
        val fingerprintHelper: FingerprintHelper = FingerprintHelper.getInstance(requireContext())
        // Remember-me is hidden when fingerprint hardware is available, app info enables
        // fingerprint and a fingerprint username is stored. INVISIBLE keeps the layout's space.
        if (fingerprintHelper.isFingerprintAvailable() && appInfoResponse != null && appInfoResponse.isFingerprintEnable() && PreferencesHelper.getInstance().getFPUserName() != "") {
            getViewBinding().rememberMeLayout.visibility = View.INVISIBLE
        } else {
            getViewBinding().rememberMeLayout.visibility = View.VISIBLE
        }
        // The first launch forces remember-me on and records that the login screen was launched.
        // Later launches show the saved preference.
        if (PreferencesHelper.getInstance().isFirstLoginLaunched()) {
            getViewBinding().rememberMeCheckbox.isChecked = true
            PreferencesHelper.getInstance().setRememberMe(true)
            PreferencesHelper.getInstance().setLoginLaunched(true)
        } else {
            getViewBinding().rememberMeCheckbox.isChecked = PreferencesHelper.getInstance().isRememberMe()
        }
        rememberMe = PreferencesHelper.getInstance().isRememberMe()

        // The listener is attached after the initial isChecked is set, so restoring the state does
        // not run onRememberMeChanged or its analytics.
        getViewBinding().rememberMeCheckbox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onRememberMeChanged(this, buttonView,
                isChecked)
        }
        getViewBinding().btnForgotUsername.setOnClickListener(this)
        getViewBinding().username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val removeButton: View = getViewBinding().btnRemoveUsername
                val username: Editable = getViewBinding().username.text
                removeButton.setVisibility(if (username.length > 0) View.VISIBLE else View.GONE)
            }

            // Login is enabled only while both fields are non-empty; for example "a" with an empty
            // password stays disabled. The password watcher mirrors this check.
            override fun afterTextChanged(s: Editable) {
                val login: View = getViewBinding().btnLogin
                var loginActivated = false
                if (s.toString().length > 0) {
                    val password = getViewBinding().password.getText()
                    loginActivated = password.length > 0
                }
                login.setEnabled(loginActivated)
            }
        })
        getViewBinding().password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
              // A non-empty password shows the clear and show buttons. When the password is empty,
              // the clear button is GONE while the show button stays INVISIBLE, keeping its space.
              if (!TextUtils.isEmpty(s.toString())) {
                  getViewBinding().btnRemovePassword.visibility = View.VISIBLE
                  getViewBinding().btnShowPassword.visibility = View.VISIBLE

              } else {
                  getViewBinding().btnRemovePassword.visibility = View.GONE
                  getViewBinding().btnShowPassword.visibility = View.INVISIBLE

              }
          }


            override fun afterTextChanged(s: Editable) {
                val login: View = getViewBinding().btnLogin
                var loginActivated = false
                if (s.toString().length > 0) {
                    val userName = getViewBinding().username.getText()
                    loginActivated = userName.length > 0
                }
                login.setEnabled(loginActivated)
            }
        })
        getViewBinding().challengeAnswer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Submit is enabled for any answer of at least one character.
                getViewBinding().btnSubmitAnswer.isEnabled = s.toString().length >= 1
            }
        })
        val clickListener = getViewBinding()
        clickListener.btnLogin.setOnClickListener(this)
        // Watchers fire only on changes, so the initial enabled states are set here from the
        // current texts.
        clickListener.btnLogin.setEnabled(clickListener.username.getText().toString().length > 0
            && clickListener.password.getText().toString().length > 0)
        clickListener.btnSubmitAnswer.setOnClickListener(this)
        clickListener.btnSubmitAnswer.setEnabled(clickListener.challengeAnswer.getText().toString().length >= 1)
        clickListener.btnForgotPassword.setOnClickListener(this)
        clickListener.btnRegister.setOnClickListener(this)
        clickListener.btnPrivacyPolicy.setOnClickListener(this)
        clickListener.btnTerms.setOnClickListener(this)
        clickListener.btnContactUs.setOnClickListener(this)

        // The fingerprint prompt opens automatically only when all of these hold: app info enables
        // fingerprint, the fingerprint status is on and unmodified, the sensor is usable,
        // remember-me is on, and the enrollment alert was shown and enrollment succeeded.
        if (appInfoResponse != null && appInfoResponse.isFingerprintEnable() && PreferencesHelper.getInstance().getCurrentFingerPrintStatus() &&
            !PreferencesHelper.getInstance()
                .isFingerPrintStatusModified && fingerprintHelper.isFingerprintUsable() && PreferencesHelper.getInstance()
                .isRememberMe() && PreferencesHelper.getInstance()
                .isFPEnrolledAlertShown() && PreferencesHelper.getInstance().isFPEnrolledSuccess()
        ) {
            val fp: FingerprintDialogFragment = FingerprintDialogFragment()
            val bundle: Bundle = Bundle()
            bundle.putBoolean(FingerprintDialogFragment.enrollArgKey, false)

            // With secure biometrics, the decryption cipher is rebuilt from the stored IV first.
            // If a ciphertext is stored but no cipher can be built, or building throws, enrollment
            // is cleared, an error dialog explains it and the stored ciphertext is removed. With
            // no stored ciphertext, the dialog opens as usual.
            if (PreferencesHelper.getInstance().getSecureBiometricEnabled()) {
                val cipherTextWrapper: CiphertextWrapper? =
                    PreferencesHelper.getInstance().getCipherTextWrapper()
                val cryptographyManager: CryptographyManager = CryptographyManager()
                try {
                    val cipherText: CiphertextWrapper? =
                        PreferencesHelper.getInstance().getCipherTextWrapper()
                    val initializationVector: ByteArray? = cipherText?.initializationVector
                    val cipher: Cipher? = if (cipherText != null && initializationVector != null) {
                        cryptographyManager.getInitializedCipherForDecryption(
                            "Sample",
                            initializationVector
                        )
                    } else {
                        null
                    }
                    if (cipher == null && cipherTextWrapper != null) {
                        Log.e(TAG, "Biometric FingerPrint Added Exception thrown here")
                        PreferencesHelper.getInstance().setIsMFALoginFingerPrintEnrolled(false)
                        DialogUtils.showMessageDialog(
                            requireContext(), getString(R.string.biometric_added_error_message),
                            getString(R.string.biometric_added_error_title),
                            getString(R.string.biometric_added_error_button)
                        )
                        cryptographyManager.clearPersistCiphertextWrapper(
                            "Sample"
                        )
                    } else {
                        // The dialog opens with the enroll argument false and this fragment as its
                        // parent. It cannot be cancelled, and it sets the login method to 1 (touch
                        // id) for the later analytics.
                        fp.setArguments(bundle)
                        fp.setParentFragment(this)
                        val fragment: FragmentManager? = getFragmentManager()
                        if (fragment != null) {
                            fp.show(fragment, "myFragment")
                        }
                        fp.setCancelable(false)
                        if ((activity as MainActivity?) != null) {
                            (activity as MainActivity).setLoginMethod(1)
                        }
                        trackSignInFocusTouchId()
                        fingerprintShown = true
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "UnrecoverableKeyException: Key needs to be recreated", e)
                    PreferencesHelper.getInstance().setIsMFALoginFingerPrintEnrolled(false)
                    DialogUtils.showMessageDialog(
                        requireContext(), getString(R.string.biometric_added_error_message),
                        getString(R.string.biometric_added_error_title),
                        getString(R.string.biometric_added_error_button)
                    )
                    cryptographyManager.clearPersistCiphertextWrapper(
                        "Sample"
                    )
                }
            } else {
                fp.setArguments(bundle)
                fp.setParentFragment(this)
                val fragment: FragmentManager? = getFragmentManager()
                if (fragment != null) {
                    fp.show(fragment, "myFragment")
                }
                fp.setCancelable(false)
                if ((activity as MainActivity?) != null) {
                    (activity as MainActivity).setLoginMethod(1)
                }
                trackSignInFocusTouchId()
                fingerprintShown = true
            }
        }
        return getViewBinding().getRoot()
    }

    /**
     * Removes the switch_to_login extra from the host intent and unregisters the menu observer.
     * Its download is stopped only when the activity is finishing.
     */
    override fun onDestroy() {
        if ((requireActivity().getIntent() != null) && requireActivity().getIntent()
                .hasExtra("switch_to_login")
        ) {
            requireActivity().getIntent().removeExtra("switch_to_login")
        }
        super.onDestroy()
        menuStructure.unregisterObserver()
        if (requireActivity().isFinishing()) {
            menuStructure.stopDownload()
        }
    }

    /**
     * Order matters: setPwdEmpty and cleanUpViews still use the binding, so they run before it is
     * set to null. The app's whole cache directory is then deleted recursively.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
        setPwdEmpty()
        cleanUpViews()
        ViewUtils.hideKeyboard(requireContext())
        binding = null
        val context: Context? = getContext()
        // A null context skips the cache deletion.
        if (context != null) {
            val cacheDir: File? = context.cacheDir
            if (cacheDir != null) {
                FileUtils.deleteRecursively(cacheDir)
            }
        }

        mfaViewModel
    }

    /**
     * Clears the dialog host, so later showDialogById calls are dropped; listener keeps its
     * reference.
     */
    override fun onDetach() {
        dialogCallback = null
        super.onDetach()
    }

    /**
     * IME GO on the answer submits it when its button is enabled. GO on the password submits the
     * login when its button is enabled, and then also tries the answer. Returning false leaves the
     * event unconsumed, so the system's default handling also runs.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (v.getId()) {
            R.id.iet_challenge_answer -> if (actionId == EditorInfo.IME_ACTION_GO) {
                if (getViewBinding().btnSubmitAnswer.isEnabled()) {
                    submitChallengeAnswer()
                }
            }

            R.id.iet_password -> {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (getViewBinding().btnLogin.isEnabled()) {
                        val connectivityManager: ConnectivityManager =
                            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val dlg: AlertDialog.Builder = createErrorDialog()
                        submitLogin(connectivityManager, dlg)
                    }


                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (getViewBinding().btnSubmitAnswer.isEnabled()) {
                            submitChallengeAnswer()
                        }
                    }
                    return false
                }
                return false
            }
        }
        return false
    }

    /**
     * About launches the about screen. Contact us and Privacy open their stored URLs in the web
     * activity, bound to the session while it is active. Unhandled items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.getItemId()) {
            R.id.menu_about -> {
                val activity: BaseActivity2? = activity as BaseActivity2?
                activity!!.launchAboutActivity(true)
            }

            R.id.menu_contact_us -> {
                val url: String = preferences.getValue(PreferenceKey.CONTACT_US_MW_KEY)
                val title: String = getString(R.string.contact_us)
                val aboutActivity: BaseActivity2? = activity as BaseActivity2?
                val app: DorteviaApp = requireActivity().application as DorteviaApp
                aboutActivity!!.startWebBasedActivity(url, title, app.getSessionManager().isSessionActive())
            }

            R.id.menu_privacy -> {
                val activityPrivacy: BaseActivity2? = activity as BaseActivity2?
                val urlPrivacy: String = preferences.getValue(PreferenceKey.PRIVACY_URL_KEY)
                val titlePrivacy: String = getString(R.string.text_privacy)
                val applicationPrivacy: DorteviaApp = requireActivity().application as DorteviaApp
                activityPrivacy!!.startWebBasedActivity(urlPrivacy, titlePrivacy,
                    applicationPrivacy.getSessionManager().isSessionActive())
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Every resume marks the login screen as current and sends the sign-in page state event.
     */
    override fun onResume() {
        super.onResume()
        PreferencesHelper.getInstance().setCurrentScreenName(ActionLabel.LOGIN.label)
        sendSignInPageAnalytics()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // timeout_value must parse as an Int, or toInt throws. It replaces the default 10-minute
        // session length passed to startSession.
        errorCode = remoteConfig.getString("timeout_value").toInt()
    }

    /**
     * The framework has already restored the view hierarchy before calling this, so texts set here
     * replace restored field content. With remember-me on and a token stored, a blank saved
     * username is tracked as an error. A non-empty CURRENT_USERNAME then replaces the field.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        val savedUsername: String? = preferences.getUsername()
        if (!TextUtils.isEmpty(savedUsername)) {
            restoreUsername(savedUsername!!)
        } else {
            getViewBinding().username.setText("")
        }
        if (PreferencesHelper.getInstance().isRememberMe() && PreferencesHelper.getInstance()
                .getRemembermeToken() != null &&
            PreferencesHelper.getInstance().getRemembermeToken().length
            > 0
        ) {

            if (savedUsername == null || TextUtils.isEmpty(savedUsername)) {
                trackSignInError("N/A_N/A_Authentication_BlankUsername")
                if ((activity as MainActivity?) != null) {
                    (activity as MainActivity).sendSignInAttemptEvent()
                }
            }
            if (getCurrentUsername() != "") {
                getViewBinding().username.setText(getCurrentUsername())
            }
        }
        super.onViewStateRestored(savedInstanceState)
    }

    fun setClientId(clientId: String) {
        PreferencesHelper.getInstance().setClientId(clientId)
    }

    /**
     * Returns the shared instance, so a CEILING rounding mode set by one caller stays set for the
     * next.
     */
    fun getDecimalFormat(): DecimalFormat {
        return decimalFormat
    }

    /** Removes the progress dialog shown while a sign-in request runs. */
    internal fun hideLoader() {
        requireActivity().removeDialog(progressDialogId)
    }

    /** Detaches the focus listeners set on the form in onCreateView before the binding is released. */
    private fun cleanUpViews() {
        getViewBinding().username.onFocusChangeListener = null
        getViewBinding().password.onFocusChangeListener = null
    }

    /** Shows the error content the sign-in reply left in [UserProfileStore] in the block-message dialog. */
    private fun handleStoredErrorContent() {
        val dialogFragment = BlockMessageFragment.newInstance(
            UserProfileStore.getInstance().errorContent
        )
        if (activity != null) {
            dialogFragment.show(requireActivity().supportFragmentManager, "BlockMessageFragment")
        }
    }
}
