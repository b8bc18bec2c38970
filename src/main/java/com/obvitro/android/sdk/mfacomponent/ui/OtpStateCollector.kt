/*
 * Turns each OTP-validation DataState into screen changes and an activity result. A success with a
 * ValidateOtpResponse puts the MFA tokens into an Intent, closes the performance metric, navigates
 * to the success screen and finishes the activity with RESULT_OK. An error reads the first fault
 * entry to sort it into mismatch, last-attempt mismatch or max-attempts cases, and records metric
 * attributes and analytics. It then either shows an error on the OTP screen or finishes with
 * RESULT_ERROR. Loading states are ignored.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.content.Intent
import androidx.navigation.compose.navigate
import com.dortevia.dortevia.R
import com.obvitro.android.sdk.mfacomponent.model.ErrorTypes
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpResponse.ValidateOtpResponse
import com.obvitro.android.sdk.mfacomponent.utils.CvsPerformanceManager
import com.obvitro.android.sdk.mfacomponent.utils.DataState
import kotlinx.coroutines.flow.FlowCollector

internal class OtpStateCollector( val activity:MFAComponentActivity): FlowCollector<DataState<*>> {
    override suspend fun emit(value: DataState<*>) {
        when (value) {
            is DataState.Success -> {

                //call Analytics.
                activity.sendAdobeAnalyticsForOnAuthenticationSuccess(activity.isPhoneNumberSelected)

                //Firebase Support.
                val url = activity.otpValidationUrl
                // The metric is looked up by the validation URL; with no URL, every metric call
                // below is skipped through the safe calls.
                val metric = if(url != null) {
                    CvsPerformanceManager.getInstance()
                        .getMetric(url)
                }else
                {
                    null
                }

                if (value.data != null || !value.toString().isEmpty()) {
                    val intent = Intent()
                    try {
                        val validateOtpResponse =
                            value.data as ValidateOtpResponse
                        // Null-safe chains mean a response with no data still yields an Intent,
                        // just with null token extras.
                        intent.putExtra(
                            "EXTRA_MFA_TOKEN",
                            validateOtpResponse.data?.validateOtp?.mfaToken
                        )
                        intent.putExtra("EXTRA_MFA_ByPass_TOKEN",
                            validateOtpResponse.data?.validateOtp?.mfaBypassToken)

                        //Firebase Support.
                        metric?.setHttpResponseCode(validateOtpResponse.statusCode.toInt())
                        metric?.putAttribute("OtpValidation",validateOtpResponse.statusDescription)
                    } catch (ex: ClassCastException) {
                        // The error path string packs screen, phone flag, message, regeneration
                        // flag, request count, DorteVia flag and consent flag into one
                        // slash-separated route; the order must match what showErrorOnOtp parses.
                        activity.showErrorOnOtp("otp_screen/${activity.isPhoneNumberSelected}/"+
                                "Connection error:Please try again::error./${activity.otpRegenerationAllowed}/${activity.otpRequestCount}/${activity.isFromDorteViaApp}/${activity.userConsentNeeded}"
                        )
                    } catch (e: Exception) {
                        // Any other failure, such as that toInt, shows the same connection-error
                        // route as the cast failure.
                        activity.showErrorOnOtp("otp_screen/${activity.isPhoneNumberSelected}/"+
                                "Connection error:Please try again::error./${activity.otpRegenerationAllowed}/${activity.otpRequestCount}/${activity.isFromDorteViaApp}/${activity.userConsentNeeded}"
                        )
                    }
                    //Firebase Support.
                    if(metric!=null){
                        // Both the URL metric and the trace for the same URL are stopped once the
                        // response has been recorded.
                        activity.otpValidationUrl?.let { stopUrl ->
                            CvsPerformanceManager.getInstance().stopUrlMetric(stopUrl,metric)
                            CvsPerformanceManager.getInstance().stopTrace(stopUrl)
                        }
                    }

                    // Navigation, result and finish run only when the data is a validation response,
                    // so an error message leaves the OTP screen in place.
                    if (value.data is ValidateOtpResponse) {
                        // Navigation happens first; then the result is set, so the caller receives
                        // RESULT_OK with the tokens before the activity finishes.
                        activity.navController.navigate(activity.getString(R.string.success_screen))

                        activity.setResult(MFAResultValue.RESULT_OK.value, intent)
                        activity.finish()
                    }
                }
            }
            is DataState.Error -> {


                if(value.data != "" || !value.data.toString().isEmpty()) {
                    // The error branch reads its data as a ValidateOtpResponse to get the fault
                    // details.
                    val validateOtpResponse = value.data as ValidateOtpResponse

                    // Only the first entry of fault.errors is inspected, and contains does a
                    // substring match on the enum name. A null anywhere in the chain leaves the
                    // flag null, which the checks below treat the same as false.
                    val isOtpMismatch: Boolean? = validateOtpResponse.fault?.errors?.get(0)?.type?.contains(
                        ErrorTypes.OTP_MISMATCH.name
                    )
                    "OTP_MISMATCH $isOtpMismatch"
                    val isOtpMaxAttemptFailed: Boolean? = validateOtpResponse.fault?.errors?.get(0)?.type?.contains(
                        ErrorTypes.MAX_ALLOWED_VALIDATION.name
                    )
                    "MAX_ALLOWED_VALIDATION $isOtpMaxAttemptFailed"

                    val invalidMFASession: Boolean? = validateOtpResponse.fault?.errors?.get(0)?.type?.contains(
                            ErrorTypes.INVALID_MFA_SESSION.name
                    )
                    "INVALID_MFA_SESSION $invalidMFASession"

                    //Firebase Support.

                    val url = activity.otpValidationUrl
                   val metric = if(url != null) {
                        CvsPerformanceManager.getInstance()
                            .getMetric(url)
                    }else
                    {
                        null
                    }

                    //Firebase Support.
                    metric?.apply {
                        setHttpResponseCode(validateOtpResponse.statusCode.toInt())
                        // Null values are written as the text "null", for example a missing
                        // validatedOTPCount.
                        putAttribute("OtpValidationCount",validateOtpResponse.fault?.validatedOTPCount.toString())
                        putAttribute("OtpMisMatch",isOtpMismatch.toString())
                        putAttribute("OtpMaxAllowedValidations",isOtpMaxAttemptFailed.toString())
                    }

                    // Unlike the success branch, only the URL metric is stopped here; stopTrace is
                    // not called.
                    if(metric!=null){
                        activity.otpValidationUrl?.let { stopUrl ->
                            CvsPerformanceManager.getInstance().stopUrlMetric(stopUrl,metric)
                        }
                    }


                    // Each status code picks the failure text for analytics. For "1404", the event
                    // is sent only when the first error has a non-null title. "5001" and "5004"
                    // use string resources, and any other code sends statusDescription.
                    when (validateOtpResponse.statusCode){
                        "1404" ->{
                            validateOtpResponse.fault?.errors?.get(0)?.title?.let {
                                activity.sendAdobeAnalyticsForOnAuthenticationFailure(
                                    validateOtpResponse
                                        .statusCode,
                                    it
                                )
                            }
                        }
                        "5001" ->{
                            activity.sendAdobeAnalyticsForOnAuthenticationFailure(
                                validateOtpResponse
                                    .statusCode,
                                activity.getString(R.string.error_code_5001))
                        }
                        "5004" ->{
                            activity.sendAdobeAnalyticsForOnAuthenticationFailure(
                                validateOtpResponse
                                    .statusCode,
                                activity.getString(R.string.error_code_5004))
                        }
                        else ->{
                            activity.sendAdobeAnalyticsForOnAuthenticationFailure(
                                validateOtpResponse
                                    .statusCode,
                                validateOtpResponse
                                    .statusDescription)
                        }
                    }

                    // The checks run in order: mismatch on the last attempt, mismatch with
                    // attempts left, max attempts reached, and then a generic error. For example,
                    // a type containing OTP_MISMATCH with isLastAttempt false shows the "We don't
                    // recognize the code" message. With isLastAttempt null, a mismatch skips both
                    // mismatch branches and falls through to the later checks.
                    if(isOtpMismatch==true &&
                        validateOtpResponse?.fault?.isLastAttempt==true) {
                        activity.showErrorOnOtp(
                            "otp_screen/${activity.isPhoneNumberSelected}/"+
                                    "That's still not right.:Last chance to confirm it's you.::error./${activity.otpRegenerationAllowed}/${activity.otpRequestCount}/${activity.isFromDorteViaApp}/${activity.userConsentNeeded}"
                        )
                    }else if(isOtpMismatch==true &&
                        validateOtpResponse?.fault?.isLastAttempt==false) {
                        activity.showErrorOnOtp(
                            "otp_screen/${activity.isPhoneNumberSelected}/"+
                                    "We don't recognize the code you entered:Check your entries and try again.::error./${activity.otpRegenerationAllowed}/${activity.otpRequestCount}/${activity.isFromDorteViaApp}/${activity.userConsentNeeded}"

                        )
                    }else if(isOtpMaxAttemptFailed==true){

                        // On max attempts, the tokens come from the fault rather than the data,
                        // but under the same extra keys as on success. The mfaOTPSessionKey is
                        // placed under the bypass-token key.
                        val intent = Intent()
                        intent.putExtra(
                            "EXTRA_MFA_TOKEN",
                            validateOtpResponse.fault.mfaToken
                        )

                        intent.putExtra(
                            "EXTRA_MFA_ByPass_TOKEN",
                            validateOtpResponse.fault.mfaOTPSessionKey
                        )
                        intent.putExtra("MaxAttemptsWithWrongOTP", true)

                        // RESULT_ERROR plus the MaxAttemptsWithWrongOTP flag lets the caller tell
                        // this outcome apart, and the activity closes without showing an OTP
                        // error.
                        activity.setResult(MFAResultValue.RESULT_ERROR.value, intent)
                        activity.finish()
                    } else {

                        // Any other error, including codes with no matching fault type, falls back
                        // to the connection-error message on the OTP screen.
                        activity.showErrorOnOtp("otp_screen/${activity.isPhoneNumberSelected}/"+
                                "Connection error:Please try again::error./${activity.otpRegenerationAllowed}/${activity.otpRequestCount}/${activity.isFromDorteViaApp}/${activity.userConsentNeeded}")
                    }
                }
            }
            is DataState.Loading -> {}
        }
    }
}
