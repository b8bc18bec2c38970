/*
 * Runs a screen where the user enters and confirms a new password, then submits it through
 * MFACreateNewPasswordViewModel. Fields are checked inline when focus leaves them and again on
 * submit: first for emptiness, then against the stored username, then against FormValidator's
 * password rules. Only then is the password encrypted with JoseEncryptor for the selected
 * environment and sent along with stored tokens. A coroutine collects the view model's reset state
 * and turns it into a progress dialog, navigation to the success screen, or an error dialog chosen
 * by error code. Session warnings from the application timer are shown as dialogs, or queued while
 * the activity is paused and replayed on resume.
 */
package com.dortevia.dortevia.v2.ui

import com.dortevia.dortevia.BaseActivity2
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import callback.AccountLinkCallback
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.v2.utils.DialogUtils
import com.dortevia.dortevia.v2.utils.FormValidator
import com.dortevia.dortevia.v2.utils.SessionModel
import com.dortevia.dortevia.v2.utils.SessionTimeoutCallback
import com.dortevia.dortevia.v2.utils.SessionWarningLevel
import com.dortevia.dortevia.v2.viewmodel.MFACreateNewPasswordViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.AndroidEntryPoint
import security.jose.JoseEncryptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.support.LoginNavigator
import app.analytics2.AnalyticsTracker

/**
 * Hilt generates Hilt_MFACreateNewPasswordActivity on top of BaseActivity2, so base-class helpers
 * such as getContentViewId, edgeToEdgeImplementation, navigateTo and dismissDialog come through
 * that chain. The activity registers itself with the application as the session timeout listener
 * in onCreate.
 */
