/*
 * Runs a forgot-password screen where the user enters a username and a date of birth. Submitting
 * fetches a guest token, validates both fields and asks MFAForgotPasswordViewModel to validate the
 * user. ValidateUserStateCollector turns the view model's state flow into a loading dialog, an
 * error dialog chosen by handleErrorCode, or a call to onValidateUserSuccess, which builds an
 * MFAUser and opens the MFA component. The component's result returns through mfaResultLauncher,
 * which stores the MFA token and then either opens MFACreateNewPasswordActivity or shows a
 * locked-account dialog. The date-of-birth field is reformatted as MM/dd/yyyy on each edit by
 * formatDobInput, which shares previousDobText, dobPlainText, isDobMasked and deleteKeyPending
 * with the text watcher, the mask checkbox and dispatchKeyEvent.
 */
package com.dortevia.dortevia.v2.ui

import com.dortevia.dortevia.BaseActivity2
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.AnalyticsProvider
import analytics2.MemberEventTracker
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import app.login.LoginApiClient
import app.listener.ResponseCallback
import com.android.volley.VolleyError
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.LauncherActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.i90Login.I90GuestTokenResponse
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.BrowserFingerPrintModel
import com.dortevia.dortevia.v2.model.ClientCharacteristics
import com.dortevia.dortevia.v2.model.MfaVerificationResponseModel
import com.dortevia.dortevia.v2.model.ValidateUserResponseModel
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.v2.utils.DialogUtils
import com.dortevia.dortevia.v2.utils.FormValidator
import com.dortevia.dortevia.v2.utils.JsonUtils
import com.dortevia.dortevia.v2.viewmodel.MFAForgotPasswordViewModel
import com.dortevia.dortevia.v2.viewmodel.ValidateUserState
import com.obvitro.android.sdk.mfacomponent.component.MFAComponent
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.GenOtpUserData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.ValidateOtpData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaUserData
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.result.contract.ActivityResultContracts
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * With an explicit base class, Hilt generates Hilt_MFAForgotPasswordActivity extending
 * BaseActivity2. getContentViewId and onClick below override members of that chain, and the
 * activity itself is passed as the click listener for the buttons.
 */
@AndroidEntryPoint(BaseActivity2::class)
class MFAForgotPasswordActivity : Hilt_MFAForgotPasswordActivity() {

    /**
     * A single dialog id is shared by the state collector (show on Loading, remove on Completed or
     * Error), the MFA result launcher (show before launching) and launchCreateNewPassword
     * (remove). Showing and removing therefore always target the same loading dialog.
     */
    private val dialogId = R.id.common_dialog

    /**
     * These view fields are nullable because they are only set in bindViews during onCreate, and
     * every use goes through ?. or a null check.
     */
    private var toolbar: Toolbar? = null
    private var usernameLayout: TextInputLayout? = null
    /**
     * Resolved lazily through ViewModelProvider, so the instance is scoped to this activity and
     * survives configuration changes. It is first touched when observeValidateUserState starts
     * collecting in onCreate.
     */
    private val viewModel: MFAForgotPasswordViewModel by lazy {
        ViewModelProvider(this)[MFAForgotPasswordViewModel::class.java]
    }
    private val preferencesHelper: PreferencesHelper by lazy {
        PreferencesHelper.getInstance()
    }
    /**
     * Assigned in onCreate right after bindViews. formatDobInput, setDobError, onDobToggleChanged,
     * submitForgotPassword and dispatchKeyEvent all read il_dob, so none of them may run before
     * that assignment.
     */
    private lateinit var il_dob: TextInputLayout
    private lateinit var show_dob: AppCompatCheckBox

    private var usernameInput: TextInputEditText? = null
    private var submitButton: MaterialButton? = null
    private var cancelButton: MaterialButton? = null
    private var errorView: TextView? = null
    private var forgotUsernameLink: TextView? = null

    /**
     * Masking state for the date field. While isDobMasked is true, the field shows asterisks and
     * dobPlainText holds the real MM/dd/yyyy text. submitForgotPassword and the text watcher read
     * dobPlainText in place of the field.
     */
    private var isDobMasked = false
    private var dobPlainText: String = ""

