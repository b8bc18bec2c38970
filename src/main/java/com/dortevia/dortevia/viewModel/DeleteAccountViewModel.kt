/*
 * Deletes the member's account through MemberRepository and publishes the outcome as a
 * DeleteAccountState on a StateFlow the UI can collect. deleteAccount sets Loading right away,
 * then builds the request on an IO coroutine, calls the repository and hands the returned Result
 * to processDeleteAccountResponse. That method turns status code "0000" into Completed and
 * anything else into Error. For a failed Result it asks getServiceErrorModel for the details,
 * which prefers the server's JSON error body over the exception's own code and message. A trace
 * keyed "and_delete_account" is started before the launch and stopped in finally, and every
 * failure path reports its code under the same key.
 */
package com.dortevia.dortevia.viewModel

import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.DeleteAccountData
import com.dortevia.dortevia.v2.model.DeleteAccountRequestModel
import com.dortevia.dortevia.v2.model.DeleteAccountResponseModel
import com.dortevia.dortevia.v2.model.DeleteRegistrationInput
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.obvitro.android.sdk.cvssdk.network.CvsSdkRetrofitThrowable
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import experience.api.MemberRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class DeleteAccountViewModel @Inject constructor(
    private val mfaRepository: MemberRepository
) : ViewModel() {

    /**
     * SupervisorJob stops one failed child from cancelling the scope, and every launch runs on
     * Dispatchers.IO, so state updates arrive from a background thread.
     */
    private val viewModelJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.IO)

    // StateFlow holding the state of the delete account request
    private val _deleteAccountState =
        MutableStateFlow<DeleteAccountState>(DeleteAccountState.Empty())
    val deleteAccountState: StateFlow<DeleteAccountState> = _deleteAccountState

    // Sealed class for different states of the flow


    sealed class DeleteAccountState {
        /**
         * Empty is only the starting value of the flow, and nothing shown sets it again.
         */
        data class Empty(val empty: Boolean? = null) : DeleteAccountState()
        data class Loading(val loading: Boolean = true) : DeleteAccountState()
        /**
         * Completed is only ever built with true, and only when the service answers "0000".
         */
        data class Completed(val isDeleted: Boolean) : DeleteAccountState()
        /**
         * errorCode is the service status code, or "9999" for exceptions thrown during the call,
         * and errorTitle holds the human-readable description.
         */
        data class Error(
            val errorCode: String, val errorType: String, private val errorTitle: String
        ) : DeleteAccountState() {
            fun getErrorTitle(): String {
                return errorTitle
            }
        }
    }

    //get serviceErrorModel
    private fun getServiceErrorModel(exception: CvsSdkRetrofitThrowable): ServiceErrorModel {

        // A non-blank error body is parsed as ServiceErrorModel. If parsing throws, or the body is
        // null or blank, the exception's own errorCode and errorMessage are used with no fault, so
        // an errorCode of 401 with an empty body gives statusCode "401".
        val errorModel: ServiceErrorModel =
            if (!exception.errorBodyJsonString.isNullOrBlank()) {
                try {
                    val gson = Gson()
                    gson
                        .fromJson(exception.errorBodyJsonString, ServiceErrorModel::class.java)
                } catch (exception1: Exception) {
                    ServiceErrorModel(
                        exception.errorCode.toString(), exception.errorMessage, null
                    )
                }
            } else {
                ServiceErrorModel(
                    exception.errorCode.toString(), exception.errorMessage, null
                )
            }

        return errorModel
    }

    //processDeleteAccountResponse
    private fun processDeleteAccountResponse(response: Result<DeleteAccountResponseModel?>) {
        // A success with a null body sets no new state, so the flow stays at Loading.
        if (response.isSuccess) {
            val resObj = response.getOrNull()
            resObj?.let {
                // "0000" is the only success code. Any other code gives an Error titled "Delete
                // Failed" with the service description, or "Unknown error" when there is none.
                if (resObj.statusCode == "0000") {
                    _deleteAccountState.value = DeleteAccountState.Completed(true)
                } else {
                    _deleteAccountState.value = DeleteAccountState.Error(
                        resObj.statusCode,
                        "Delete Failed",
                        resObj.statusDescription ?: "Unknown error"
                    )
                }
            }
        }
        else
        {
            // The failure code is reported under the trace key before Error is published, and a
            // missing fault type becomes an empty type.
            response.exceptionOrNull()?.let { exception ->
                val serviceErrorModel =
                    getServiceErrorModel(exception as CvsSdkRetrofitThrowable)
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_delete_account",
                    serviceErrorModel.statusCode
                )
                _deleteAccountState.value = DeleteAccountState.Error(
                    serviceErrorModel.statusCode,
                    serviceErrorModel.fault?.type ?: "",
                    serviceErrorModel.statusDescription
                )
            }
        }
    }

    //deleteAccount
    fun deleteAccount(accessToken: String, clientFingerprintId: String) {
        // The trace starts on the calling thread, before the coroutine, so the finally block below
        // always has a started trace to stop.
        CvsPerformanceImpUtil.startFirebaseTrace("and_delete_account")
        // Loading is set synchronously, so collectors see it before any network work begins.
        _deleteAccountState.value = DeleteAccountState.Loading()

        coroutineScope.launch {
            try {
                val xMemberId = "00000000-0000-0000-0000-000000000000"
                // All three deletion flags are set, so every registration kind is requested for
                // removal in one call.
                val deleteRegistrationInput =
                    DeleteRegistrationInput(
                        deleteUDB = true,
                        deleteLDAPRegistration = true,
                        deleteMF = true
                    )
                val deleteAccountRequest = DeleteAccountRequestModel(
                    DeleteAccountData(
                        idType = "PBM_DIGITAL_CMK_ID_TYPE",
                        deleteRegistrationInput = deleteRegistrationInput
                    )
                )

                // Failures that come back inside the Result are handled by
                // processDeleteAccountResponse, while exceptions thrown by the call land in the
                // catch blocks below.
                val response = mfaRepository.deleteAccount(
                    authToken = PreferencesHelper.getInstance()
                        .getAppInfoValue("i90XApiKey"),
                    appId = "Bearer $accessToken",
                    memberId = "access_token=$accessToken",
                    sessionId = xMemberId,
                    deleteAccountRequest
                )

                processDeleteAccountResponse(response)


            } catch (httpException: HttpException) {
                // HttpException is caught before the general Exception. Its message fills both the
                // type and the title under code "9999", while the reported detail joins code and
                // message, for example "500 - Internal Server Error".
                _deleteAccountState.value = DeleteAccountState.Error(
                    "9999",
                    "Exception: ${httpException.message()}",
                    "Exception: ${httpException.message()}"
                )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_delete_account",
                    httpException.code().toString() + " - " + httpException.message()
                )


            } catch (e: Exception) {
                // Any other exception, including one thrown inside processDeleteAccountResponse,
                // becomes a "9999" Error whose text is the exception's toString.
                _deleteAccountState.value =
                    DeleteAccountState.Error("9999", "Exception: $e", "Exception: $e")
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_delete_account", e.message
                )

            }finally {
                // Stopping here ends the trace on success, on error and on cancellation alike.
                CvsPerformanceImpUtil.stopFirebaseTrace("and_delete_account")
            }
        }
    }
}