@AndroidEntryPoint(BaseActivity2::class)
class MFACreateNewPasswordActivity : Hilt_MFACreateNewPasswordActivity(),
    SessionTimeoutCallback,
    AccountLinkCallback {

    /**
     * Created on first access, which is observePasswordResetState during onCreate.
     * ViewModelProvider scopes it to this activity, so it outlives configuration changes while the
     * views and listeners are rebuilt.
     */
    private val viewModel by lazy { ViewModelProvider(this)[MFACreateNewPasswordViewModel::class.java] }
    /**
     * Stays empty when the launching intent has no "clientStateKey" extra.
     */
    private var clientState: String = ""
    /**
     * These view fields are filled by bindViews; attachListeners and the field helpers dereference
     * them with !!, so bindViews must run first.
     */
    private var toolbar: Toolbar? = null
    private var newPasswordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var submitButton: MaterialButton? = null
    private var cancelButton: MaterialButton? = null
    /**
     * Assigned in onCreate before the timeout listener is set; cancelSessionTimer casts
     * application again instead of using this field.
     */
    private lateinit var dorteviaApp: DorteviaApp

    /**
     * Id for the activity-managed dialog shown while the reset is loading and removed on success
     * or error.
     */
    private val dialogId = R.id.item_create_new_password

    /**
     * Helper text views shown by both clearFieldError and showFieldError, so they stay visible
     * once either has run.
     */
    private lateinit var txtPasswordHelper: TextView
    private lateinit var txtConfirmPasswordHelper: TextView
    private var username: String = ""

    /**
     * Translates each reset state into UI work; a new instance is created for every emitted state,
     * so it holds no state between emissions.
     */
    private inner class PasswordResetStateCollector(private val activity: MFACreateNewPasswordActivity) {
        suspend fun handleResetState(state: MFACreateNewPasswordViewModel.PasswordResetState) {
            when (state) {
                is MFACreateNewPasswordViewModel.PasswordResetState.Success -> {
                    // The loading dialog is removed before navigating so it does not linger over
                    // the activity that is about to finish.
                    activity.removeDialog(activity.dialogId)
                    // Keeps navigation on the main thread whatever dispatcher the caller is on;
                    // lifecycleScope already runs there.
                    withContext(Dispatchers.Main) {
                        ResetSuccessHandler(activity).run()
                    }
                }
                is MFACreateNewPasswordViewModel.PasswordResetState.Loading -> {
                    activity.showDialog(activity.dialogId)
                }
                is MFACreateNewPasswordViewModel.PasswordResetState.Error -> {
                    activity.removeDialog(activity.dialogId)
                    // The banner is tracked first with the raw errorType; for the two special 5023
                    // subtypes and for 5001, handleErrorCode tracks a second banner with display
                    // text.
                    activity.trackErrorBanner(state.errorCode, state.errorType)
                    activity.handleErrorCode(state.errorCode, state.errorType)
                }
                is MFACreateNewPasswordViewModel.PasswordResetState.Empty -> Unit
            }
        }
    }

    /**
     * Wraps the success navigation so the state collector can trigger it from inside withContext.
     */
    private inner class ResetSuccessHandler(private val activity: MFACreateNewPasswordActivity) {
        fun run() {
            activity.navigateToSuccess()
        }
    }

    // ────────────────────── Lifecycle ──────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setSupportActionBar and attachListeners, which read the bound views.
        bindViews()
        setSupportActionBar(toolbar)
        // The toolbar's up arrow only finishes the activity; unlike onBackPressed it does not
        // cancel the session timer.
        toolbar?.setNavigationOnClickListener {
            finish()
        }

        if (intent != null) {
            readClientState(intent)
        }

        attachListeners()
        observePasswordResetState()
        trackPageView()
        dorteviaApp = application as DorteviaApp
        // From here the application calls onSessionExpired and warnSessionEnding on this activity.
        dorteviaApp.setTimeoutListener(this)
        mFirebaseConfigUtil = FirebaseConfigUtil.getInstance()
        mFirebaseRemoteConfig = mFirebaseConfigUtil.getmFirebaseRemoteConfig()
        // Read once per onCreate; the value is only consulted inside onEncryptedData.
        newJosePublicKeyEnabled =  mFirebaseRemoteConfig.getBoolean("enable_forgot_password_newJosePublicKey")
        // Applies the base class's edge-to-edge handling to the root container of the layout.
        edgeToEdgeImplementation(findViewById(R.id.root_container))
    }

    // ────────────────────── Intent / State ──────────────────────

    private fun readClientState(intent: Intent) {
        // The ?: fallback keeps clientState non-null when the extra is absent.
        clientState = intent.getStringExtra("clientStateKey") ?: ""
    }

    // ────────────────────── UI ──────────────────────

    override fun getContentViewId(): Int = R.layout.activity_mfacreate_new_password

    private fun attachListeners() {
        // Gaining focus clears any old error, and losing focus runs the single-field check, so
        // errors appear as the user moves between fields.
        newPasswordLayout!!.editText!!.setOnFocusChangeListener { _, focus ->
            if (focus) clearFieldError(newPasswordLayout)
            else validateField(newPasswordLayout)
        }

        confirmPasswordLayout!!.editText!!.setOnFocusChangeListener { _, focus ->
            if (focus) clearFieldError(confirmPasswordLayout)
            else validateField(confirmPasswordLayout)
        }

        // Any edit clears the error on that field, so a stale message disappears as soon as the
        // user types.
        newPasswordLayout!!.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                clearFieldError(newPasswordLayout)
            }
            override fun afterTextChanged(editable: Editable) = Unit
        })

        confirmPasswordLayout!!.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                clearFieldError(confirmPasswordLayout)
            }
            override fun afterTextChanged(editable: Editable) = Unit
        })

        // Order of checks on submit: an empty new password, then an empty confirmation, each
        // reported with both a dialog and a field error. Next comes the username check, then the
        // rule check. Only when every check passes is the analytics action tracked and the request
        // sent.
        submitButton!!.setOnClickListener {
            if (TextUtils.isEmpty(newPasswordLayout?.editText?.text.toString())) {
                showMessageDialog(this,"Enter your new password and try again ","We need you to check something")
                showFieldError(newPasswordLayout, "Enter valid password ")
            } else if (TextUtils.isEmpty(confirmPasswordLayout?.editText?.text.toString())) {
                showMessageDialog(this,"Enter your confirm password and try again ","We need you to check something")
                showFieldError(confirmPasswordLayout, "Enter your confirm password and try again ")
            } else {
                val newPassword = newPasswordLayout?.editText?.text.toString()
                val confirmPassword = confirmPasswordLayout?.editText?.text.toString()
                // isNotUsername already sets the field error on a match; the else branch adds the
                // dialog.
                if(isNotUsername(newPassword)){
                    // validatePasswords shows its own dialog on failure, so nothing else happens
                    // here when it returns false.
                    if (validatePasswords(newPassword, confirmPassword)) {
                        trackSavePasswordAction()
                        sensorHelper = LoginNavigator(applicationContext,this)
                        val encodedEncryptedPassword = JoseEncryptor()
                        // The stored envPosition indexes the env_list array; for example, position
                        // 1 picks the second entry. A position outside the array would throw here.
                        val envList = resources.getStringArray(R.array.env_list)
                        val env = envList[PreferencesHelper.getInstance().envPosition]
                        // The plain password is passed only to this call; from here on only the
                        // encrypted form travels to the view model.
                        val encrypted_password = encodedEncryptedPassword.encrypt(newPassword, env)
                        val xAcfSensorData = AppConfig.getAppConfig()

                        val resetPasswordExpId = PreferencesHelper.getInstance().getAppInfoValue("resetPasswordExpId");
                        val resetPasswordApiKey = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey");
                        // A blank stored value is replaced by a fixed literal string; any other
                        // value is sent as stored.
                        val encryptedExpId = if (resetPasswordExpId.isBlank())
                            "YOUR_RESET_PASSWORD_EXP_ID"
                        else
                            resetPasswordExpId

                            // The outcome does not come back from this call; it arrives later
                            // through passwordResetState and is handled by
                            // PasswordResetStateCollector. The stored access token is sent with an
                            // "access_token=" prefix.
                            viewModel.doPasswordReset(
                            encrypted_password,
                            xAcfSensorData,
                            PreferencesHelper.getInstance().mfaTokenForResetPassword,
                            "PBM_CMK",
                            encryptedExpId,
                            resetPasswordApiKey,
                            AppInfo.getDeviceId(this),
                            "access_token=" + PreferencesHelper.getInstance().accessToken
                        )

                    }
                }else{
                    showMessageDialog(this, "Your password cannot be your username, This includes any part of your username. Please select a different password","We need you to check something")
                    return@setOnClickListener
                }
            }
        }

        cancelButton!!.setOnClickListener {
            // Routed through onBackPressed so the session timer is cancelled before leaving.
            onBackPressed()
        }
    }

    // ────────────────────── PasswordResetState ──────────────────────

    private fun observePasswordResetState() {
        // Collection runs in lifecycleScope until the activity is destroyed, so states emitted
        // while the screen is stopped are still handled.
        lifecycleScope.launch {
            viewModel.passwordResetState.collect { state ->
                PasswordResetStateCollector(this@MFACreateNewPasswordActivity).handleResetState(state)
            }
        }
    }

    // ────────────────────── Navigation ──────────────────────

    private fun navigateToSuccess() {
        // The application timer is cancelled first so a timeout cannot fire a dialog on this
        // finished activity. finish then drops this screen from the back stack, so back from the
        // success screen does not return here.
        cancelSessionTimer()
        startActivity(
            Intent(this, MFACreateNewPasswordSuccessActivity::class.java)
        )
        finish()
    }

    // ────────────────────── Error Handling ──────────────────────

    private fun handleErrorCode(errorCode: String, errorType: String) {
        // Code 5023 is split by errorType into two specific dialogs, with a generic login error
        // for any other type. Code 5001 uses texts stored in app info. Every other code falls
        // through to DialogUtils.showLoginError.
        if (errorCode == "5023") {
            if (errorType == "member.errortypes.2.UNPROCESSABLE_ENTITY") {
                trackErrorBanner(errorCode, getString(R.string.invalid_user_error_message))
                DialogUtils.showAccessibleDialog(
                    this,
                    getString(R.string.invalid_user_error_message),
                    getString(R.string.text_account_locked_message),
                    getString(R.string.label_forgot_username)
                )
            } else if (errorType == "member.errortypes.4.UNPROCESSABLE_ENTITY") {
                trackErrorBanner(errorCode, getString(R.string.user_locked_error_message))
                // The positive button dials support through onCallSupportClick; the negative
                // button only closes the dialog.
                DialogUtils.showConfirmDialog(
                    this,
                    getString(R.string.user_locked_error_message),
                    getString(R.string.text_suspended_please_msg),
                    getString(R.string.label_support_number),
                    getString(R.string.close),
                    DialogInterface.OnClickListener { _, _ -> onCallSupportClick() },
                    DialogInterface.OnClickListener { _, _ -> }
                )
            } else {
                DialogUtils.showLoginError(this, errorCode, errorType)
            }
        } else if (errorCode == "5001") {
            // The tracked banner text and the dialog message are both read from the
            // "weak_password_message" key; the title comes from "weak_password_header".
            val errorHeader: String = PreferencesHelper.getInstance().getAppInfoValue("weak_password_message")
            trackErrorBanner(errorCode, errorHeader)
            val errorMessage: String = PreferencesHelper.getInstance().getAppInfoValue("weak_password_message")
            val title: String? = PreferencesHelper.getInstance().getAppInfoValue("weak_password_header")
            // The positive label is an empty string and its listener calls the base class's
            // dismissDialog; the close button does nothing beyond closing.
            DialogUtils.showConfirmDialog(
                this,
                errorMessage,
                title,
                "",
                getString(R.string.close),
                DialogInterface.OnClickListener { _, _ -> dismissDialog() },
                DialogInterface.OnClickListener { _, _ -> } )
        } else {
            DialogUtils.showLoginError(this, errorCode, errorType)
        }
    }

    private fun onCallSupportClick() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. resolveActivity returns null when no app can handle it, and the toast covers
        // that case.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.support_phone_uri)))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(this, getString(R.string.no_dialer_found), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSessionExpired() {
        // For TIMEOUT, pressing OK sends the user to MainActivity with a flag asking it to clear
        // the session; see showSessionDialog.
        showSessionDialog(
            SessionWarningLevel.TIMEOUT,
            getString(R.string.session_timeout_title),
            getString(R.string.session_timeout_message)
        )

    }

    override fun warnSessionEnding(
        minutes: Long, sessiontimeUpdate: String
    ) {
        // Only exactly 15 and 3 minutes raise a warning; any other value is ignored. toInt
        // truncates the Long, so 15L matches 15.
        when (minutes.toInt()) {
            15 -> showSessionDialog(
                SessionWarningLevel.FIRST_WARNING,
                getString(R.string.session_warning_title),
                getString(R.string.session_warning_message, sessiontimeUpdate)
            )

            3 -> showSessionDialog(
                SessionWarningLevel.SECOND_WARNING,
                getString(R.string.session_warning_title),
                getString(R.string.session_warning_message, sessiontimeUpdate)
            )

        }
    }

    // ────────────────────── Analytics ──────────────────────

    private fun trackPageView() {
        // Page-view event with page, page detail and category tags; it is sent once per onCreate.
        val data = HashMap<String?, String?>()
        data[CvsAnalyticsKey.CVS_PAGE_DETAIL.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_RESET_PASSWORD_PAGE_DETAILS.value
        data[CvsAnalyticsKey.CVS_PAGE.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_RESET_PASSWORD_PAGE.value
        data[CvsAnalyticsKey.CVS_PAGE_CATEGORY.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE_CATEGORY.value
        AnalyticsTracker.trackEvent(
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE.value,
            data,
            AnalyticsTracker.AnalyticsProvider.ADOBE
        )
    }

    /**
     * Sent just before encryption, so it counts submits that passed every local check, not server
     * successes.
     */
    private fun trackSavePasswordAction() {
        val data = HashMap<String?, String?>()
        data[CvsAnalyticsKey.CVS_ACTION.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ACTION.value
        data[CvsAnalyticsKey.CVS_INTERACTIONS.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_INTERACTIONS.value
        data[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_SAVE_PASSWORD_INTERACTION_DETAILS.value
        AnalyticsTracker.trackEvent(
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE.value,
            data,
            AnalyticsTracker.AnalyticsProvider.ADOBE
        )
    }

    /**
     * The site error message is built as "code : message"; for example, code 5001 with header text
     * T gives "5001 : T".
     */
    private fun trackErrorBanner(errorCode: String, errorMessage: String) {
        val data = HashMap<String?, String?>()
        data[CvsAnalyticsKey.CVS_ACTION.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ERROR_BANNER_ACTION.value
        data[CvsAnalyticsKey.CVS_INTERACTIONS.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_INTERACTIONS.value
        data[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ERROR_BANNER_INTERACTION_DETAILS.value
        data[CvsAnalyticsKey.CVS_SITE_ERROR.value] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_INTERACTIONS.value
        data[CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.value] =
            "$errorCode : $errorMessage"
        AnalyticsTracker.trackEvent(
            AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.value,
            data,
            AnalyticsTracker.AnalyticsProvider.ADOBE
        )
    }

    // ────────────────────── Utils ──────────────────────

    fun showMessageDialog(activity: Context, msg: String?, title: String?) {
        // Builds a dialog that cannot be cancelled from outside, using the single-button layout.
        // Only its two buttons close it: OK clears both field errors, and the confirm button flags
        // an empty confirmation field.
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.single_button_dialog_layout)
        val mTitle = dialog.findViewById<TextView>(R.id.tv_main_title)
        mTitle.text = title
        // Focus and accessibility events move screen-reader focus to the title first so it is
        // announced when the dialog opens.
        mTitle.requestFocus()
        mTitle.focusable = View.FOCUSABLE
        mTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        mTitle.contentDescription = title
        // set the custom dialog components - text
        val mMessage = dialog.findViewById<TextView>(R.id.tv_message)
        mMessage.text = msg
        mMessage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        mMessage.contentDescription = msg
        val mOk = dialog.findViewById<TextView>(R.id.bt_ok)
        mOk.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        val mConfirm = dialog.findViewById<TextView>(R.id.bt_confirm)
        // The confirm button's label is always replaced with the text_button_update string,
        // whatever the layout defines.
        mConfirm.text = this.getResources().getString(R.string.text_button_update)
        mConfirm.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        mOk.setOnClickListener { onDialogOkClick(dialog) }
        mConfirm.setOnClickListener { onDialogConfirmClick(dialog) }
        dialog.show()
    }

    private fun onDialogOkClick(dialog: Dialog) {
        clearFieldError(newPasswordLayout)
        clearFieldError(confirmPasswordLayout)
        dialog.dismiss()
    }

    /**
     * Leaves the new-password field untouched; only an empty confirmation field gets an error
     * before the dialog closes.
     */
    private fun onDialogConfirmClick(dialog: Dialog) {
        // Flags the confirm field when it is still empty
        if (TextUtils.isEmpty(confirmPasswordLayout?.editText?.text.toString())
        ) {
            showFieldError(confirmPasswordLayout, "Enter your confirm password and try again ")
        }
        dialog.dismiss()
    }

    private var sensorHelper: LoginNavigator? = null
    private lateinit var mFirebaseConfigUtil: FirebaseConfigUtil
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    private var newJosePublicKeyEnabled: Boolean = false
    /**
     * The session dialog currently on screen, kept so a newer warning can replace it.
     */
    private var sessionDialog: AlertDialog? = null
    /**
     * Holds the latest warning that arrived while paused; a later warning overwrites an earlier
     * one, so at most one is replayed on resume.
     */
    private var pendingSessionDialog: SessionModel? = null
    private var paused = false
    private fun showSessionDialog(
        sessionType: SessionWarningLevel,
        title: String?,
        message: String?
    ) {
        // While paused, the warning is stored instead of shown and showSessionDialog returns at
        // once; onResume calls back with the stored values.
        if (paused) {
            pendingSessionDialog = SessionModel(sessionType, title.orEmpty(), message.orEmpty())
            return
        }
        pendingSessionDialog = null

        // Dismissing the previous dialog ensures that a second-warning or timeout dialog replaces
        // an earlier one instead of stacking on top of it.
        if (sessionDialog != null && sessionDialog!!.isShowing) {
            sessionDialog?.dismiss()
        }

        sessionDialog = DialogUtils.createAlertDialog(
            this,
            message.orEmpty(),
            title.orEmpty(),
            getString(R.string.dialog_ok_button),
            DialogInterface.OnClickListener { _, _ ->
                if (sessionType == SessionWarningLevel.TIMEOUT) {
                    // For TIMEOUT only, OK leaves for MainActivity with the
                    // clear_session_and_goto_login flag; warning dialogs only close.
                    val bundle = Bundle().apply {
                        putBoolean("clear_session_and_goto_login", true)
                    }
                    navigateTo(MainActivity::class.java, bundle)
                }
                // Cleared on OK so the next warning does not try to dismiss a dialog that is
                // already gone.
                sessionDialog = null
            })
        sessionDialog?.show()
    }

    override fun onPause() {
        super.onPause()
        // Set after super so that warnings arriving from now on are queued by showSessionDialog.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // Replays the queued warning; showSessionDialog then clears pendingSessionDialog because
        // paused is now false.
        pendingSessionDialog?.let {
            showSessionDialog(it.sessionType, it.title, it.message)
        }
    }

    override fun onBackPressed() {
        // The timer is cancelled before super, which finishes the activity, so no timeout fires
        // afterwards.
        cancelSessionTimer()
        super.onBackPressed()
    }

    private fun cancelSessionTimer(){
        val app = application as DorteviaApp
        app.sessionTimer.cancel()
    }

    override fun onEncryptedData(encryptedPassword: String?) {
        // Nothing is done with the result yet
        if (encryptedPassword != null && encryptedPassword.contains(" ")) {
            val parts = encryptedPassword.split(" ")

            if (newJosePublicKeyEnabled) {
                // The split parts are not used yet
            }
        }
    }

    /**
     * Returns false on a username match, and as a side effect puts an error on the new-password
     * field.
     */
    private fun isNotUsername(password: String):Boolean {
        return if (matchesUsername(password)) {
            showFieldError(newPasswordLayout, "Password cannot be a username. This includes any part of a username.\n")
            false
        } else {
            true
        }

    }

    // Compares the first word of the username and of the password, ignoring case
    private fun matchesUsername(password: String): Boolean {
        // fpUsername is read fresh from preferences on each call, not from the username field.
        val storedUsername = PreferencesHelper.getInstance().fpUsername
        // Both names are split on whitespace, the symbols @ & . ? $ + - and digits, and trailing
        // empty pieces are dropped. A leading separator leaves an empty first piece; for example a
        // password "9abc" gives ["", "abc"]. An empty first piece of the password is not
        // compared, so such a password is not refused on that account.
        val usernameParts = storedUsername.split("[\\s@&.?\$+-[0-9]]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Example: username "jsmith" and password "js-Word" give ["jsmith"] and ["js", "Word"].
        // "jsmith" starts with "js", so the password is refused. Because of the prefix test, any
        // first piece that begins the username's first piece is refused. Pieces after the first
        // are never compared.
        val passwordParts = password.split("[\\s@&.?\$+-[0-9]]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var matches = false
        Log.e("UserName@@@@@@", "" + storedUsername.contains(password))
        // Empty arrays are guarded here, as is an empty first password piece, which every string
        // would otherwise prefix-match.
        if (usernameParts.isNotEmpty() && passwordParts.isNotEmpty() && passwordParts[0].isNotEmpty()) {
            if (usernameParts[0].equals(passwordParts[0], ignoreCase = true) || usernameParts[0].startsWith(
                    passwordParts[0],
                    ignoreCase = true
                )
            ) {
                Log.e("UserName@@@@@@", "" + usernameParts[0].equals(passwordParts[0], ignoreCase = true))
                matches = true
            }
        }
        return matches
    }

    /**
     * The when compares the argument against the two bound layouts. Any other layout gets no
     * check, so result is null and its error is cleared.
     */
    private fun validateField(layout: TextInputLayout?) {
        val result = when (layout) {
            newPasswordLayout -> {
                FormValidator.validatePassword(
                    this,
                    layout!!.editText!!.text.toString(),
                    username
                )
            }

            confirmPasswordLayout -> {
                // The confirmation is checked against the current text of the new-password field,
                // so editing the new password can make an earlier passing confirmation fail.
                FormValidator.validateConfirmPassword(
                    this,
                    layout!!.editText!!.text.toString(),
                    newPasswordLayout!!.editText!!.text.toString()
                )
            }

            else -> null
        }

        // A failing field shows its message inline and also reports that message as a performance
        // event under a fixed event name.
        if (result != null && !result.valid) {
            showFieldError(layout, result.message)
            CvsPerformanceImpUtil.onEvent(
                "and_dob_validateion",
                result.message
            )
        } else {
            clearFieldError(layout)
        }
    }

    private fun clearFieldError(layout: TextInputLayout?) {
        // !! makes a null layout throw; the error text is emptied and error display is switched
        // off.
        layout!!.error = ""
        layout.isErrorEnabled = false
        if (layout == newPasswordLayout) {
            txtPasswordHelper.visibility = View.VISIBLE
        } else if (layout == confirmPasswordLayout) {
            txtConfirmPasswordHelper.visibility = View.VISIBLE
        }
    }

    private fun showFieldError(layout: TextInputLayout?, message: String?) {
        layout!!.error = message
        layout.isErrorEnabled = true

        if (layout == newPasswordLayout) {
            txtPasswordHelper.visibility = View.VISIBLE
        } else if (layout == confirmPasswordLayout) {
            txtConfirmPasswordHelper.visibility = View.VISIBLE
        }
    }

    /**
     * The inline checks only mark fields; the return value comes only from
     * FormValidator.validateNewPassword. When that rule check fails, its title, detail and dismiss
     * label are shown in a dialog.
     */
    private fun validatePasswords(newPassword: String, confirmPassword: String): Boolean {
        // 1. Field-level required validation (inline)
        validateField(newPasswordLayout)
        validateField(confirmPasswordLayout)
        // 2. Password rule validation (dialog)
        val result = FormValidator.validateNewPassword(
            this,
            newPassword,
            confirmPassword,
            username
        )
        if (!result.valid) {
            DialogUtils.showMessageDialog(
                this,
                result.detail,
                result.title,
                result.dismissLabel
            )
        }
        return  result.valid
    }

    // ────────────────────── Views ──────────────────────

    fun bindViews() {
        // findViewById returns null for an id missing from the inflated layout; the later !!
        // dereferences and the lateinit helper texts would then fail at first use.
        toolbar = findViewById(R.id.topAppBar)
        newPasswordLayout = findViewById(R.id.textFieldNewPassword)
        confirmPasswordLayout = findViewById(R.id.textFieldConfirmPassword)
        submitButton = findViewById(R.id.buttonSubmitCreatePassword)
        cancelButton = findViewById(R.id.buttonCancelCreatePassword)
        txtPasswordHelper = findViewById(R.id.txt_new_password_helper)
        txtConfirmPasswordHelper = findViewById(R.id.txt_confirm_password_helper)
    }
}