    /**
     * Holds the last token returned by the MFA component. It stays null when the component returns
     * without one.
     */
    private var mfaToken: String? = null

    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires. onValidateUserSuccess hands this launcher to MFAComponent.
     * Results without data are ignored entirely.
     */
    private val mfaResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result != null && result.data != null) {
            val data = result.data!!
            mfaToken = data.getStringExtra("EXTRA_MFA_TOKEN")
            // The max-attempts flag defaults to false when the extra is absent.
            val resetOtpAttempt = data.getBooleanExtra("MaxAttemptsWithWrongOTP", false)
            // The token is persisted for the later reset-password step before the result is
            // examined further. This happens even when the locked branch below then blocks
            // navigation.
            if (mfaToken != null) {
                PreferencesHelper.getInstance().setMfaTokenForResetPassword(mfaToken!!)
            }
            // The locked case wins over a returned token: with the flag set, the site error is
            // tracked under code 9999 and a locked-account dialog is shown instead of moving on.
            if (resetOtpAttempt) {
                val errorMessage = getString(R.string.user_locked_error_message)
                trackSiteError("9999", errorMessage)
                val message = getString(R.string.error_nsc_sthg_wrong)
                val title = getString(R.string.error_title_login_5023_type4)
                val dismiss = getString(R.string.ok_text)
                DialogUtils.showMessageDialog(this, message, title, dismiss)
            } else {
                // On success the loading dialog is shown first, and launchCreateNewPassword
                // removes it. The response model is built locally with status "0000" and
                // description "Success".
                if (mfaToken != null) {
                    showDialog(dialogId)
                    val responseModel = MfaVerificationResponseModel(
                        "0000",
                        "Success"
                    )
                    launchCreateNewPassword(responseModel)
                } else {
                    // The user returned without a token and without being locked, so the session
                    // timer started in onValidateUserSuccess is cancelled.
                    cancelGuestTokenRequest()
                }
            }
        }
    }

    companion object {
    }

    /**
     * collector class for forgot password viewModel states
     *
     * @param mfaForgotPasswordActivity
     */
    private class ValidateUserStateCollector(
        private val mfaForgotPasswordActivity: MFAForgotPasswordActivity
    ) : FlowCollector<ValidateUserState> {
        /**
         * Each state emitted by the view model's flow is forwarded to handleViewModelState.
         * Collection happens in lifecycleScope, so it stops when the activity is destroyed.
         */
        override suspend fun emit(value: ValidateUserState) {
            handleViewModelState(value)
        }

        private suspend fun handleViewModelState(state: ValidateUserState) {
            // Loading shows the shared dialog. Completed and Error both remove it before acting.
            // Any other state is ignored.
            when (state) {
                is ValidateUserState.Loading -> {
                    mfaForgotPasswordActivity.showDialog(mfaForgotPasswordActivity.dialogId)
                }

                is ValidateUserState.Completed -> {
                    mfaForgotPasswordActivity.removeDialog(mfaForgotPasswordActivity.dialogId)

                    state.data.firstName.apply {
                        "Firstname =  $this"
                    }
                    // onValidateUserSuccess starts activities and UI components, so it is forced
                    // onto the main dispatcher.
                    withContext(Dispatchers.Main) {
                        mfaForgotPasswordActivity.onValidateUserSuccess(state.data)
                    }
                }

                is ValidateUserState.Error -> {
                    mfaForgotPasswordActivity.removeDialog(mfaForgotPasswordActivity.dialogId)
                    // The error code and the error type from the view model together select the
                    // dialog.
                    mfaForgotPasswordActivity.handleErrorCode(state.errorCode, state.errorType)
                }

                else -> {

                }
            }
        }
    }

    /**
     * The dialog is chosen first by errorCode and, for "5023" only, by errorType. "5004" gets a
     * fixed message dialog, and any other code goes to DialogUtils.showLoginError. Only some
     * branches send analytics through trackSiteError: type 2, the three type-4 lock subtypes, and
     * unknown 5023 subtypes. For example, ("5023", "member.errortypes.2.UNPROCESSABLE_ENTITY")
     * tracks the error, marks the username field and shows an accessible dialog.
     */
    private fun handleErrorCode(errorCode: String, errorType: String) {
        when (errorCode) {
            "5023" -> when (errorType) {
                "member.errortypes.10.UNPROCESSABLE_ENTITY" -> {
                    // Type 10 shows an accessible dialog whose button text is the find-username
                    // label.
                    val title = getString(R.string.S0106_title)
                    val message = getString(R.string.S0106_body)
                    val dismiss = getString(R.string.label_find_username)
                    DialogUtils.showAccessibleDialog(this, title, message, dismiss)
                }

                "member.errortypes.1.UNPROCESSABLE_ENTITY" -> {
                    // Type 1 shows a confirm dialog. The positive button dials customer care
                    // through onDismissDialogConfirm, and the negative button does nothing.
                    val title = getString(R.string.S09_title)
                    val message = getString(R.string.S09_body)
                    val positiveButton = getString(R.string.call_cvs_customer_care)
                    val negativeButton = getString(R.string.Close)
                    DialogUtils.showConfirmDialog(this, title, message, positiveButton, negativeButton,
                        { dialog, which -> onDismissDialogConfirm(dialog, which) },
                        { dialog, which -> onDismissDialog(dialog, which) }
                    )
                }

                "member.errortypes.9.4.UNPROCESSABLE_ENTITY" -> {
                    // Types 9.4 and 9.3 share the same title and OK button and differ only in the
                    // body string.
                    val message = getString(R.string.S012_body)
                    val title = getString(R.string.error_title_login_5023_9)
                    val dismiss = getString(R.string.ok_text)
                    DialogUtils.showMessageDialog(this, message, title, dismiss)
                }

                "member.errortypes.11.UNPROCESSABLE_ENTITY" -> {
                    // Type 11 offers registration: the positive button calls
                    // goToRegistrationOnConfirm, and the negative one does nothing.
                    val message = getString(R.string.error_message_for_type11)
                    val title = getString(R.string.S0111_title)
                    val call = getString(R.string.label_go_to_registration)
                    val dismiss = getString(R.string.Close)
                    DialogUtils.showConfirmDialog(this, message, title, call, dismiss,
                        { dialog, which -> goToRegistrationOnConfirm(dialog, which) },
                        { dialog, which -> onDismissRegistrationDialog(dialog, which) })
                }

                "member.errortypes.2.UNPROCESSABLE_ENTITY" -> {
                    // Type 2 is the only branch that also sets an inline error on the username
                    // field, which hides errorView through setUsernameError.
                    val title = getString(R.string.invalid_user_error_message)
                    trackSiteError(errorCode, title)
                    val message = getString(R.string.label_user_name_invalid_error)
                    setUsernameError(true, message)
                    val a11yMessage = getString(R.string.invalid_user_error_message)
                    val dismiss = getString(R.string.S0107_body)
                    val callButton = getString(R.string.label_forgot_username)
                    DialogUtils.showAccessibleDialog(this, a11yMessage, dismiss, callButton)
                }

                "member.errortypes.9.3.UNPROCESSABLE_ENTITY" -> {
                    val message = getString(R.string.S011_body)
                    val title = getString(R.string.error_title_login_5023_9)
                    val dismiss = getString(R.string.ok_text)
                    DialogUtils.showMessageDialog(this, message, title, dismiss)
                }

                "member.errortypes.4.3.UNPROCESSABLE_ENTITY" -> {
                    // Type 4.3 shows a confirm dialog whose positive button opens the dialer with
                    // the customer-care number.
                    val title = getString(R.string.S05_title)
                    val message = getString(R.string.error_message_login_7029)
                    val call = getString(R.string.call_customer_care)
                    val notnow = getString(R.string.Close)
                    DialogUtils.showConfirmDialog(this, message, title, call, notnow,
                        { dialog, which -> dialCustomerCare(dialog, which) },
                        { dialog, which -> onDismissDialogAfterCall(dialog, which) })
                }

                "member.errortypes.4.2.UNPROCESSABLE_ENTITY",
                "member.errortypes.4.UNPROCESSABLE_ENTITY",
                "member.errortypes.4.1.UNPROCESSABLE_ENTITY" -> {
                    // The three lock subtypes (4, 4.1 and 4.2) show the same locked-account dialog
                    // that mfaResultLauncher shows after too many wrong OTPs.
                    val title = getString(R.string.user_locked_error_message)
                    trackSiteError(errorCode, title)
                    val message = getString(R.string.error_nsc_sthg_wrong)
                    val subtitle = getString(R.string.error_title_login_5023_type4)
                    val dismiss = getString(R.string.ok_text)
                    DialogUtils.showMessageDialog(this, message, subtitle, dismiss)
                }

                else -> {
                    // An unknown 5023 subtype is tracked with the raw errorType as its message
                    // before the generic login error is shown.
                    trackSiteError(errorCode, errorType)
                    DialogUtils.showLoginError(this, errorCode, errorType)
                }
            }

            "5004" -> {
                // Code 5004 shows a fixed message dialog with a Close button.
                val title = getString(R.string.error_message_login_5004)
                val message = getString(R.string.error_title_login_5004)
                val dismiss = getString(R.string.Close)
                DialogUtils.showMessageDialog(this, title, message, dismiss)
            }

            else -> DialogUtils.showLoginError(this, errorCode, errorType)
        }
    }

    /**
     * Positive-button handler of the type-1 dialog; it dials customer care the same way as the 4.3
     * dialog.
     */
    private fun onDismissDialogConfirm(dialog: DialogInterface, which: Int) {
        dialCustomerCare(dialog, which)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     * Checking resolveActivity first avoids an ActivityNotFoundException on devices with no
     * dialer, and those devices get a toast instead.
     */
    private fun dialCustomerCare(dialog: DialogInterface, which: Int) {
        val intent2 = Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.call_number)))
        if (intent2.resolveActivity(packageManager) != null) startActivity(intent2)
        else Toast.makeText(this, getString(R.string.intent_resolve_error), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Negative-button callbacks for the confirm dialogs. This one and the two similar handlers
     * below take no action of their own.
     */
    private fun onDismissDialog(dialog: DialogInterface, which: Int) {
        // Do nothing
    }

    private fun onDismissDialogAfterCall(dialog: DialogInterface, which: Int) {
        // Do nothing
    }

    /**
     * Positive-button handler of the type-11 dialog; it hands off to goToRegistrationScreen.
     */
    private fun goToRegistrationOnConfirm(dialog: DialogInterface, which: Int) {
        goToRegistrationScreen()
    }

    private fun onDismissRegistrationDialog(dialog: DialogInterface, which: Int) {
        // Do nothing
    }

    /**
     * This layout must contain every id looked up in bindViews and onCreate, including toolbar2,
     * il_dob, show_dob and root_coord_layout.
     */
    override fun getContentViewId(): Int {
        return R.layout.activity_mfa_forgot_password
    }

    /**
     * Looks up the nullable view fields; onCreate calls it right after super.onCreate. A missing
     * id leaves the field null, and later code skips it through ?. calls.
     */
    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar2)
        usernameLayout = findViewById<TextInputLayout>(R.id.usernameLayout)
        submitButton = findViewById(R.id.submitButton)
        cancelButton = findViewById(R.id.cancelButton)
        errorView = findViewById(R.id.errorTxt)
        forgotUsernameLink = findViewById(R.id.fp_forgotUsernameLink)
        usernameInput = findViewById(R.id.usernameInput)
    }

    /**
     * Starts a session timer of 3600000 ms (60 minutes), which cancelGuestTokenRequest stops if
     * MFA ends without a token. The method then assembles device characteristics and the optional
     * initiate, generate-OTP and validate-OTP configs, wraps them with the user's data in an
     * MFAUser, and shows the MFA component. The component's outcome comes back through
     * mfaResultLauncher.
     */
    private fun onValidateUserSuccess(response: ValidateUserResponseModel) {
        (application as DorteviaApp).startSessionTimer(3600000L)

        // The first name is lowercased with Locale.ROOT here and gets its first character
        // title-cased below, so "aBC" becomes "abc" and then "Abc".
        val firstname = response.firstName.lowercase(Locale.ROOT).apply {
            "Firstname =  $this"
        }
        // The device description is built as a JSONObject and nested under clientCharacteristics
        // in the fingerprint object. The fingerprint is then Base64-encoded as the last
        // InitiateMfaUserData argument.
        val clientCharacteristics = JSONObject().apply {
            put(/* name = */ "deviceId", /* value = */ MemberEventTracker.getDeviceId(this@MFAForgotPasswordActivity))
            put("operatingSystem", AppInfo.getOsVersion())
            put("channel", AppInfo.getPlatform())
            put("deviceType", AppInfo.getDeviceType())
            put("appVersion", AppInfo.getAppVersion())
        }
        val browserFingerPrintJsonObj = JSONObject().apply {
            put("mfaBypassToken", "")
            put("clientCharacteristics", clientCharacteristics)
        }
        // The initiate config exists only when all four response fields (accessToken,
        // initiateMfaUrl, xperienceId, xClientId) are non-null. Because the two OTP configs below
        // are derived from it, all three are either present together or all null.
        val initiateMfaUserData = if (response.accessToken != null && response.initiateMfaUrl != null
            && response.xperienceId != null && response.xClientId != null
        ) {
            InitiateMfaUserData(
                AppInfo.getDeviceId(this), response.accessToken,
                response.xperienceId,
                response.xClientId,
                response.initiateMfaUrl,
                response.xperienceId,
                usernameLayout?.editText?.text.toString(),
                PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey"),
                JsonUtils.encodeBase64(browserFingerPrintJsonObj.toString())
            )
        } else null
        // The generate-OTP experience id from app info is appended to the load URL path and also
        // passed again as its own argument.
        val genExperienceId = PreferencesHelper.getInstance().getAppInfoValue("generateOtpExperienceId")
        // Built only when the initiate config exists, and it reuses that config's xApiKey. The
        // access token is sent as a Bearer value.
        val generateOtpUserData = initiateMfaUserData?.let {
            GenOtpUserData(
                "https://www.rx-portal.example/api/client/experience/v2/load/$genExperienceId",
                PreferencesHelper.getInstance().getAppInfoValue("generateOtpExperienceId"),
                it.xApiKey,
                AppInfo.getDeviceId(this),
                "Bearer " + response.accessToken,
                "pbm",
            )
        }
        // Same pattern for OTP validation. The access token appears twice here, once as a Bearer
        // value and once in access_token= form.
        val validateExperienceId = PreferencesHelper.getInstance().getAppInfoValue("validateOtpExperienceId")
        val validateOtpUserData = if (initiateMfaUserData != null) {
            ValidateOtpData(
                "https://www.rx-portal.example/api/client/experience/v2/load/$validateExperienceId",
                PreferencesHelper.getInstance().getAppInfoValue("validateOtpExperienceId"),
                initiateMfaUserData.xApiKey,
                AppInfo.getDeviceId(this),
                "Bearer " + response.accessToken,
                "access_token=" + response.accessToken
            )
        } else null


        // The MFAUser combines the capitalised first name, the response's OTP session key and
        // communication-details map, an API key from app info, and the three optional configs,
        // which may all be null together.
        val mfaUser = MFAUser(
            firstname.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(
                    Locale.US
                ) else it.toString()
            },
            6,
            response.mfaOTPSessionKey,
            "https://www.rx-portal.example/api/user/security/v2/mfa/",
            PreferencesHelper.getInstance().getAppInfoValue("mfaXApiKey"),
            response.getCommunicationDetailsMap(),
            "prod",
            initiateMfaUserData,
            generateOtpUserData,
            validateOtpUserData,
            false
        )

        // The result launcher must be added before showMFAComponent so that the component's result
        // reaches mfaResultLauncher.
        val mfaComponent = MFAComponent.initialize()
        mfaComponent.addMFAResultLauncher(mfaResultLauncher)

        mfaComponent.showMFAComponent(this, mfaUser, true, false)
    }

    /**
     * Toolbar navigation just finishes this activity.
     */
    private fun onNavigateUpClick(view : View) {
        finish()
    }

    /**
     * Unchecked means hide. The current text is saved to dobPlainText and the field is replaced by
     * one asterisk per character. isDobMasked is set before setText, so the watcher triggered by
     * setText formats dobPlainText, which equals previousDobText, and formatDobInput returns
     * early; the asterisks therefore stay. Checked restores dobPlainText while isDobMasked is
     * still true, so that setText takes the same early return, and only then clears the flag.
     */
    private fun onDobToggleChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!isChecked) {
            isDobMasked = true
            dobPlainText = il_dob.editText!!.text.toString()
            il_dob.editText!!.setText(il_dob.editText!!.text.toString().maskDob())
        } else {
            il_dob.editText!!.setText(dobPlainText)
            isDobMasked = false
        }
    }

    /**
     * Called once from onCreate. collect suspends inside lifecycleScope for the activity's
     * lifetime, so each state the view model emits reaches a new ValidateUserStateCollector bound
     * to this activity.
     */
    private fun observeValidateUserState() {
        // Observe validate user states
        lifecycleScope.launch {
            viewModel.validateUserState.collect(ValidateUserStateCollector(this@MFAForgotPasswordActivity))
        }
    }

    /**
     * Sends the submit-button action event with four keys (action name, interactions, interaction
     * detail and an encryption-test tag) to the analytics provider. onClick calls it before the
     * guest-token request.
     */
    private fun trackForgotPasswordAction() {
        val trackingData = HashMap<String?, String?>()
        trackingData[CvsAnalyticsKey.CVS_ACTION.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.getTrackingValue()
        trackingData[CvsAnalyticsKey.CVS_INTERACTIONS.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_INTERACTIONS.getTrackingValue()
        trackingData[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_INTERACTION_DETAILS.getTrackingValue()
        trackingData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue()

        AnalyticsTracker.trackAction(
            AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.getTrackingValue(),
            trackingData, AnalyticsProvider.ADOBE
        )
        AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.getTrackingValue()
        trackingData.toString()
    }

    /**
     * Sends the page-view state event with page detail, page, category and encryption-test values;
     * onCreate calls it once.
     */
    private fun trackForgotPasswordPage() {
        val data = HashMap<String?, String?>()
        data[CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE_DETAILS.getTrackingValue()
        data[CvsAnalyticsKey.CVS_PAGE.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE.getTrackingValue()
        data[CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE_CATEGORY.getTrackingValue()
        data[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue()
        AnalyticsTracker.trackState(
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE.getTrackingValue(),
            data, AnalyticsProvider.ADOBE
        )
        AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE.getTrackingValue()
        data.toString()
    }

    /**
     * Sends the forgot-username action event after the browser has been opened from the link.
     */
    private fun trackForgotUsernameAction() {
        val trackingData = HashMap<String?, String?>()
        trackingData[CvsAnalyticsKey.CVS_ACTION.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_FORGOT_USERNAME_ACTION.getTrackingValue()
        trackingData[CvsAnalyticsKey.CVS_INTERACTIONS.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_RECOVERY_INTERACTIONS.getTrackingValue()
        trackingData[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName()] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_FORGOT_USERNAME_ACTION.getTrackingValue()
        trackingData[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName()] =
            AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue()
        AnalyticsTracker.trackAction(
            AnalyticsTag.CVS_FORGOT_PASSWORD_FORGOT_USERNAME_ACTION.getTrackingValue(),
            trackingData, AnalyticsProvider.ADOBE
        )
        AnalyticsTag.CVS_FORGOT_PASSWORD_FORGOT_USERNAME_ACTION.getTrackingValue()
        trackingData.toString()
    }

    /**
     * Mirrors setUsernameError for the date field: showing the inline error hides errorView, and
     * clearing it shows errorView again. Nothing changes at all when errorView was not bound.
     */
    private fun setDobError(isShow: Boolean, inlineError: String) {
        if (errorView != null) {
            if (isShow) {
                // Show inline error
                errorView!!.visibility = View.GONE
                il_dob.error = inlineError
                il_dob.isErrorEnabled = true
            } else {
                errorView!!.visibility = View.VISIBLE
                il_dob.isErrorEnabled = false
                il_dob.error = ""
            }
        }
    }

    /**
     * Shows or clears the inline username error.
     * When the inline error is shown, the error text view is hidden.
     */
    private fun setUsernameError(isShow: Boolean, inlineError: String) {
        // Because the whole body depends on errorView, a missing errorTxt view also suppresses the
        // inline username error.
        if (errorView != null) {
            if (isShow) {
                errorView!!.visibility = View.GONE
                usernameLayout?.error = inlineError
                usernameLayout?.isErrorEnabled = true
            } else {
                errorView!!.visibility = View.VISIBLE
                usernameLayout?.isErrorEnabled = false
                usernameLayout?.error = ""
            }
        }
    }

    /**
     * Cancels the application-wide session timer. mfaResultLauncher calls it when MFA returns
     * neither a token nor a locked flag.
     */
    private fun cancelGuestTokenRequest() {
        (application as DorteviaApp).sessionTimer.cancel()
    }

    /**
     * Generic something-went-wrong dialog shared by the non-success guest-token response and the
     * guest-token network error.
     */
    private fun showGuestTokenError() {
        val message = getString(R.string.error_nsc_sthg_wrong)
        val dismiss = getString(R.string.ok_text)
        DialogUtils.showMessageDialog(this, message, "", dismiss)
    }

    /**
     * Dispatches clicks by view id after the base handling. Submit does not validate the form
     * itself: it first requests a guest token, and validation runs in submitForgotPassword only
     * after a success response arrives.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.submitButton -> {
                // The username is stored in preferences before any validation, so even an invalid
                // entry is saved.
                PreferencesHelper.getInstance().setFpUsername(usernameInput?.text.toString())
                trackForgotPasswordAction()
                val loginApiClient = LoginApiClient(this)
                val deviceId = MemberEventTracker.getDeviceId(this)
                val characteristics = ClientCharacteristics(deviceId)
                // The stored MFA bypass token and the device id form the fingerprint that is sent,
                // JSON-serialised with Gson and Base64-encoded, with the guest-token request.
                val mfaBypassToken = PreferencesHelper.getInstance().getValue(PreferenceKey.MFA_BYPASS_TOKEN)
                val browserFingerPrintModel = BrowserFingerPrintModel(characteristics, mfaBypassToken)
                // The endpoint comes from app info, and the built-in default is used when that
                // value is empty.
                var guestTokenUrl = PreferencesHelper.getInstance().getAppInfoValue("guestTokenEndPoint")
                if (guestTokenUrl.isEmpty()) {
                    guestTokenUrl = "https://www.rx-portal.example/api/guest/v1/token"
                }
                loginApiClient.fetchGuestToken(
                    PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey"),
                    guestTokenUrl,
                    JsonUtils.encodeBase64(Gson().toJson(browserFingerPrintModel)),
                    false, object : ResponseCallback<I90GuestTokenResponse> {
                        // A response with statusCode "0000" continues to submitForgotPassword with
                        // its access token. Any other response, or a null one, shows the generic
                        // error. The performance and profile bookkeeping below runs in both cases.
                        override fun onResponse(response: I90GuestTokenResponse?) {
                            LauncherActivity.IS_FIRST_RUN_COMPLETE
                            "Got Refresh Token Response: $response"
                            if (response != null && response.statusCode.contentEquals("0000")) {
                                submitForgotPassword(response.access_token)
                            } else {
                                showGuestTokenError()
                            }
                            // In the MFA flow, the status is recorded only for a non-null
                            // response, but the access token is saved in either case. The other
                            // branch records the response metrics and also saves the token.
                            val isMfaFlow = PreferencesHelper.getInstance().isMfaFlow
                            if (isMfaFlow) {
                                if (response != null) {
                                    CvsPerformanceImpUtil.onResponseFirebaseImp(
                                        "and_refreshToken_service",
                                        response.statusCode + " - " + response.statusDescription
                                    )
                                }
                                UserProfileStore.getInstance().saveAccessToken(response?.access_token)
                            } else {
                                if (!TextUtils.isEmpty(response.toString())) {
                                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(
                                        "and_refreshToken_service"
                                    )
                                    CvsPerformanceImpUtil.onResponseFirebaseImp(
                                        "and_refreshToken_service",
                                        response?.statusCode
                                    )
                                    UserProfileStore.getInstance().saveAccessToken(response?.access_token)
                                } else {
                                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(
                                        "and_refreshToken_service"
                                    )
                                }
                            }
                            // The refresh-token performance trace is stopped on every onResponse
                            // path.
                            CvsPerformanceImpUtil.stopFirebaseTrace("and_refreshToken_service")
                        }

                        // A non-null Volley error is recorded to Crashlytics with class, function
                        // and flow keys. The user always sees the generic error dialog, and a
                        // failure metric is logged.
                        override fun onErrorResponse(result: VolleyError?) {
                            "Got Refresh Token Response: $result"
                            if (result != null) {
                                FirebaseCrashlytics.getInstance().setCustomKey("class_name", LauncherActivity.TAG)
                                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onClick")
                                FirebaseCrashlytics.getInstance()
                                    .setCustomKey("flow_name", "loginManager.doGetAuthToken api error response")
                                FirebaseCrashlytics.getInstance().recordException(result)
                            }
                            showGuestTokenError()
                            CvsPerformanceImpUtil.onFailureFirebaseImp(
                                "and_refreshSession_service", result
                            )
                        }
                    })
            }

            // Opens the forgot-username web page through ACTION_VIEW, then tracks the action.
            R.id.fp_forgotUsernameLink -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.rx-portal.example/fast/forgotUsername/")
                )
                startActivity(intent)
                trackForgotUsernameAction()
            }

            // Cancel closes the screen without clearing any saved state.
            R.id.cancelButton -> finish()
        }
    }

    /**
     * Order matters here: views are bound right after super.onCreate, then listeners are attached,
     * then il_dob and show_dob are assigned before their watchers. State collection and page
     * tracking start last, before the user can press submit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { onNavigateUpClick(it) }
        submitButton?.setOnClickListener(this)
        forgotUsernameLink?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        il_dob = findViewById(R.id.il_dob)

        show_dob = findViewById(R.id.show_dob)
        // Each edit of the date field runs formatDobInput, and start is passed as the position
        // where the change began. formatDobInput calls setText itself, which re-enters this
        // watcher, and that nested call stops at the previousDobText equality check.
        il_dob.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // While the field is masked, the saved plain text is formatted instead of the
                    // asterisks, so masking does not corrupt the value; an emptied field clears it.
                    if (isDobMasked && dobPlainText.isNotBlank() && s.isNotEmpty()) {
                        // While masked, the saved plain text is formatted instead of the
                        // asterisks.
                        formatDobInput(dobPlainText, start)
                    } else {
                        formatDobInput(s, start)
                    }
                } catch (e: IndexOutOfBoundsException) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", LauncherActivity.TAG)
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onCreate")
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "dob field")
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (e: NumberFormatException) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", LauncherActivity.TAG)
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onCreate")
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "dob field")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // The checkbox drives masking: checked shows the plain date and unchecked masks it.
        show_dob.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onDobToggleChanged(
                buttonView,
                isChecked
            )
        })

        // Collection must be active before submit so the Loading, Completed and Error states reach
        // the collector.
        observeValidateUserState()
        trackForgotPasswordPage()
        // Apply edge-to-edge handling to the root layout
        edgeToEdgeImplementation(findViewById(R.id.root_coord_layout))
    }

    /**
     * Validates the username as an email and the date of birth, using dobPlainText when the field
     * is masked. The method then either shows field errors or calls viewModel.validateUser. The
     * outcome does not come back from this call; it arrives later as states in validateUserState.
     */
    private fun submitForgotPassword(accessToken: String?) {
        val emailId = usernameLayout?.editText?.text.toString()
        val emailValidated = FormValidator.validateEmail(this, emailId)

        il_dob.editText?.text.toString()
        val selectedDob = if (isDobMasked) {
            dobPlainText
        } else {
            il_dob.editText?.text.toString()
        }

        val dobValidated = FormValidator.validateDob(this, selectedDob)
        var lat = ""
        var long = ""
        // When both fields are invalid, both inline errors are set, and one dialog shows a
        // combined message with the email result's title and dismiss label.
        if (!emailValidated.valid && !dobValidated.valid) {
            setUsernameError(true, emailValidated.message)
            setDobError(true, dobValidated.message)
            val detail = getString(R.string.fields_invalid_forgot_password_v2)
            DialogUtils.showMessageDialog(this, detail, emailValidated.title, emailValidated.dismissLabel)
        } else if (!emailValidated.valid) {
            setUsernameError(true, emailValidated.message)
            DialogUtils.showMessageDialog(this, emailValidated.detail, emailValidated.title, emailValidated.dismissLabel)
        } else if (!dobValidated.valid) {
            setDobError(true, dobValidated.message)
            DialogUtils.showMessageDialog(this, dobValidated.detail, dobValidated.title, dobValidated.dismissLabel)
        } else {
            // Clearing both inline errors makes errorView visible again.
            setUsernameError(false, "")
            setDobError(false, "")
            // A stored coordinate of exactly 0.0 is sent as an empty string, and any other value
            // is sent as its decimal text.
            lat = if (PreferencesHelper.getInstance().latitude == 0.0) ""
            else PreferencesHelper.getInstance().latitude.toString()
            long = if (PreferencesHelper.getInstance().longitude == 0.0) ""
            else PreferencesHelper.getInstance().longitude.toString()
            val mfaToken = PreferencesHelper.getInstance().getValue(PreferenceKey.MFA_BYPASS_TOKEN)
            val deviceId = MemberEventTracker.getDeviceId(application)
            val characteristics = ClientCharacteristics(
                deviceId = deviceId,
                lat = lat,
                long = long

            )
            val browserModel = BrowserFingerPrintModel(
                clientCharacteristics = characteristics,
                mfaBypassToken = mfaToken
            )
            // Date(String) parses the MM/dd/yyyy text and SimpleDateFormat rewrites it, so
            // "01/02/1990" becomes "1990-01-02". Any parsing exception gives an empty string.
            val dateInISO: String? = try {
                val prettyDateFormat = SimpleDateFormat("yyyy-MM-dd")
                prettyDateFormat.format(Date(selectedDob))
            } catch (e: Exception) {
                ""
            }
            val browserJson = Gson().toJson(browserModel)
            val base64payload: String = JsonUtils.encodeBase64(browserJson)
            if (dateInISO != null) {
                // The Base64 fingerprint payload and the ISO date are sent together with the
                // username, the guest access token (empty when null) and the app config.
                viewModel.validateUser(
                    "YOUR_CLIENT_ID", AppInfo.getDeviceId(
                        this
                    ),
                    accessToken.orEmpty(), AppConfig.getAppConfig(), PreferencesHelper.getInstance().getAppInfoValue(
                        "i90XApiKey"
                    ),
                    emailId, dateInISO, base64payload, AppInfo.getDeviceId(
                        this
                    )
                )
            }
        }
    }

    /**
     * function to launch create new password screen
     */
    fun launchCreateNewPassword(mfaVerificationModel: MfaVerificationResponseModel) {
        // Removes the loading dialog that mfaResultLauncher showed just before this call. The
        // clientStateKey extra is empty when the model's key is null. This activity is not
        // finished, so it stays in the back stack.
        removeDialog(dialogId)
        val intent = Intent(
            this,
            MFACreateNewPasswordActivity::class.java
        )
        val errorTypeCode = mfaVerificationModel.clientStateKey
        intent.putExtra("clientStateKey", errorTypeCode ?: "")

        startActivity(intent)
   }

    /**
     * Masks every character of the date of birth with '*'
     */
    fun String.maskDob(): String {
        // Each character becomes one asterisk, separators included, so "01/02/1990" turns into ten
        // asterisks. An empty string stays empty.
        if (isEmpty()) return ""
        return replaceRange(0, length, "*".repeat(length)).toString()
    }

    /**
     * Records a site-error state event whose message combines code and text as "code : message",
     * for example "9999 : " followed by the locked-account text. Both mfaResultLauncher and
     * handleErrorCode call it.
     */
    fun trackSiteError(
        errorCode: String,
        errorMessage: String
    ) {
        val siteErrorData = HashMap<String?, String?>()
        siteErrorData[CvsAnalyticsKey.CVS_ACTION.analyticsName] = AnalyticsTag.CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ERROR_BANNER_ACTION.trackingValue
        siteErrorData[CvsAnalyticsKey.CVS_INTERACTIONS.analyticsName] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_INTERACTIONS.trackingValue
        siteErrorData[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.analyticsName] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ERROR_BANNER_INTERACTION_DETAILS.trackingValue
        siteErrorData[CvsAnalyticsKey.CVS_SITE_ERROR.analyticsName] =
            AnalyticsTag.CVS_FORGOT_PASSWORD_INTERACTIONS.trackingValue
        siteErrorData[CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.analyticsName] = "$errorCode : $errorMessage"
        AnalyticsTracker.trackState(
            AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.trackingValue, siteErrorData,
            AnalyticsProvider.ADOBE
        )
        AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.trackingValue
        siteErrorData.toString()
    }

    /** Reformats the typed date of birth as MM/dd/yyyy and places the cursor accordingly */
    private fun formatDobInput(s: CharSequence, newlyAddedCharPosition: Int) {
        // s is reassigned as the working text. monthMove, when not 0, is an explicit cursor
        // position. isTextAdded selects which cursor rule applies at the end.
        var s = s
        var monthMove = 0
        var isTextAdded = true
        // After a delete key, this edit is left untouched and only the flag is cleared (see the
        // last else), so removing characters, slashes included, is not undone by reformatting.
        if (!deleteKeyPending) {
            // This equality check also ends the recursion caused by setText further down, because
            // that nested edit arrives with exactly previousDobText.
            if (s.toString() == previousDobText) {
                return  // Do not reformat unchanged text
            }
            if (s.isNotEmpty()) {
                // MM/dd/yyyy is 10 characters long, so longer input is replaced by the previous
                // formatted text.
                if (s.length > 10) {
                    s = previousDobText
                    isTextAdded = false
                } else {
                    // isLastTyped looks at the last character of the text, which is not
                    // necessarily the one just typed. The split always yields at least the month
                    // part.
                    val isLastTyped = s[s.length - 1].toString() == "/"
                    var date = s.toString().split("/").toTypedArray()
                    val month = if (date.isNotEmpty()) date[0] else null
                    if (month != null) {
                        // Month must contain digits only
                        if (!TextUtils.isDigitsOnly(month)) {
                            // A non-digit in the month drops the final character, so "1a" becomes
                            // "1".
                            s = s.subSequence(0, s.length - 1).toString()
                            isTextAdded = false
                        } else if (isLastTyped && month.length == 1) {
                            // Single digit month followed by a slash gets a 0 prefix
                            if (month.toInt() != 0) {
                                // "3/" is formatted to "03//" and then loses its last character to
                                // give "03/". "0/" skips the prefix and becomes "0".
                                s = String.format("0%s/", s)
                            }
                            s = s.subSequence(0, s.length - 1).toString()
                        } else if (month.length == 1 && month.toInt() > 1) {
                            // Single digit month above 1 can only be a complete month
                            s = if (date.size > 2) {
                                // Months 2 to 9 cannot take a second digit, so "5" becomes "05/"
                                // and the cursor moves to start + 3, which is 3 when typed at 0.
                                // Existing day and year parts are kept.
                                String.format("0%s/%s/%s", month, date[1], date[2])
                            } else if (date.size > 1) {
                                String.format("0%s/%s/", month, date[1])
                            } else {
                                String.format("0%s/", s)
                            }
                            monthMove = newlyAddedCharPosition + 3
                        } else if (month.length > 2) {
                            // Too many digits in the month part, spread them over month and day
                            if (date.size <= 2) {
                                // A month part longer than 2 digits means digits were typed into
                                // it. The digits are redistributed according to whether only a day
                                // part, no slash at all, or both day and year parts follow.
                                if (date.size == 2) {
                                    val typedDigit =
                                        if (newlyAddedCharPosition >= 0 && newlyAddedCharPosition < month.length) {
                                            month[newlyAddedCharPosition].toString()
                                        } else {
                                            ""
                                        }
                                    // Five or more month digits: when the first two exceed 12, the
                                    // layout depends on whether the digit went in at position 0.
                                    // Otherwise, characters from index 3 onward become the day,
                                    // unless they exceed the month's day count; in that case a
                                    // digit typed at index 3 or later becomes a zero-padded day.
                                    if (month.length > 4) {
                                        if (month.subSequence(0, 2).toString().toInt() > 12) {
                                            if (newlyAddedCharPosition == 0) {
                                                s = String.format(
                                                    "%s/%s/%s",
                                                    month.subSequence(1, 3),
                                                    month.subSequence(3, month.length),
                                                    date[1]
                                                )
                                            } else {
                                                s = String.format(
                                                    "0%s/%s/%s",
                                                    month.subSequence(0, 1),
                                                    month.subSequence(3, month.length),
                                                    date[1]
                                                )
                                            }
                                        } else if (month.subSequence(3, month.length).toString().toInt() > daysInMonth(
                                                month.subSequence(0, 2).toString()
                                            )
                                        ) {
                                            if (newlyAddedCharPosition >= 3) {
                                                s = String.format(
                                                    "%s/0%s/%s",
                                                    month.subSequence(0, 2),
                                                    month[newlyAddedCharPosition],
                                                    date[1]
                                                )
                                            }
                                        } else {
                                            s = String.format(
                                                "%s/%s/%s",
                                                month.subSequence(0, 2),
                                                month.subSequence(3, month.length),
                                                date[1]
                                            )
                                        }
                                        date = s.toString().split("/").toTypedArray()
                                        monthMove = 0
                                    } else if (month.length != 4) {
                                        // Three month digits: when the typed digit alone exceeds
                                        // the day count of the remaining month digits, it becomes
                                        // a zero-padded day. For example, "129" in month 12
                                        // against 31 days stays "12/9/" by the branch below, since
                                        // 9 is not above 31.
                                        if (typedDigit.toInt() > daysInMonth(month.substring(0, month.length - 1))) {
                                            // Typed digit cannot extend the day, add 0 before it
                                            s = String.format(
                                                "%s/0%s/%s",
                                                month.subSequence(0, month.length - 1),
                                                typedDigit,
                                                date[1]
                                            )
                                            date = s.toString().split("/").toTypedArray()
                                            monthMove = 0
                                        } else {
                                            if (month.length > 2) {
                                                // Position 0 means the digit went in front of the
                                                // month. A digit of 0 or 1 starts a two-digit month;
                                                // a larger one is zero-padded and the cursor jumps
                                                // past the slash.
                                                when (newlyAddedCharPosition) {
                                                    0 -> {
                                                        if (typedDigit.toInt() <= 1) {
                                                            s = String.format(
                                                                "%s/%s/%s",
                                                                typedDigit,
                                                                month.subSequence(
                                                                    newlyAddedCharPosition + 1,
                                                                    month.length
                                                                ),
                                                                date[1]
                                                            )
                                                            monthMove = 0
                                                        } else {
                                                            s = String.format(
                                                                "0%s/%s/%s",
                                                                typedDigit,
                                                                month.subSequence(
                                                                    newlyAddedCharPosition + 1,
                                                                    month.length
                                                                ),
                                                                date[1]
                                                            )
                                                            monthMove = newlyAddedCharPosition + 3
                                                        }
                                                    }

                                                    1, 2 -> {
                                                        // Typed at position 1 or 2: when the first two
                                                        // digits are not a valid month, the first digit
                                                        // becomes a zero-padded month and the rest become
                                                        // the day. The day is zero-padded when it is larger
                                                        // than that month allows.
                                                        if (month.subSequence(0, 2).toString().toInt() > 12) {
                                                            val s4digitread =
                                                                month.subSequence(1, month.length)
                                                                    .toString()
                                                            if (month.subSequence(1, month.length)
                                                                    .toString().toInt() > daysInMonth(
                                                                    month.subSequence(0, 1).toString()
                                                                )
                                                            ) {
                                                                s = String.format(
                                                                    "0%s/0%s/%s",
                                                                    month.subSequence(0, 1),
                                                                    month.subSequence(2, month.length),
                                                                    date[1]
                                                                )
                                                            } else {
                                                                s = String.format(
                                                                    "0%s/%s/%s",
                                                                    month.subSequence(0, 1),
                                                                    s4digitread,
                                                                    date[1]
                                                                )
                                                            }
                                                        } else {
                                                            s = String.format(
                                                                "%s/%s/%s",
                                                                month.subSequence(0, 2),
                                                                typedDigit,
                                                                date[1]
                                                            )
                                                        }
                                                        monthMove = newlyAddedCharPosition + 3
                                                    }

                                                    else -> {
                                                        monthMove = 0
                                                    }
                                                }
                                            } else {
                                                monthMove = 0
                                            }
                                            date = s.toString().split("/").toTypedArray()
                                        }
                                    } else {
                                        // Exactly four month digits split evenly into month and
                                        // day, so "1225/" becomes "12/25/".
                                        s = String.format(
                                            "%s/%s/%s",
                                            month.subSequence(0, 2),
                                            month.subSequence(2, 4),
                                            date[1]
                                        )
                                        date = s.toString().split("/").toTypedArray()
                                        monthMove = 0
                                    }
                                    isTextAdded = true
                                } else {
                                    // Three digits with no slash, for example "123" typed at
                                    // position 2, become "12/3". Later checks leave the 3 alone,
                                    // and the cursor lands at 4, after it.
                                    s = String.format(
                                        "%s/%s",
                                        month.subSequence(0, 2),
                                        month.subSequence(2, 3)
                                    )
                                    date = s.toString().split("/").toTypedArray()
                                    monthMove = newlyAddedCharPosition + 2
                                    isTextAdded = false
                                }
                            } else {
                                // With day and year present, a month digit overflows into the day.
                                // When the day already has two digits, the extra month digit is
                                // dropped.
                                if (date[1].length > 1) {
                                    s = String.format(
                                        "%s/%s/%s",
                                        month.subSequence(0, month.length - 1), date[1], date[2]
                                    )
                                } else {
                                    // Last month digit moves to the front of the day
                                    val singleDateDigit = month[month.length - 1].toString()
                                    // Otherwise the last month digit is prefixed to the day when
                                    // the result fits: "123/1/1990" gives day "31", which is not
                                    // above 31, so the text becomes "12/31/1990".
                                    if ((singleDateDigit + date[1]).toInt() > daysInMonth(
                                            month.substring(0, month.length - 1)
                                        )
                                    ) {
                                        s = String.format(
                                            "%s/0%s/%s",
                                            month.subSequence(0, month.length - 1), date[1], date[2]
                                        )
                                    } else {
                                        s = String.format(
                                            "%s/%s/%s",
                                            month.subSequence(0, month.length - 1),
                                            singleDateDigit + date[1],
                                            date[2]
                                        )
                                        date = s.toString().split("/").toTypedArray()
                                    }
                                }
                                monthMove = 0
                            }
                        } else if (!month.isBlank() && month.toInt() > 12) {
                            // Month out of range, drop the last typed character
                            if (!isLastTyped) {
                                // A two-digit month above 12 loses the offending digit. "13" with
                                // no other parts becomes "1", and with day and year the last month
                                // digit is removed.
                                if (date.size > 2) {
                                    s = String.format(
                                        "%s/%s/%s",
                                        month.subSequence(0, month.length - 1), date[1], date[2]
                                    )
                                    monthMove = newlyAddedCharPosition
                                } else {
                                    s = s.subSequence(0, s.length - 1).toString()
                                    monthMove = 0
                                }
                            } else {
                                monthMove = 0
                            }
                            isTextAdded = false
                        } else {
                            // Month "00" is cut back to a single 0, and any day and year parts are
                            // kept.
                            if (month.length == 2 && month.toInt() == 0) {
                                // Month 00 is not valid, keep a single 0
                                s = if (date.size > 2 && !TextUtils.isEmpty(date[1]) && !TextUtils.isEmpty(
                                        date[2]
                                    )
                                ) {
                                    String.format(
                                        "%s/%s/%s",
                                        month.subSequence(0, 1), date[1], date[2]
                                    )
                                } else if (date.size > 1 && !TextUtils.isEmpty(date[1])) {
                                    String.format(
                                        "%s/%s",
                                        month.subSequence(0, 1), date[1]
                                    )
                                } else {
                                    s.subSequence(0, s.length - 1).toString()
                                }
                            }
                            isTextAdded = false
                            monthMove = 0
                        }
                    } else {
                        isTextAdded = false
                        monthMove = 0
                    }
                    // daysLimit comes from the month part as it was split at the start, before any
                    // adjustment above.
                    val daysLimit = daysInMonth(month)
                    val day = if (date.size > 1) date[1] else ""
                    if (date.size > 1) {
                        // Day must contain digits only
                        if (!TextUtils.isDigitsOnly(day)) {
                            // A non-digit in the day drops the final character.
                            s = s.subSequence(0, s.length - 1).toString()
                            isTextAdded = false
                        } else {
                            if (isLastTyped && day.length == 1) {
                                if (!day.isBlank() && day.toInt() != 0) {
                                    // A single-digit day followed by a slash is zero-padded:
                                    // "03/5/" becomes "03/05", and the length-5 rule below
                                    // restores the trailing slash to give "03/05/".
                                    s = String.format("%s/0%s/", month, day)
                                }
                                s = s.subSequence(0, s.length - 1).toString()
                                monthMove = newlyAddedCharPosition + 3
                                isTextAdded = true
                            } else if (day.length == 1 && day.toInt() > 3) {
                                // Single digit day above 3 can only be a complete day
                                s = if (s.toString().split("/").toTypedArray().size <= 2) {
                                    // Days 4 to 9 cannot take a second digit, so "03/5" becomes
                                    // "03/05/" and any year part is kept.
                                    String.format("%s/0%s/", month, day)
                                } else {
                                    String.format(
                                        "%s/0%s/%s",
                                        month, day, date[2]
                                    )
                                }
                                monthMove = newlyAddedCharPosition + 3
                                isTextAdded = true
                            } else if (!TextUtils.isEmpty(day) && day.length <= 2 && day.toInt() > daysLimit) {
                                // Day beyond the days of the month, drop the last typed character
                                if (s.toString().split("/").toTypedArray().size > 2) {
                                    // A day beyond the month's limit loses its last digit, so
                                    // "02/30" becomes "02/3" because February allows 29.
                                    s = String.format(
                                        "%s/%s/%s",
                                        month, day.subSequence(0, day.length - 1), date[2]
                                    )
                                } else {
                                    s = String.format(
                                        "%s/%s",
                                        month, day.subSequence(0, day.length - 1)
                                    )
                                }
                                date = s.toString().split("/").toTypedArray()
                                monthMove = newlyAddedCharPosition
                                isTextAdded = false
                            } else if (TextUtils.isEmpty(day) || day.length <= 2 && day.toInt() <= daysLimit) {
                                // Day "00" is cut back to a single 0 and isTextAdded is cleared.
                                if (!TextUtils.isEmpty(day) && day.length == 2 && day.toInt() == 0) {
                                    // Day 00 is not valid, keep a single 0
                                    s = if (date.size > 2 && !TextUtils.isEmpty(date[0]) && !TextUtils.isEmpty(
                                            date[2]
                                        )
                                    ) {
                                        String.format(
                                            "%s/%s/%s",
                                            date[0], day.subSequence(0, 1), date[2]
                                        )
                                    } else if (date.size > 1 && !TextUtils.isEmpty(date[0])) {
                                        String.format(
                                            "%s/%s",
                                            date[0], day.subSequence(0, 1)
                                        )
                                    } else {
                                        s.subSequence(0, s.length - 1).toString()
                                    }
                                    isTextAdded = false
                                }
                            } else {
                                // Too many digits in the day part
                                if (s.toString().split("/").toTypedArray().size < 2) {
                                    s = String.format(
                                        "%s/%s/%s",
                                        month,
                                        day.subSequence(0, day.length - 1),
                                        day[day.length - 1]
                                    )
                                    date = s.toString().split("/").toTypedArray()
                                } else if (s.toString().split("/").toTypedArray().size == 2) {
                                    if (newlyAddedCharPosition == 3 && day[newlyAddedCharPosition] > '\u0003') {
                                        if (day.length == 5) {
                                            s = String.format(
                                                "%s/%s/%s",
                                                month,
                                                s[newlyAddedCharPosition],
                                                day.subSequence(1, day.length)
                                            )
                                        } else if (day.length == 6) {
                                            if ((day.subSequence(
                                                    0,
                                                    1
                                                ).toString() + s[newlyAddedCharPosition]).toInt() > daysLimit
                                            ) {
                                                s = String.format(
                                                    "%s/%s/%s",
                                                    month,
                                                    day.subSequence(0, 1),
                                                    day.subSequence(
                                                        newlyAddedCharPosition + 1,
                                                        day.length
                                                    )
                                                )
                                            } else {
                                                s = String.format(
                                                    "%s/%s/%s",
                                                    month,
                                                    s[newlyAddedCharPosition],
                                                    day.subSequence(1, day.length)
                                                )
                                                monthMove = newlyAddedCharPosition + 3
                                            }
                                        }
                                    } else if (day.subSequence(0, 2)
                                            .toString().toInt() > daysLimit
                                    ) {
                                        s = String.format(
                                            "%s/%s/%s",
                                            month,
                                            day.subSequence(0, 1),
                                            day.subSequence(2, day.length)
                                        )
                                    } else {
                                        val dayString =
                                            day.subSequence(2, day.length).toString()
                                        val dayEdit =
                                            if (dayString.length > 4) day.subSequence(
                                                3,
                                                day.length
                                            ).toString() else dayString
                                        s = String.format(
                                            "%s/%s/%s", month,
                                            day.subSequence(0, 2), dayEdit
                                        )

                                        monthMove = newlyAddedCharPosition + 2
                                    }
                                    date = s.toString().split("/").toTypedArray()
                                } else if (s.toString().split("/").toTypedArray().size > 2) {
                                    s = String.format(
                                        "%s/%s/%s", month,
                                        previousDobText.split("/").toTypedArray()[1], date[2]
                                    )
                                    date = s.toString().split("/").toTypedArray()
                                }
                                isTextAdded = true
                            }
                        }

                    }
                    // Year must contain digits only and at most 4 of them
                    if (date.size > 2) {
                        val year = date[2]
                        // A non-digit in the year drops the final character. More than four year
                        // digits restore the previous year part. Any year part at all clears
                        // isTextAdded.
                        if (!TextUtils.isDigitsOnly(year)) {
                            s = s.subSequence(0, s.length - 1).toString()
                        } else if (year.length > 4) {
                            val date2 = previousDobText.split("/").toTypedArray()
                            s = String.format("%s/%s/%s", month, day, date2[2])
                        }
                        isTextAdded = false
                    }
                    // A length of 2 or 5 means the month or the day has just been completed, so
                    // "12" becomes "12/" and "12/31" becomes "12/31/".
                    if (s.length == 2 || s.length == 5) {
                        // Add the separator once month or day is complete
                        s = String.format("%s/", s)
                        isTextAdded = true
                    }
                    // The formatted result is remembered here; the next callback compares against
                    // it and stops when nothing has changed.
                    previousDobText = s.toString()
                }
                System.out.println("final  $s  $previousDobText")
                // This setText re-enters the watcher, and that nested call returns at the equality
                // check. dobPlainText is kept equal to the formatted text so that masking always
                // holds the latest value.
                il_dob.editText!!.setText(previousDobText)
                dobPlainText = previousDobText
                System.out.println("char $isTextAdded")
                // After added text the cursor goes to monthMove or to start + 2. For example,
                // typing "2" after "1" at start 1 gives "12/" with the cursor at 3. Otherwise the
                // cursor stays at 10 when start is 10, and moves to start + 1 or monthMove in
                // other cases.
                try {
                    // MoveCursorToPosition
                    if (isTextAdded) {
                        if (monthMove == 0) {
                            newlyAddedCharPosition + 2
                        } else {
                            monthMove
                        }
                    } else {
                        if (newlyAddedCharPosition == 10) {
                            newlyAddedCharPosition
                        } else if (monthMove == 0) {
                            newlyAddedCharPosition + 1
                        } else {
                            monthMove
                        }
                    }.apply {
                        il_dob.editText!!.setSelection(this)
                    }
                } catch (iex: IndexOutOfBoundsException) {
                    Log.e(LauncherActivity.TAG, "Exception in addTextChangedListener", iex)
                    il_dob.editText!!.setSelection(previousDobText.length)
                }
            } else {
                // An emptied field resets both the comparison text and the saved plain text.
                previousDobText = ""
                dobPlainText = ""
            }
        } else {
            // The pending delete is consumed here and previousDobText is left unchanged.
            deleteKeyPending = false
        }
    }

    /** Utility helper function to return required days for a month*/
    private fun daysInMonth(month: String?): Int {
        // Returns 29 for February, so a leap day is always accepted, 30 for months 4, 6, 9 and 11,
        // and 31 otherwise. Null or unparsable input also gives 31; for example, "02" gives 29 and
        // "05" gives 31.
        var monthlength = 31
        try {
            val monthInt = month!!.toInt()
            when (monthInt) {
                2 -> monthlength = 29
                4, 6, 9, 11 -> monthlength = 30
            }
        } catch (exception: NumberFormatException) {
            Log.e(LauncherActivity.TAG, "Exception in parsing month " + exception.message)
        }
        return monthlength
    }

    /**
     * deleteKeyPending is set by dispatchKeyEvent and consumed by the next formatDobInput call.
     * previousDobText is the last text formatDobInput produced.
     */
    private var deleteKeyPending = false
    private var previousDobText: String = ""

    /**
     * The check runs at activity level, so any DEL key-down sets the flag while the date field has
     * text, whichever view has focus. The event is always passed on to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            // Remember a delete key press while the date field is not empty
            if (!il_dob.editText!!.text.toString().equals("", ignoreCase = true)) {
                deleteKeyPending = true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
