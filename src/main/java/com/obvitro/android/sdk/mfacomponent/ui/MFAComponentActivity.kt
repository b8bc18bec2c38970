/*
 * Runs a one-time-passcode check in a Compose screen that blocks screenshots, then reports the
 * outcome to the launching activity with setResult and finishes. onCreate reads an MFAUser from
 * the intent and builds a navigation host whose callbacks lead back into this class. Passcode
 * generation, the initiate step and verification run in lifecycleScope, and each view-model flow
 * is collected into a collector object that is given this activity. The class fields hold the last
 * generation response's count and flags and the endpoint URLs, which later route strings and
 * performance-metric stops read. A 30-minute session timer is started through the application, and
 * onSessionCompleted swaps dialogModel, which recomposes the screen with a warning or expiry
 * dialog.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.ViewCompat
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.navigate
import androidx.navigation.compose.rememberNavController
import com.dortevia.dortevia.R
import com.obvitro.android.sdk.mfacomponent.common.MFAAlertDialog
import com.obvitro.android.sdk.mfacomponent.model.DialogModel
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.OtpVerifyRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.GenerateOtpInput
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.I90OtpGenReqData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.I90OtpGenRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess.OtpGenResponse
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaInput
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest.ValidateOtpInput
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest.ValidateOtpRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest.ValidateOtpRequestData
import com.obvitro.android.sdk.mfacomponent.ui.MFAComponentApplication.SessionState
import com.obvitro.android.sdk.mfacomponent.utils.AdobeAttribteName.*
import com.obvitro.android.sdk.mfacomponent.utils.AttributeValue.*
import com.obvitro.android.sdk.mfacomponent.utils.CVSAdobeAnalytics
import com.obvitro.android.sdk.mfacomponent.utils.CvsPerformanceManager
import com.obvitro.android.sdk.mfacomponent.viewmodel.MFAComponentViewModel
import com.google.firebase.perf.FirebasePerformance
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * With an explicit base class, Hilt generates Hilt_MFAComponentActivity as a subclass of
 * ComponentActivity, and this activity extends that generated class to receive injection.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MFAComponentActivity : Hilt_MFAComponentActivity(), SessionStateListener {

    /**
     * Assigned inside the OtpRequestView composition, so the navigation callbacks below must not
     * run before the first setContent pass; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavHostController
    /**
     * Built on first use through the activity's default factory, which Hilt supplies and which
     * reads defaultViewModelCreationExtras.
     */
    private val viewModel: MFAComponentViewModel by lazy {
        ViewModelProvider(this).get(MFAComponentViewModel::class.java)
    }
    /**
     * Non-null for the rest of the lifecycle once the onCreate guard passes, which is what the
     * later !! uses rely on.
     */
    private var mfaUser: MFAUser? = null
    private var isFromLogin: Boolean = true
    /**
     * Kept as text because it is inserted directly into otp_screen and consent_screen routes;
     * getOtpRequestCount overwrites it after each generation response.
     */
    var otpRequestCount = "0"
    var isFromDorteViaApp = true
    var isPhoneNumberSelected = false
    var userConsentNeeded = false
    var otpRegenerationAllowed = true
    /**
     * The analytics helpers match this by substring against otp_screen, main_screen and
     * consent_screen, in that order; the empty default matches none of them, so only the keys
     * outside the when blocks are sent.
     */
    var screenName: String = ""
    /**
     * Set by startOtpGenRequest and used as the key to start and stop the generation metric and
     * trace; while it stays null, the metric stops in handleOtpGenSuccessResponse and
     * initiateMfaError are skipped.
     */
    internal var otpGenerationUrl: String? = null
    /**
     * Set by verifyOtp just before the validation call, as the key for that request's metric and
     * trace.
     */
    internal var otpValidationUrl: String? = null

    /**
     * IS_FROM_LOGIN and IS_FROM_CARE_MARK are read with a default of true, so a caller that leaves
     * them out gets the login and care-mark behaviour.
     */
    companion object {
        const val EXTRA_ARG_MFA_USER = "EXTRA_ARG_MFA_USER"
        const val EXTRA_MAX_WRONG_OTP_ATTEMPTS = "MaxAttemptsWithWrongOTP"
        const val IS_FROM_LOGIN = "IS_FROM_LOGIN"
        const val IS_FROM_CARE_MARK = "IS_FROM_CARE_MARK"
        val TAG: String = MFAComponentActivity::class.java.simpleName
    }

    // androidx.activity 1.3 (the newest this build links) neither enables SavedStateHandles nor
    // hands view-model factories their CreationExtras, as activity 1.5+ does; Hilt's view-model
    // factory needs both.
    init {
        enableSavedStateHandles()
    }

    /**
     * Built again on every access: the activity serves as both saved-state owner and store owner,
     * and any launch extras become the default arguments, so a SavedStateHandle in the view model
     * sees the same keys as the intent.
     */
    override val defaultViewModelCreationExtras: CreationExtras get() = MutableCreationExtras().apply {
        set(SAVED_STATE_REGISTRY_OWNER_KEY, this@MFAComponentActivity)
        set(VIEW_MODEL_STORE_OWNER_KEY, this@MFAComponentActivity)
        // With no extras, the default-arguments key is left unset instead of being given an empty
        // bundle.
        intent?.extras?.let { set(DEFAULT_ARGS_KEY, it) }
    }

    /**
     * The Compose content reads this state, so assigning a new DialogModel to value is enough to
     * show, hide or change the dialog.
     */
    private val dialogModel: MutableState<DialogModel> = mutableStateOf(
        DialogModel(
            onConfirmButtonClick = { onConfirmButtonClick(0) }
        ))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Failure to read the extra, whether it is absent or of another type, ends up as null here
        // and is handled by the guard below.
        mfaUser = intent.getParcelableExtra(EXTRA_ARG_MFA_USER)

        // Guard: If mfaUser is null (e.g. malformed or missing extra), handle initialization failure
        // and prevent further execution to avoid Null Pointer Exception (NPE).
        if (mfaUser == null) {
            Log.e("MFAComponentActivity", "MFAUser is null - missing or invalid intent extra. Finishing activity.")
            // This is the same error code and token extra that initiateMfaError returns, so a
            // caller sees one failure shape for both cases.
            setResult(MFAResultValue.RESULT_GEN_ERROR.value, Intent().putExtra("EXTRA_MFA_TOKEN", "Error"))
            finish()
            return
        }

        // The timer starts only after the guard, so an activity that finishes at once never
        // schedules session callbacks.
        startTimer()
        // FLAG_SECURE keeps passcodes out of screenshots and screen recordings and blanks the
        // window in the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Performance collection is switched on here so the URL metrics and traces started by the
        // request methods are recorded.
        FirebasePerformance.getInstance().isPerformanceCollectionEnabled = true
        // The window colour is set only on API 34 and above; earlier versions keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            setStatusBarColor(this, Color(0xFFA50000), false)
        }
        setContent {
            Surface(modifier = Modifier
                .fillMaxSize(),
                color = Color.White,) {
                OtpRequestView()
                // The dialog is drawn on top of the navigation host inside the same Surface, so
                // the flow screen stays composed underneath it.
                if (dialogModel.value.isDialogVisible) {
                    SessionDialog()
                }
            }
        }
    }

    @Composable
    fun OtpRequestView() {
        // These extras are read again on each recomposition, so the flags always match the intent
        // even after the fields have been reassigned elsewhere.
        isFromDorteViaApp = intent.getBooleanExtra(IS_FROM_CARE_MARK, true)
        isFromLogin = intent.getBooleanExtra(IS_FROM_LOGIN, true)
        navController = rememberNavController()
        // A user with no environment is treated as "prod" for analytics setup.
        CVSAdobeAnalytics.initialize(this@MFAComponentActivity, mfaUser?.environment ?: "prod")
        // isUseInitiateMFA picks which request starts the flow: initiateMfa for the initiate
        // endpoint, otherwise startOtpGenRequest; both receive whether the user chose phone
        // delivery.
        MFANavHost(
            navController = navController,
            user = mfaUser!!,
            startOtpGenRequest = if (mfaUser!!.isUseInitiateMFA) {
                { isPhoneVerificationSelected ->
                    initiateMfa(isPhoneVerificationSelected)
            }} else {
                { isPhoneVerificationSelected ->
                    startOtpGenRequest(isPhoneVerificationSelected)
            }},
            verifyOtp = { verifyOtpRequestData -> verifyOtp(verifyOtpRequestData) },
            onToolbarAction = {
                onToolbarAction(it)
            },
            onConsentAction = { route -> onConsentAction(route) },
            onResendAction = { route -> onConsentAction(route) },
            onRetryClick = { onRetryClick() },
            onReturnClick = {
                onReturnClick()
            },
            showErrorOtp = { route -> showErrorOnOtp(route) },
            isFromDortevia = isFromDorteViaApp,
            isFromLogin = isFromLogin,
        )
    }

    /**
     * The event is sent from composition, so it fires each time this composable composes while the
     * dialog is visible.
     */
    @Composable
    private fun SessionDialog() {
        // Session logic as per the session label navigation or callback, the modal varies
        // Each modal to be triggered here
        if(dialogModel.value.title == getString(R.string.dialog_initial_warn_title)) {
            // The dialog is recognised as the early warning by comparing titles, so any other
            // title, including the expiry one, is reported as the expired modal.
            sendAdobeAnalyticsForSessionWillExpireSoonModal(isFromDorteViaApp, screenName)
        }
        else {
            sendAdobeAnalyticsForSessionExpiredModal(isFromDorteViaApp, screenName)
        }

        MFAAlertDialog(
            title = dialogModel.value.title,
            text = dialogModel.value.text,
            buttonText = dialogModel.value.btnText,
            onConfirmButtonClick = dialogModel.value.onConfirmButtonClick,
        )
    }

    /**
     * The argument is not read; every call reports the start-over action, returns
     * RESULT_SESSION_TIME_OUT without data and closes the activity.
     */
    fun clearSession(offsetMinute: Int) {
        sendAdobeAnalyticsForSessionExpiredStartOverButtonClicked(screenName)

        setResult(MFAResultValue.RESULT_SESSION_TIME_OUT.value)
        finish()
    }

    /**
     * Saves the response's count and flags for later route building. A null count becomes the text
     * "null". A null regeneration or consent flag becomes false, because it is compared with true.
     */
    private fun getOtpRequestCount(otpGenResponse: OtpGenResponse) {
        otpRequestCount = otpGenResponse.data?.generateOtp?.generatedOTPCount.toString()
        otpRegenerationAllowed = otpGenResponse.data?.generateOtp?.isOtpRegenerationAllowed == true
        userConsentNeeded = otpGenResponse.data?.generateOtp?.userConsentNeeded == true
    }

    /**
     * The metric comes from the URL saved by startOtpGenRequest and is closed with the response
     * code. Then the flags are stored, and the consent screen is shown when consent is needed,
     * otherwise the passcode screen in its "success" state.
     */
    fun handleOtpGenSuccessResponse(navController: NavHostController, otpGenResponse: OtpGenResponse) {
        // Firebase: Complete OTP generation metric with response data
        val metric = otpGenerationUrl?.let { CvsPerformanceManager.getInstance().getMetric(it) }
        // statusCode is parsed with toInt, so a non-numeric code throws NumberFormatException
        // before navigation happens.
        metric?.setHttpResponseCode(otpGenResponse.statusCode.toInt())
        metric?.putAttribute("UserConsentNeeded", otpGenResponse.data?.generateOtp?.userConsentNeeded.toString())
        metric?.putAttribute("OTPGeneratedCount", otpGenResponse.data?.generateOtp?.generatedOTPCount.toString())
        if (metric != null) {
            otpGenerationUrl?.let { CvsPerformanceManager.getInstance().stopUrlMetric(it, metric) }
        }
        getOtpRequestCount(otpGenResponse)
        // Consent takes priority: with userConsentNeeded true, the passcode screen is reached only
        // through the consent screen's own action.
        if (otpGenResponse.data?.generateOtp?.userConsentNeeded == true) {
            navController.navigate(
                getString(
                    R.string.consent_screen,
                    isPhoneNumberSelected,
                    otpRegenerationAllowed,
                    otpRequestCount,
                    isFromDorteViaApp
                )
            )
        } else {
            navController.navigate(
                getString(
                    R.string.otp_screen,
                    isPhoneNumberSelected,
                    "success",
                    otpRegenerationAllowed,
                    otpRequestCount,
                    isFromDorteViaApp,
                    otpGenResponse.data?.generateOtp?.userConsentNeeded
                )
            )
        }
    }

    /**
     * The input is built only when initiateMfaUserData, its browserFingerprintId and its
     * emailAddress are all present. bfp, dateOfBirth and flowType are sent as empty strings. If
     * any of the three is missing, the request stays null and the launched coroutine makes no
     * call.
     */
    fun initiateMfa(isPhoneVerificationSelected: Boolean) {
        val initiateMfaInput = mfaUser?.initiateMfaUserData?.let { userData ->
            userData.browserFingerprintId?.let {
                mfaUser!!.initiateMfaUserData?.let { it1 ->
                    it1.emailAddress?.let { emailAddress ->
                        InitiateMfaInput(
                            browserFingerPrint = it,
                            emailAddress = emailAddress,
                            bfp = "",
                            dateOfBirth = "",
                            flowType = ""
                        )
                    }
                }
            }
        }
        val initiateMfaRequest = if (initiateMfaInput != null) {
            // The lob and searchType values are fixed here and do not depend on the user.
            InitiateMfaRequest(
                data = InitiateMfaData(
                    initiateMfaInput = initiateMfaInput,
                    lob = "pbm",
                    searchType = "BY_EMAIL_DOB",
                )
            )
        } else null
        lifecycleScope.launch {
            // Initiate MFA data is provided then call API
            mfaUser?.initiateMfaUserData?.let {
                initiateMfaRequest?.let { request ->
                    viewModel.initiateMfa(
                        url = it.initiateMfaUrl,
                        apiKey = it.xApiKey,
                        xClientId = it.xClientId,
                        xperienceId = it.initiateMfaExperienceId,
                        authorization = "access_token=" + it.accessToken,
                        clientFingerprintId = it.clientFingerprintId,
                        initiateMfaRequest = request,
                        xAcfSensorData = mfaUser!!.xAcfSensorData,
                    ).collect (
                        InitiateMfaCollector(
                            activity = this@MFAComponentActivity,
                            isPhoneSelected = isPhoneVerificationSelected,
                            mfa = mfaUser!!,
                        )
                    )
                }
            }
        }
    }

    // MFA Token is not available so finish activity
    internal fun initiateMfaError(mfa: MFAUser) {
        // Complete OTP generation metric for failure scenario
        val userData = mfa.initiateMfaUserData
        val metric = if (userData != null) {
            CvsPerformanceManager.getInstance().getMetric(userData.initiateMfaUrl)
        } else {
            CvsPerformanceManager.getInstance().getMetric("initiateMfa")
        }
        metric?.setHttpResponseCode(500)
        if (metric != null) {
            // The stop uses otpGenerationUrl, not the lookup key, so on this path the metric and
            // trace are closed only if a generation request has already set that URL.
            otpGenerationUrl?.let {
                CvsPerformanceManager.getInstance().stopUrlMetric(it, metric)
                CvsPerformanceManager.getInstance().stopTrace(it)
            }
        }
        val intent = Intent().apply {
            putExtra("EXTRA_MFA_TOKEN", "Error")
        }
        setResult(MFAResultValue.RESULT_GEN_ERROR.value, intent)
        finish()
    }

    /**
     * The argument is not read. The dialog is hidden, the stored callback is replaced by a plain
     * timer restart, and a fresh 30-minute window starts.
     */
    private fun onConfirmButtonClick(currentTimer: Int) {
        Toast.makeText(this,"Confirm Clicked", Toast.LENGTH_LONG).show()
        sendAdobeAnalyticsForSessionExpireSoonContinueClicked(screenName)
        // This hides the dialog and restarts the session timer at this point.
        dialogModel.value = DialogModel(isDialogVisible = false, onConfirmButtonClick = { startTimer() })
        startTimer()
    }

    /**
     * The current destination is popped before the new route is pushed, so Back skips the replaced
     * screen; resend uses the same path.
     */
    private fun onConsentAction(route: String){
        navController.popBackStack()
        navController.navigate(route)
    }

    private fun onRetryClick() {
        // The segment order must match the otp_screen route pattern: phone flag, state,
        // regeneration allowed, count, dortevia flag, consent needed. This uses the values stored
        // by the last OTP generation response.
        navController.navigate(
            "otp_screen/$isPhoneNumberSelected/success/$otpRegenerationAllowed/$otpRequestCount/$isFromDorteViaApp/$userConsentNeeded"
        )
    }

    /**
     * Returning is treated like a session timeout: the caller gets RESULT_SESSION_TIME_OUT.
     */
    private fun onReturnClick() {
        clearSession(0)
    }

    /**
     * A null route closes the activity without calling setResult here; any other route is pushed
     * onto the back stack.
     */
    private fun onToolbarAction(route: String?) {
        if (route == null) {
            finish()
        } else {
            navController.navigate(route)
        }
    }

    internal fun sendAdobeAnalyticsForOnAuthenticationFailure(statusCode: String, errorMessage: String) {
        // The map is the receiver of apply, so the this passed to sendAction is the attribute map;
        // for example, status 401 with message "Invalid OTP" sends a site message of "401 :
        // Invalid OTP".
        HashMap<String, String>().apply {
            put(MFA_ACTION.attributeName, MFA_OTP_ERROR_ACTION.attributeValue)
            put(MFA_INTERACTION_DETAILS.attributeName, MFA_OTP_ERROR_ACTION.attributeValue)
            put(MFA_INTERACTIONS.attributeName, MFA_OTP_INTERACTIONS.attributeValue)
            put(MFA_SITE_ERROR.attributeName, MFA_OTP_INTERACTIONS.attributeValue)
            put(MFA_SITE_MESSAGE.attributeName, "$statusCode : $errorMessage")

            CVSAdobeAnalytics.sendAction(MFA_OTP_ERROR_ACTION.attributeValue,this)

        }.toString()
    }

    internal fun sendAdobeAnalyticsForOnAuthenticationSuccess(isPhoneVerificationSelected: Boolean) {
        HashMap<String, String>().apply {
            put(MFA_ACTION.attributeName, MFA_OTP_AUTHENTICATION_ACTION.attributeValue)
            put(MFA_AUTHENTICATION_SUCCESS.attributeName, MFA_OTP_INTERACTIONS.attributeValue)
            put(MFA_INTERACTION_DETAILS.attributeName, MFA_OTP_AUTHENTICATION_ACTION.attributeValue)

            // The method label matches the deliveryMethod values that startOtpGenRequest sends,
            // "sms" for phone and "email" otherwise.
            if(isPhoneVerificationSelected)
                put(MFA_RX_AUTHENTICATION_METHOD.attributeName, "sms")
            else
                put(MFA_RX_AUTHENTICATION_METHOD.attributeName, "email")

            put(MFA_INTERACTIONS.attributeName, MFA_OTP_INTERACTIONS.attributeValue)

            CVSAdobeAnalytics.sendAction(MFA_OTP_AUTHENTICATION_ACTION.attributeValue,this)

        }.toString()
    }

    private fun sendAdobeAnalyticsForSessionExpireSoonContinueClicked(isFromScreen: String ) {
        HashMap<String, String>().apply {
            // The first matching screen wins, and the action name passed to sendAction is the
            // passcode-modal value in every branch; the screen shows only in the map entries.
            when {
                isFromScreen.contains("otp_screen") -> {
                    put(MFA_ACTION.attributeName, MFA_SESSION_WILL_EXPIRE_SOON_MODAL_OTP_ACTION.attributeValue)
                    put(MFA_INTERACTION_DETAILS.attributeName, MFA_SESSION_WILL_EXPIRE_SOON_MODAL_OTP_ACTION.attributeValue)
                }
                isFromScreen.contains("main_screen") -> {
                    put(MFA_ACTION.attributeName, MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONFIRM_ACTION.attributeValue)
                    put(MFA_INTERACTION_DETAILS.attributeName, MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONFIRM_ACTION.attributeValue)
                }
                isFromScreen.contains("consent_screen") -> {
                    put(MFA_ACTION.attributeName, MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONSENT_ACTION.attributeValue)
                    put(MFA_INTERACTION_DETAILS.attributeName, MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONSENT_ACTION.attributeValue)
                }
            }
            put(MFA_INTERACTIONS.attributeName, MFA_OTP_INTERACTIONS.attributeValue)

            CVSAdobeAnalytics.sendAction(MFA_SESSION_WILL_EXPIRE_SOON_MODAL_OTP_ACTION.attributeValue,this)

        }.toString()
    }

    /**
     * Dortevia sends a page-category key and other apps send a page-type key. Both use the same
     * OTP page-type value.
     */
    private fun sendAdobeAnalyticsForSessionExpiredModal(isFromDorteViaApp: Boolean, isFromScreen: String) {
        HashMap<String, String>().apply {
            if(isFromDorteViaApp) {
                when {
                    isFromScreen.contains("otp_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_EXPIRED_MODAL_OTP_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_EXPIRED_OTP_MODAL_PAGE_DORTEVIA.attributeValue)
                    }
                    isFromScreen.contains("main_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_EXPIRED_MODAL_CONFIRM_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_EXPIRED_CONFIRM_MODAL_PAGE_DORTEVIA.attributeValue)
                    }
                    isFromScreen.contains("consent_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_EXPIRED_MODAL_CONSENT_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_EXPIRED_CONSENT_MODAL_PAGE_DORTEVIA.attributeValue)
                    }
                }
                // The page-category and page-type keys are mutually exclusive: each branch sets
                // exactly one of them.
                put(MFA_PAGE_CATEGORY.attributeName, MFA_OTP_PAGE_TYPE.attributeValue)

            } else {
                when {
                    isFromScreen.contains("otp_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_EXPIRED_MODAL_OTP_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_EXPIRED_OTP_MODAL_PAGE_SPECIALITY.attributeValue)
                    }
                    isFromScreen.contains("main_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_EXPIRED_MODAL_CONFIRM_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_EXPIRED_CONFIRM_MODAL_PAGE_SPECIALITY.attributeValue)
                    }
                    isFromScreen.contains("consent_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_EXPIRED_MODAL_CONSENT_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_EXPIRED_CONSENT_MODAL_PAGE_SPECIALITY.attributeValue)
                    }
                }
                put(MFA_PAGE_TYPE.attributeName, MFA_OTP_PAGE_TYPE.attributeValue)
            }
            // The encryption entry and the state name are added in both branches; the state name
            // is the same whichever screen matched.
            put(MFA_ENCRYPTION.attributeName, MFA_ENCRYPTION_TRACK_STATE.attributeValue)

            CVSAdobeAnalytics.sendState(MFA_SESSION_EXPIRED_MODAL_OTP_PAGE_DETAILS.attributeValue,this)

        }.toString()
    }

    private fun sendAdobeAnalyticsForSessionExpiredStartOverButtonClicked(isFromScreen: String) {
        HashMap<String, String>().apply {
            // This uses the same screen matching as the continue-click event, but with the
            // expired-modal action values.
            when {
                isFromScreen.contains("otp_screen") -> {
                    put(MFA_ACTION.attributeName, MFA_SESSION_EXPIRED_MODAL_OTP_ACTION.attributeValue)
                    put(MFA_INTERACTION_DETAILS.attributeName, MFA_SESSION_EXPIRED_MODAL_OTP_ACTION.attributeValue)
                }
                isFromScreen.contains("main_screen") -> {
                    put(MFA_ACTION.attributeName, MFA_SESSION_EXPIRED_MODAL_CONFIRM_ACTION.attributeValue)
                    put(MFA_INTERACTION_DETAILS.attributeName, MFA_SESSION_EXPIRED_MODAL_CONFIRM_ACTION.attributeValue)
                }
                isFromScreen.contains("consent_screen") -> {
                    put(MFA_ACTION.attributeName, MFA_SESSION_EXPIRED_MODAL_CONSENT_ACTION.attributeValue)
                    put(MFA_INTERACTION_DETAILS.attributeName, MFA_SESSION_EXPIRED_MODAL_CONSENT_ACTION.attributeValue)
                }
            }
            put(MFA_INTERACTIONS.attributeName, MFA_OTP_INTERACTIONS.attributeValue)

            CVSAdobeAnalytics.sendAction(MFA_SESSION_EXPIRED_MODAL_OTP_ACTION.attributeValue,this)

        }.toString()
    }

    private fun sendAdobeAnalyticsForSessionWillExpireSoonModal(isFromDorteViaApp: Boolean, isFromScreen: String) {
        HashMap<String, String>().apply {
            // This mirrors sendAdobeAnalyticsForSessionExpiredModal with the will-expire-soon
            // values: a care-mark launch sends page category and any other launch sends page type.
            if(isFromDorteViaApp) {
                when {
                    isFromScreen.contains("otp_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_MODAL_OTP_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_OTP_MODAL_PAGE_DORTEVIA.attributeValue)
                    }
                    isFromScreen.contains("main_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_MODAL_CONFIRM_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_CONFIRM_MODAL_PAGE_DORTEVIA.attributeValue)
                    }
                    isFromScreen.contains("consent_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_MODAL_CONSENT_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_CONSENT_MODAL_PAGE_DORTEVIA.attributeValue)
                    }
                }
                put(MFA_PAGE_CATEGORY.attributeName, MFA_OTP_PAGE_TYPE.attributeValue)

            } else {
                when {
                    isFromScreen.contains("otp_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_MODAL_OTP_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_OTP_MODAL_PAGE_SPECIALITY.attributeValue)
                    }
                    isFromScreen.contains("main_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_MODAL_CONFIRM_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_CONFIRM_MODAL_PAGE_SPECIALITY.attributeValue)
                    }
                    isFromScreen.contains("consent_screen") -> {
                        put(MFA_PAGE_LOAD.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_MODAL_CONSENT_PAGE_DETAILS.attributeValue)
                        put(MFA_PAGE.attributeName, MFA_SESSION_WILL_SOON_EXPIRE_CONSENT_MODAL_PAGE_SPECIALITY.attributeValue)
                    }
                }
                put(MFA_PAGE_TYPE.attributeName, MFA_OTP_PAGE_TYPE.attributeValue)
            }
            // Every will-expire-soon state event carries the encryption entry, whichever screen
            // matched.
            put(MFA_ENCRYPTION.attributeName, MFA_ENCRYPTION_TRACK_STATE.attributeValue)

            CVSAdobeAnalytics.sendState(MFA_SESSION_WILL_SOON_EXPIRE_MODAL_OTP_PAGE_DETAILS.attributeValue,this)

        }.toString()
    }

    fun showErrorOnOtp(route: String) {
        // this will send the route on which otp error can be show like .i.e otp screen
        // this error can be .i.e otp attempt left or any error while verifying otp api call
        navController.navigate(route)
    }

    /**
     * The phone choice is saved first because handleOtpGenSuccessResponse and onRetryClick build
     * routes from it. A missing session key is sent as an empty string.
     */
    internal fun startOtpGenRequest(isPhoneVerificationSelected: Boolean) {
        isPhoneNumberSelected = isPhoneVerificationSelected

        val deliveryMethod = if (isPhoneVerificationSelected) {
            "sms"
        } else {
            "email"
        }

        val generatedOtpInput = GenerateOtpInput(
            deliveryMethod = deliveryMethod,
            mfaOTPSessionKey = mfaUser?.mfaOTPSessionKey ?: "",
        )

        val i90OtpGenReqData = I90OtpGenReqData(
            generatedOtpInput = generatedOtpInput,
        )

        val otpGenRequest = I90OtpGenRequest(
            genOtpData = i90OtpGenReqData,
        )

        // Firebase: Start OTP generation metric
        otpGenerationUrl = mfaUser?.genOtpUserData?.endpoint
        // The metric and trace start before the coroutine, keyed by the endpoint; a null endpoint
        // throws NullPointerException here before any request is sent.
        CvsPerformanceManager.getInstance().startUrlMetric(otpGenerationUrl!!, CvsPerformanceManager.getInstance().HttpMethodPOST)
        CvsPerformanceManager.getInstance().startTrace(otpGenerationUrl!!)

        // DEBUG: Log header values being passed to POST request (credentials are left out)
        val otpExperienceId = mfaUser?.genOtpUserData?.experienceId
        val otpClientId = mfaUser?.genOtpUserData?.xClientId

        Log.e("MFAActivity", "OTP request: url=$otpGenerationUrl, expId=$otpExperienceId, xClientId=$otpClientId")

        lifecycleScope.launch {
            // Every header value is asserted non-null, so a missing API key, client ID, experience
            // ID, authorization, fingerprint or sensor data throws inside the coroutine instead of
            // sending a partial request.
            viewModel.generateOtp(
                url = otpGenerationUrl!!,
                apiKey = mfaUser?.genOtpUserData?.apiKey!!,
                xClientId = mfaUser?.genOtpUserData?.xClientId!!,
                xperienceId = mfaUser?.genOtpUserData?.experienceId!!,
                authorization = mfaUser?.genOtpUserData?.authorization!!,
                clientFingerprintId = mfaUser?.genOtpUserData?.xClientFingerprintId!!,
                i90OtpGenRequest = otpGenRequest,
                xAcfSensorData = mfaUser?.xAcfSensorData!!,
            ).collect(
                StartOtpGenCollector(
                    activity = this@MFAComponentActivity,
                )
            )
        }
    }

    /**
     * Computes the local time 30 minutes from now as "hh:mm a z"; for example, a start at 2:10 PM
     * gives "02:40 PM" followed by the zone. It hands that text and this activity, a
     * SessionStateListener, to the application's timer.
     */
    private fun startTimer() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, 30)
        val timeZone = SimpleDateFormat("hh:mm a z")
            .format(calendar.time)
        (application as MFAComponentApplication).startTimer(this, timeZone)
    }

    /**
     * The endpoint is saved and its metric started before launching, so the collector's work can
     * be matched to the same key; a null endpoint throws here.
     */
    private fun verifyOtp(verifyOtpRequestData: OtpVerifyRequest) {
        otpValidationUrl = mfaUser?.validateOtpData?.endpoint
        CvsPerformanceManager.getInstance().startUrlMetric(otpValidationUrl!!, CvsPerformanceManager.getInstance().HttpMethodPOST)
        CvsPerformanceManager.getInstance().startTrace(otpValidationUrl!!)
        lifecycleScope.launch {
            mfaUser?.validateOtpData?.let { validateOtpData ->
                viewModel.verifyOtp(
                    otpVerifyRequest = ValidateOtpRequest(
                        data = ValidateOtpRequestData(
                            validateOtpInput = ValidateOtpInput(
                                mfaOTPSessionKey = verifyOtpRequestData.mfaOTPSessionKey,
                                otp = verifyOtpRequestData.otp,
                                rbaConsentApproved = verifyOtpRequestData.rbaConsentApproved
                            )
                        )
                    ),
                    url = otpValidationUrl!!,
                    apiKey = mfaUser?.validateOtpData?.apiKey!!,
                    experienceId = validateOtpData.experienceId,
                    clientFingerprintId = validateOtpData.clientFingerprintId,
                    authorization = validateOtpData.authorization,
                    cookie = validateOtpData.cookie,
                    xAcfSensorData = mfaUser?.xAcfSensorData!!,
                ).collect(
                    OtpStateCollector(
                        activity = this@MFAComponentActivity,
                    )
                )
            }
        }
    }

    /**
     * The colour is converted to ARGB for the window. With shouldUseDarkStatusBarIcons false, as
     * onCreate passes, the icons stay light against the dark red bar.
     */
    fun setStatusBarColor(
        activity: Activity,
        statusBarColor: Color,
        shouldUseDarkStatusBarIcons: Boolean
    ) {
        activity.window.apply {
            this.statusBarColor = statusBarColor.toArgb()
            ViewCompat.getWindowInsetsController(decorView)
                ?.isAppearanceLightStatusBars = shouldUseDarkStatusBarIcons
        }
    }

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected. Type names are
     * compared without regard to case, and other network types never count.
     */
    fun haveNetworkConnection(): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false

        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.allNetworkInfo
        for (ni in netInfo) {
            if (ni.typeName.equals("WIFI", ignoreCase = true))
                if (ni.isConnected) haveConnectedWifi = true
            if (ni.typeName.equals("MOBILE", ignoreCase = true))
                if (ni.isConnected) haveConnectedMobile = true
        }
        return haveConnectedWifi || haveConnectedMobile
    }


    override fun onSessionCompleted(expiryTime: String, sessionState: SessionState) {
        // Callbacks that arrive after finish or destroy only log, so no state change reaches a
        // window that is going away.
        if (!isFinishing && !isDestroyed) {
            when (sessionState) {
                SessionState.INITIAL -> {
                    // The early warning shows the expiry time computed by startTimer, and its
                    // button restarts the timer through onConfirmButtonClick.
                    dialogModel.value = DialogModel(
                        title = getString(R.string.dialog_initial_warn_title),
                        text = getString(R.string.dialog_initial_warn_text, expiryTime),
                        btnText = getString(R.string.dialog_continue_button),
                        isDialogVisible = true,
                        onConfirmButtonClick = {
                            onConfirmButtonClick(0)
                        }
                    )
                }
                SessionState.EXPIRY -> {
                    // The expiry dialog's only button ends the flow through clearSession with the
                    // timeout result.
                    dialogModel.value = DialogModel(
                        title = getString(R.string.dialog_final_warn_title),
                        text = getString(R.string.dialog_final_warn_text),
                        btnText = getString(R.string.dialog_ok_button),
                        isDialogVisible = true,
                        onConfirmButtonClick = {
                            clearSession(0)
                        }
                    )
                }

                else -> {}
            }
        } else {
            Log.e(MFAComponentActivity.TAG, "Activity is either finishing/destroyed so session timeout cannot be handled here")
        }
    }
}
