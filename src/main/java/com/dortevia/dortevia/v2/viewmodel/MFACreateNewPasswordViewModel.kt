/*
 * Drives a password-reset request and exposes its outcome as a state flow for the UI.
 * doPasswordReset sets Loading, starts a performance trace and calls the repository's
 * resetPassword on a background coroutine. processPasswordResetResponse then maps the returned
 * Result to Success or Error, using getServiceErrorModel to read failure details. Exceptions
 * thrown by the call become Error with code "9999" directly. The trace named
 * "and_forgot_pw_reset_password" is started before the launch and stopped in the finally block, so
 * each call opens and closes one trace.
 */
package com.dortevia.dortevia.v2.viewmodel

import androidx.lifecycle.ViewModel

import com.dortevia.dortevia.model.passwordreset.ResetPasswordInput
import com.dortevia.dortevia.model.passwordreset.ResetPasswordRequestData
import com.dortevia.dortevia.model.passwordreset.ResetPasswordRequestModel
import com.dortevia.dortevia.model.passwordreset.ResetPasswordResponseModel
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.obvitro.android.sdk.cvssdk.network.CvsSdkRetrofitThrowable
import com.google.gson.Gson

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import experience.api.MemberRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

@HiltViewModel
class MFACreateNewPasswordViewModel @Inject constructor(private val mfaRepository: MemberRepository): ViewModel(){

    private val LOG_TAG = MFACreateNewPasswordViewModel::class.java.canonicalName

    private var viewModelJob: Job = Job()
    /**
     * The scope runs on Dispatchers.Default under its own Job rather than viewModelScope, so state
     * values are set from a background thread; MutableStateFlow accepts values from any thread.
     */
    private val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.Default)

    //==============================================================================
    // internal variables
    //==============================================================================
    private val _passwordResetState = MutableStateFlow<PasswordResetState>(
            PasswordResetState.Empty()
    )

    /**
     * Read-only view for collectors; it starts as Empty and is only ever replaced with a new state
     * object, never changed in place.
     */
    val passwordResetState: StateFlow<PasswordResetState> = _passwordResetState

    /**
     * Get the error model from the given [CvsSdkRetrofitThrowable]
     */
    private fun getServiceErrorModel(exception: CvsSdkRetrofitThrowable): ServiceErrorModel {
        // When the error body is null or blank, the model is built from the throwable's own code
        // and message with a null fault. Otherwise the JSON body is parsed with Gson, so any field
        // absent from the JSON comes out null.
        return if (exception.errorBodyJsonString.isNullOrBlank()){
            ServiceErrorModel(statusCode = exception.errorCode.toString(),statusDescription = exception.errorMessage, null)
        }else{
            // turn JSON response into a Data Model
            Gson().fromJson(exception.errorBodyJsonString, ServiceErrorModel::class.java)
        }
    }


    /**
     * Runs on the coroutine thread after resetPassword returns. A successful Result whose value is
     * null sets no state, leaving it at Loading, and records no response.
     */
    private fun processPasswordResetResponse(result: Result<ResetPasswordResponseModel>) {
        if (result.isSuccess) {

            val resetPasswordResponseModel = result.getOrNull()

            // rest password response
            if (resetPasswordResponseModel != null) {
                // Only the exact status "0000" counts as success. Any other status, even inside a
                // successful Result, becomes Error carrying the server's status code and
                // description.
                if (resetPasswordResponseModel.statusCode.contentEquals("0000")) {
                    _passwordResetState.value = PasswordResetState.Success(data = resetPasswordResponseModel)
                } else {
                    _passwordResetState.value = PasswordResetState.Error(
                            errorCode = resetPasswordResponseModel.statusCode,
                            errorType = resetPasswordResponseModel.statusDescription
                    )
                }
                // The response is reported with its status code whether it was mapped to Success
                // or to Error.
                CvsPerformanceImpUtil.onResponseFirebaseImp(
                    "and_forgot_pw_reset_password",
                    resetPasswordResponseModel.statusCode
                )
            }

        } else {
            val exception = result.exceptionOrNull()
            exception?.let {
                // The failure code comes from the parsed statusCode. The error type falls back to
                // an empty string when the body has no fault or the fault has no type.
                val errorModel = getServiceErrorModel(exception as CvsSdkRetrofitThrowable)
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_forgot_pw_reset_password",errorModel.statusCode)
                _passwordResetState.value =
                        PasswordResetState.Error(
                                errorCode = errorModel.statusCode,
                                errorType = errorModel.fault?.type ?: ""
                        )
            }
        }
    }

    /**
     * The default empty strings for mfaToken, clientId and experienceId are sent as they are. Each
     * argument goes to a differently named repository parameter: clientId as authToken,
     * experienceId as appId, apiKey as memberId, clientFingerprintId as sessionId, cookie as
     * sourceApplication and xAcfSensorData as channelId.
     */
    fun doPasswordReset(
            newPassword: String,
            xAcfSensorData: String,
            mfaToken: String = "",
            clientId: String = "",
            experienceId: String = "",
            apiKey: String,
            clientFingerprintId: String,
            cookie: String,
    ) {
        CvsPerformanceImpUtil.startFirebaseTrace("and_forgot_pw_reset_password")
        // Loading is set synchronously before the launch, so a collector sees it before any result
        // state.
        _passwordResetState.value = PasswordResetState.Loading()

        coroutineScope.launch {

            try {

                //========================================================================================================
                // call reset password API
                //========================================================================================================
                val resultPasswordReset = mfaRepository.resetPassword(
                        authToken = clientId,
                        appId = experienceId,
                        memberId = apiKey,
                        sessionId = clientFingerprintId,
                        sourceApplication = cookie,
                        requestModel = ResetPasswordRequestModel(
                                data = ResetPasswordRequestData(
                                        resetPasswordInput = ResetPasswordInput(
                                                mfaToken = mfaToken,
                                                password = newPassword
                                        )
                                )
                        ),
                        channelId = xAcfSensorData,
                )

                processPasswordResetResponse(result = resultPasswordReset)

            } catch (exception: HttpException) {
                _passwordResetState.value = PasswordResetState.Error(
                        errorCode = "9999",
                        errorType = "Exception: ${exception.message()}"
                )
                // Only this HttpException path reports a failure with the HTTP status code; other
                // exceptions set Error without a failure report.
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_forgot_pw_reset_password", exception.code().toString())
            } catch (exception: Exception) {
                _passwordResetState.value = PasswordResetState.Error(
                        errorCode = "9999",
                        errorType = "Exception: $exception"
                )
            } finally {
                // Runs after a processed result or either caught exception, so the trace started
                // above is stopped on every path.
                CvsPerformanceImpUtil.stopFirebaseTrace("and_forgot_pw_reset_password")
            }
        }
    }

    //==============================================================================
    // UI state data classes
    //==============================================================================


    /**
     * Define the UI state
     */
    sealed class PasswordResetState {
        /**
         * Empty is the initial state and holds an optional model that defaults to null; Loading
         * carries true by default.
         */
        data class Empty(val empty: ResetPasswordResponseModel? = null) : PasswordResetState()
        data class Loading(val loading: Boolean = true) : PasswordResetState()
        data class Success(val data: ResetPasswordResponseModel) : PasswordResetState()
        data class Error(val errorCode: String, val errorType: String) : PasswordResetState()
    }

}
