/*
 * Runs the logout call and publishes its outcome as a LogoutState on LiveData, starting from
 * Empty. logout builds a request from the cookie and calls the repository on a coroutine scope
 * bound to the main dispatcher. The returned Result then goes to processLogoutResponse, which maps
 * it to Success or Error. Any exception thrown along the way becomes an Error with code "9999".
 * Observers read logoutState, which is the same LiveData object that the methods write to.
 */
package com.dortevia.dortevia.v2.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.model.i90Logout.LogoutRequestData
import com.dortevia.dortevia.model.i90Logout.LogoutRequestInput
import com.dortevia.dortevia.model.i90Logout.LogoutRequestModel
import com.dortevia.dortevia.model.i90Logout.LogoutRequestToken
import com.dortevia.dortevia.model.i90Logout.LogoutResponseModel
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.obvitro.android.sdk.cvssdk.network.CvsSdkRetrofitThrowable
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import experience.api.MemberRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.HttpException
import javax.inject.Inject

@HiltViewModel
class MFALogoutViewModel @Inject constructor(
    private val mfaRepository: MemberRepository
) :
    ViewModel() {

    private val _logoutState = MutableLiveData<LogoutState>(LogoutState.Empty())
    val logoutState = _logoutState

    val LOG_TAG = MFALogoutViewModel::class.java.canonicalName
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope, so later
     * logout calls can still launch.
     */
    var viewModelJob = SupervisorJob()
    /**
     * Dispatchers.Main lets the coroutines assign LiveData.value directly, which must happen on
     * the main thread.
     */
    val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    /**
     * Parsing the response from the logout service.
     *
     */
    private fun processLogoutResponse(result: Result<Any?>){

        // Only status "0000" yields Success, and any other non-null body yields Error with its own
        // code and description. A null body leaves the state unchanged.
        if (result.isSuccess){
            val responseLogout = result.getOrNull() as LogoutResponseModel?
            if (responseLogout != null && responseLogout.statusCode.contentEquals("0000")){
                _logoutState.value = LogoutState.Success(
                    data = com.dortevia.dortevia.v2.model.LogoutResponseModel(
                        statusCode = responseLogout.statusCode,
                        statusDescription = responseLogout.statusDescription
                    )
                )
            } else if(responseLogout != null) {
                _logoutState.value = LogoutState.Error(
                    errorCode = responseLogout.statusCode,
                    errorType = responseLogout.statusDescription
                )
            }
        } else {
            // A failed Result is cast to CvsSdkRetrofitThrowable. Any other exception type throws
            // here, lands in logout's generic catch, and becomes Error "9999". A missing fault
            // type gives an empty errorType.
            val error = result.exceptionOrNull()
            if (error != null){
                val errorModel = getServiceErrorModel(error as CvsSdkRetrofitThrowable)
                _logoutState.value = LogoutState.Error(
                    errorCode = errorModel.statusCode,
                    errorType = errorModel.fault?.type ?: ""
                )
            }
        }
    }

    /**
     * Parses the JSON error body when one is present. Otherwise it builds the model from the
     * throwable's code and message, with a null fault.
     */
    private fun getServiceErrorModel(volleyError: CvsSdkRetrofitThrowable): ServiceErrorModel {
        val errorModel = if (!volleyError.errorBodyJsonString.isNullOrBlank()) {
            Gson().fromJson(
                volleyError.errorBodyJsonString,
                ServiceErrorModel::class.java
            )
        } else {
            ServiceErrorModel(
                volleyError.errorCode.toString(),
                volleyError.errorMessage,
                null
            )
        }
        return errorModel
    }


    /**
     * The token value is the second piece of the cookie split on "=". For example,
     * "access_token=abc" gives "abc", and "a=b=c" gives "b". A cookie without "=" throws an index
     * error, which ends as Error "9999".
     */
    fun logout(authorization: String, cookie: String, expId: String, logoutApiKey: String) {
        coroutineScope.launch {
            try {
                CvsPerformanceImpUtil.startFirebaseTrace("and_logout_service")
                val request = LogoutRequestModel(
                    data = LogoutRequestData(
                        input = LogoutRequestInput(
                            tokens = arrayListOf(
                                LogoutRequestToken(
                                    name = "access_token",
                                    value = cookie.split("=")[1]
                                )
                            )
                        )
                    )
                )
                val response = mfaRepository.logout(logoutApiKey, "*/*", authorization, cookie, expId, request)
                processLogoutResponse(response)
            }catch (e: HttpException) {
                CvsPerformanceImpUtil.startFirebaseTrace("and_logout_service")
                _logoutState.value = LogoutState.Error(
                    errorCode = "9999",
                    errorType = "Exception: ${e.message()}"
                )
            }catch (e: Exception) {
                CvsPerformanceImpUtil.startFirebaseTrace("and_logout_service")
                _logoutState.value = LogoutState.Error(
                    errorCode = "9999",
                    errorType = "Exception: $e"
                )
            }
        }
    }



    /**
     * Empty is the initial value, while Error and Success come from processLogoutResponse or the
     * catch blocks in logout.
     */
    sealed class LogoutState{

        /**
         * Represent Initial/Empty state
         */
        data class Empty(val empty: com.dortevia.dortevia.v2.model.LogoutResponseModel? = null) : LogoutState()

        /**
         * Represents an Error state
         */
        data class Error(val errorCode: String, val errorType: String) : LogoutState()

        /**
         * Represents a Successful state
         */
        data class Success(var data: com.dortevia.dortevia.v2.model.LogoutResponseModel) : LogoutState()
    }
}
