package app.login

import app.fingerprint.FingerprintDialogFragment
import app.fingerprint.FingerprintHelper
import app.fingerprint.FingerprintUiHelper
import app.analytics.ActionLabel
import app.analytics.EventName
import app.parse.HttpClientFactory
import app.tracking.AnalyticsTracker
import app.tracking.AnalyticsTracker.AnalyticsProvider
import app.account.AccountLinkCallback
import app.navigation.LoginNavigator
import app.databinding.LoginBinding
import app.io.FileUtils
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.crypto.CiphertextWrapper
import com.dortevia.dortevia.crypto.CryptographyManager
import com.dortevia.dortevia.model.MenuStructure
import com.dortevia.dortevia.synclib.dao.ResponseData
import com.dortevia.dortevia.util.ViewUtils
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil
import com.dortevia.dortevia.v2.utils.DialogUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.DecimalFormat
import javax.crypto.Cipher

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {
    val buttonId: Int = 0

    var listener: Callback? = null
        private set
    private var registrationId: String? = null



    private var beneficiaryId: String? = null

    private var helper: HttpClientFactory? = null

    private var binding: LoginBinding? = null

    private var errorCode: Int = 0

    private var selectedButtonId: Int = 0

    private var rememberMe: Boolean = false

    private var fingerprintChecked: Boolean = false

    private var fingerprintShown = false





    private var biometricPending = false
    private var forgotUsernameEnabled = false



    private var dialogCallback: DialogHost? = null

    private var callback: LoginNavigator? = null

    private var decimalFormat: DecimalFormat? = null

    private val menuStructure: MenuStructure = MenuStructure.getInstance()

    private val preferences: PreferencesHelper
        get() {
            return PreferencesHelper.getInstance()
        }

    private lateinit var configUtil: FirebaseConfigUtil

    private lateinit var remoteConfig: FirebaseRemoteConfig


    /**
     * Used to inflate the fragment login.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = LoginBinding.inflate(inflater, container, false)
        helper = HttpClientFactory()
        viewBinding.username.requestFocus()
        AnalyticsTracker.track(EventName.SCREEN_SIGNIN.label, AnalyticsProvider.LOCALYTICS)
        viewBinding.username.setOnFocusChangeListener { v, hasFocus ->
            onUsernameFocusChanged(v, hasFocus)
        }
        viewBinding.password.customSelectionActionModeCallback = SelectionActionModeCallback()

        viewBinding.password.hint = ViewUtils.getItalicText(getString(R.string.text_password))
        viewBinding.password.inputType = if (!preferences.isPasswordHidden) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        viewBinding.password.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            this.onPasswordFocusChanged(view,
                hasFocus)
        }
        viewBinding.username.hint = ViewUtils.getItalicText(getString(R.string.email_address))
        viewBinding.btnShowPassword.setOnClickListener(this)
        viewBinding.btnShowPassword.setText(
            if (preferences.isPasswordHidden) R.string.text_show_password else R.string.text_hide_password)
        viewBinding.challengeAnswer.hint = ViewUtils.getItalicText(getString(R.string.text_answer_challenge_question))
        viewBinding.challengeAnswer.setOnEditorActionListener(this)

        viewBinding.username.isEnabled = true
        viewBinding.password.isEnabled = true
        viewBinding.btnRemovePassword.setOnClickListener(this)
        viewBinding.btnRemoveUsername.setOnClickListener(this)

        val dorteviaApplication: DorteviaApp = requireActivity().application as DorteviaApp
        val appInfoResponse: ResponseData? = dorteviaApplication.getAppInfoResponse()
        val fingerprintHelper: FingerprintHelper = FingerprintHelper.getInstance(requireContext())
        // Remember-me is hidden only when fingerprint hardware is available, the app info enables
        // fingerprint, and a fingerprint username is stored; a null app info response always
        // leaves the checkbox visible.
        if (fingerprintHelper.isFingerprintAvailable() && appInfoResponse != null && appInfoResponse.isFingerprintEnable() && PreferencesHelper.getInstance().getFPUserName() != "") {
            viewBinding.rememberMeLayout.visibility = View.INVISIBLE
        } else {
            viewBinding.rememberMeLayout.visibility = View.VISIBLE
        }
        // On the first launch the checkbox is forced on and remember-me is persisted as true
        // before the launched flag is set, so later launches read the stored choice instead.
        if (PreferencesHelper.getInstance().isFirstLoginLaunched()) {
            viewBinding.rememberMeCheckbox.isChecked = true
            PreferencesHelper.getInstance().setRememberMe(true)
            PreferencesHelper.getInstance().setLoginLaunched(true)
        } else {
            viewBinding.rememberMeCheckbox.isChecked = PreferencesHelper.getInstance().isRememberMe()
        }
        // Read back from preferences after the branch above, so on a first launch this is true
        // even though the checkbox listener has not fired yet.
        rememberMe = PreferencesHelper.getInstance().isRememberMe()

        // The listener is attached after the initial isChecked assignment, so setting the stored
        // state does not trigger onRememberMeChanged.
        viewBinding.rememberMeCheckbox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onRememberMeChanged(buttonView,
                isChecked)
        }
        viewBinding.btnForgotUsername.setOnClickListener(this)
        viewBinding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val removeButton: View = viewBinding.btnRemoveUsername
                val username: Editable = viewBinding.username.text
                removeButton.setVisibility(if (username.length > 0) View.VISIBLE else View.GONE)
            }

            // The login button is enabled only while both username and password are non-empty; the
            // password watcher mirrors this check from the other side.
            override fun afterTextChanged(s: Editable) {
                val login: View = viewBinding.btnLogin
                var loginActivated = false
                if (s.toString().length > 0) {
                    val password = viewBinding.password.getText()
                    loginActivated = password.length > 0
                }
                login.setEnabled(loginActivated)
            }
        })
        viewBinding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

          // An empty password hides the remove button entirely (GONE) but keeps the show-password
          // button's space (INVISIBLE), so the layout does not shift.
          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
              if (!TextUtils.isEmpty(s.toString())) {
                  viewBinding.btnRemovePassword.visibility = View.VISIBLE
                  viewBinding.btnShowPassword.visibility = View.VISIBLE

              } else {
                  viewBinding.btnRemovePassword.visibility = View.GONE
                  viewBinding.btnShowPassword.visibility = View.INVISIBLE

              }
          }


            override fun afterTextChanged(s: Editable) {
                val login: View = viewBinding.btnLogin
                var loginActivated = false
                if (s.toString().length > 0) {
                    val userName = viewBinding.username.getText()
                    loginActivated = userName.length > 0
                }
                login.setEnabled(loginActivated)
            }
        })
        viewBinding.challengeAnswer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Any answer of at least one character enables submission; whitespace counts.
                viewBinding.btnSubmitAnswer.isEnabled = s.toString().length >= 1
            }
        })
        val clickListener = viewBinding
        clickListener.btnLogin.setOnClickListener(this)
        // Sets the initial enabled state, because the text watchers only run on later edits and
        // restored text may already be present.
        clickListener.btnLogin.setEnabled(clickListener.username.getText().toString().length > 0
            && clickListener.password.getText().toString().length > 0)
        clickListener.btnSubmitAnswer.setOnClickListener(this)
        clickListener.btnSubmitAnswer.setEnabled(clickListener.challengeAnswer.getText().toString().length >= 1)
        clickListener.btnForgotPassword.setOnClickListener(this)
        clickListener.btnRegister.setOnClickListener(this)
        clickListener.btnPrivacyPolicy.setOnClickListener(this)
        clickListener.btnTerms.setOnClickListener(this)
        clickListener.btnContactUs.setOnClickListener(this)

        // The fingerprint sign-in dialog opens automatically only when every condition holds:
        // fingerprint is enabled in app info, the current fingerprint status is on and unmodified,
        // the sensor is usable, remember-me is on, and the enrollment alert was shown and
        // succeeded.
        if (appInfoResponse != null && appInfoResponse.isFingerprintEnable() && PreferencesHelper.getInstance().getCurrentFingerPrintStatus() &&
            !PreferencesHelper.getInstance()
                .isFingerPrintStatusModified && fingerprintHelper.isFingerprintUsable() && PreferencesHelper.getInstance()
                .isRememberMe() && PreferencesHelper.getInstance()
                .isFPEnrolledAlertShown() && PreferencesHelper.getInstance().isFPEnrolledSuccess()
        ) {
            val fp: FingerprintDialogFragment = FingerprintDialogFragment()
            val bundle: Bundle = Bundle()
            // False here means the dialog is opened for signing in, not for enrolling.
            bundle.putBoolean(FingerprintDialogFragment.enrollArgKey, false)

            // With secure biometrics the stored ciphertext must first yield a decryption cipher
            // from its initialization vector; otherwise the dialog opens without that check.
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
                    // A stored wrapper without a usable cipher means the key can no longer decrypt
                    // it; MFA fingerprint enrollment is switched off, the user is told, and the
                    // persisted ciphertext is cleared so the next launch does not retry it.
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
                        // When no wrapper is stored, the cipher is null as well, and the dialog
                        // still opens through this branch.
                        fp.setArguments(bundle)
                        fp.setParentFragment(this)
                        val fragment: FragmentManager? = getFragmentManager()
                        if (fragment != null) {
                            // If no fragment manager is available the dialog is never shown, but
                            // the login method and fingerprintShown flag are still set below.
                            fp.show(fragment, "myFragment")
                        }
                        fp.setCancelable(false)
                        if ((activity as MainActivity?) != null) {
                            (activity as MainActivity).setLoginMethod(1)
                        }
                        showSignInTouchIdPrompt()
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
                showSignInTouchIdPrompt()
                fingerprintShown = true
            }
        }
        return viewBinding.getRoot()
    }

    override fun onDestroy() {
        // The switch_to_login extra is removed so a recreated activity does not route back to this
        // screen from a stale intent.
        if ((requireActivity().getIntent() != null) && requireActivity().getIntent()
                .hasExtra("switch_to_login")
        ) {
            requireActivity().getIntent().removeExtra("switch_to_login")
        }
        super.onDestroy()
        menuStructure.unregisterObserver()
        // Downloads are stopped only when the activity itself is finishing; a configuration change
        // keeps the download running for the next fragment instance.
        if (requireActivity().isFinishing()) {
            menuStructure.stopDownload()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
        // The password field and views are cleared before the binding is released, because both
        // still go through the binding.
        clearPasswordField()
        cleanUpViews()
        ViewUtils.hideKeyboard(requireContext())
        binding = null
        val context: Context? = getContext()
        if (context != null) {
            // The whole app cache directory is deleted every time this view is destroyed.
            val cacheDir: File? = context.cacheDir
            if (cacheDir != null) {
                FileUtils.deleteRecursively(cacheDir)
            }
        }

        getMfaViewModel()
    }

    override fun onDetach() {
        dialogCallback = null
        super.onDetach()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (v.getId()) {
            // GO on the challenge answer submits only when the button is enabled, so the keyboard
            // cannot bypass the non-empty check.
            R.id.iet_challenge_answer -> if (actionId == EditorInfo.IME_ACTION_GO) {
                if (viewBinding.btnSubmitAnswer.isEnabled()) {
                    submitChallengeAnswer()
                }
            }

            R.id.iet_password -> {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // GO on the password field follows the same rule as the login button: nothing
                    // is sent unless both fields are filled.
                    if (viewBinding.btnLogin.isEnabled()) {
                        val connectivityManager: ConnectivityManager =
                            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val dlg: AlertDialog.Builder = getDialogBuilder()
                        submitLogin(connectivityManager, dlg)
                    }


                    // After a login attempt, the same GO action also submits a pending challenge
                    // answer if that button is enabled.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (viewBinding.btnSubmitAnswer.isEnabled()) {
                            submitChallengeAnswer()
                        }
                    }
                    // Returning false lets the keyboard carry on with its default handling of the
                    // action.
                    return false
                }
                return false
            }
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.getItemId()) {
            R.id.menu_about -> {
                val activity: BaseActivity2? = activity as BaseActivity2?
                activity!!.launchAboutActivity(true)
            }

            R.id.menu_contact_us -> {
                // The contact and privacy pages load URLs taken from stored preferences, together
                // with the current session's web data.
                val url: String = preferences.getValue(PreferenceKey.CONTACT_US_MW_KEY)
                val title: String = getString(R.string.contact_us)
                val aboutActivity: BaseActivity2? = activity as BaseActivity2?
                val app: DorteviaApp = requireActivity().application as DorteviaApp
                aboutActivity!!.startWebBasedActivity(url, title, app.getSessionData().getWebData())
            }

            R.id.menu_privacy -> {
                val activityPrivacy: BaseActivity2? = activity as BaseActivity2?
                val urlPrivacy: String = preferences.getValue(PreferenceKey.PRIVACY_URL_KEY)
                val titlePrivacy: String = getString(R.string.text_privacy)
                val applicationPrivacy: DorteviaApp = requireActivity().application as DorteviaApp
                activityPrivacy!!.startWebBasedActivity(urlPrivacy, titlePrivacy,
                    applicationPrivacy.getSessionData().getWebData())
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        PreferencesHelper.getInstance().setCurrentScreenName(ActionLabel.LOGIN.label)
        sendSignInPageAnalytics()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws NumberFormatException if the remote value is blank or not an integer;
        // remoteConfig must be set before the view is created.
        errorCode = remoteConfig.getString("timeout_value").toInt()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Runs before the superclass restore; a blank stored username clears the field rather than
        // leaving restored text in it.
        val savedUsername: String? = preferences.getUsername()
        if (!TextUtils.isEmpty(savedUsername)) {
            restoreUsername(savedUsername)
        } else {
            viewBinding.username.setText("")
        }
        if (PreferencesHelper.getInstance().isRememberMe() && PreferencesHelper.getInstance()
                .getRemembermeToken() != null &&
            PreferencesHelper.getInstance().getRemembermeToken().length
            > 0
        ) {

            // With a remember-me token but no stored username, the missing username is reported as
            // a blank-username sign-in error.
            if (savedUsername == null || TextUtils.isEmpty(savedUsername)) {
                trackSignInError("N/A_N/A_Authentication_BlankUsername")
                if ((activity as MainActivity?) != null) {
                    (activity as MainActivity).sendSignInAttemptEvent()
                }
            }
            // When the current username is not empty, it replaces the restored one.
            if (getCurrentUsername() != "") {
                viewBinding.username.setText(getCurrentUsername())
            }
        }
        super.onViewStateRestored(savedInstanceState)
    }

    fun setClientId2(clientId2: String) {
        PreferencesHelper.getInstance().setClientId(clientId2)
    }

    val lastMessage: String?
        get() {
            return beneficiaryId
        }

    fun getDecimalFormat(): DecimalFormat? {
        return decimalFormat
    }

    interface Callback {
        fun onComplete()
    }

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    companion object {
        private val TAG: String = LoginFragment::class.java.getSimpleName()

        fun newInstance(buttonId: Int): LoginFragment {
            val loginFragment: LoginFragment = LoginFragment()
            // The button id is set on the instance and also stored in the arguments, because the
            // field is lost when the system recreates the fragment, while arguments survive.
            loginFragment.selectedButtonId = buttonId
            val arguments: Bundle = Bundle()
            arguments.putInt("button_id", buttonId)
            loginFragment.setArguments(arguments)
            return loginFragment
        }
    }
}
