/*
 * Fetches ID card data through MemberRepository and publishes the outcome as a StateFlow of
 * ViewIdCardState, which moves from Empty to Loading to either Success or Error. It also forwards
 * ID card mail requests to IdCardMailRepository. fetchViewIdCardData sets Loading, then calls the
 * repository on a Main-dispatched scope and hands the returned Result to
 * processFetchViewIdCardData, which turns status codes or wrapped failures into a state.
 * Exceptions thrown by the call itself are caught and mapped to Error with code "9999". A
 * performance trace opens before each fetch and is stopped in a finally block.
 */
package com.dortevia.dortevia.viewprintid.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.model.viewidcard.ViewIdCardRequest
import com.dortevia.dortevia.model.viewidcard.ViewIdCardRequestData
import com.dortevia.dortevia.model.viewidcard.response.ViewIdCardResponse
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.ErrorFault
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.obvitro.android.sdk.cvssdk.network.CvsSdkRetrofitThrowable
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import livedata.ObservableData
import org.json.JSONException
import experience.api.MemberRepository
import retrofit2.HttpException
import app.idcard.IdCardMailRepository

@HiltViewModel
class ViewRequestIDViewModel @Inject constructor(
    private val mfaRepository: MemberRepository
) : ViewModel() {

    val getViewIDResponse: ObservableData<Any> = ObservableData()
    val getViewIDResponseError: ObservableData<Any> = ObservableData()
    val getRequestIDResponse: ObservableData<Any> = ObservableData()
    val LOG_TAG = ViewRequestIDViewModel::class.java.canonicalName
    /**
     * A SupervisorJob keeps a failed child from cancelling the scope, so later fetches can still
     * launch on it.
     */
    var viewModelJob: Job = SupervisorJob()
    /**
     * Dispatchers.Main means every state write from the launched block happens on the main thread.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    /**
     * The JSON error body is preferred. A null or blank body, or one Gson fails to parse, falls
     * back to the throwable's code and message with no fault. For example, errorCode 401 becomes
     * statusCode "401".
     */
    private fun getServiceErrorModel(exception: CvsSdkRetrofitThrowable): ServiceErrorModel {
        var errorModel: ServiceErrorModel
        if (exception.errorBodyJsonString != null && !exception.errorBodyJsonString.isBlank()) {
            // Parse the error body; fall back to the throwable's code and message if it can't be read
            errorModel = try {
                Gson().fromJson(exception.errorBodyJsonString, ServiceErrorModel::class.java)
            } catch (e: Exception) {
                ServiceErrorModel(
                    exception.errorCode.toString(),
                    exception.errorMessage,
                    null
                )
            }
        } else {
            errorModel = ServiceErrorModel(
                exception.errorCode.toString(),
                exception.errorMessage,
                null
            )
        }
        return errorModel
    }

    /**
     * Empty is the initial value. Loading is set by each fetch, and Success or Error is the
     * terminal state of that fetch.
     */
    sealed class ViewIdCardState {
        data class Empty(val empty: ViewIdCardResponse? = null) : ViewIdCardState()
        data class Loading(val loading: Boolean = true) : ViewIdCardState()

        data class Success(val data: ViewIdCardResponse) : ViewIdCardState()

        data class Error(val errorCode: String, val errorType: String) : ViewIdCardState()
    }

    /**
     * The mutable flow stays private, so only this class changes state. Observers get the
     * read-only view.
     */
    private val _viewIdCardDataState : MutableStateFlow<ViewIdCardState> = MutableStateFlow(ViewIdCardState.Empty())
    val viewIdCardDataState: StateFlow<ViewIdCardState> = _viewIdCardDataState

    /**
     * A successful Result holding a null value leaves the state unchanged, still Loading. A failed
     * Result with a null exception does the same.
     */
    private fun processFetchViewIdCardData(response: Result<Any?>) {
        if (response.isSuccess) {
            val result = response.getOrNull() as ViewIdCardResponse?
            if (result != null) {
                // Only the exact string "0000" yields Success. Any other code, such as "0001",
                // becomes Error with the response's own code and description. Both branches then
                // report the status code on the response trace.
                if (result.statusCode.contentEquals("0000")) {
                    _viewIdCardDataState.value = ViewIdCardState.Success(result)
                } else {
                    _viewIdCardDataState.value =
                        ViewIdCardState.Error(
                            result.statusCode,
                            result.statusDescription
                        )
                }
                CvsPerformanceImpUtil.onResponseFirebaseImp(
                    "and_getIDDataRequest_service",
                    result.statusCode
                )
            }
        } else {
            val throwable = response.exceptionOrNull()
            if (throwable != null) {
                // If the failure is not a CvsSdkRetrofitThrowable, this cast throws inside the
                // coroutine's try, and the generic catch turns it into Error "9999".
                val exception: CvsSdkRetrofitThrowable = throwable as CvsSdkRetrofitThrowable
                val errorModel: ServiceErrorModel = getServiceErrorModel(exception)

                CvsPerformanceImpUtil.onFailureFirebaseImp("and_login_mfa_verification", errorModel.statusCode)
                val statusCode: String = errorModel.statusCode

                val fault:ErrorFault? = errorModel.fault

                // When the error model has no fault or no type, the error type is an empty string.
                val statusDesc: String = fault?.type?: ""

                _viewIdCardDataState.value = ViewIdCardState.Error(statusCode, statusDesc)

            }
        }

    }

    /**
     * The same token is sent twice, once as "Bearer <token>" and once as "access_token=<token>".
     * The request always carries the fixed type PBM_QL_PARTICIPANT_ID_TYPE.
     */
    fun fetchViewIdCardData(
        xApiKey: String,
        authorization: String,
        clientFingerPrintId: String,
        expId: String
    ) {
        CvsPerformanceImpUtil.startFirebaseTrace("and_getIDDataRequest_service")
        // Loading is set before launching, so observers see it even before the coroutine runs.
        _viewIdCardDataState.value = ViewIdCardState.Loading()
        coroutineScope.launch {

            try {
                val requestData = ViewIdCardRequestData("PBM_QL_PARTICIPANT_ID_TYPE")
                val request = ViewIdCardRequest(requestData)
                val response = mfaRepository.getViewIdCard(
                    xApiKey,
                    "Bearer $authorization",
                    "access_token=$authorization",
                    clientFingerPrintId,
                    expId,
                    request)
                processFetchViewIdCardData(response)
            } catch (exception: HttpException) {
                _viewIdCardDataState.value = ViewIdCardState.Error(
                    "9999", "Exception: ${exception.message()}"
                )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_getIDDataRequest_service", "${exception.code()} - ${exception.message}"
                )
            } catch (e: Exception) {
                _viewIdCardDataState.value =
                    ViewIdCardState.Error("9999", "Exception: $e")
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_getIDDataRequest_service", e.message
                )
            } finally {
                // The trace is stopped on every path: success, wrapped failure or thrown
                // exception.
                CvsPerformanceImpUtil.stopFirebaseTrace("and_getIDDataRequest_service")
            }

        }
    }


    // Requests an ID card for the given member and address; the result is posted to getRequestIDResponse
    @Throws(JSONException::class)
    fun requestIDCard(
        firstName: String, lastName: String, email: String,
        address1: String, address2: String?, city: String, state: String, zip: String
    ) {
        // The application context is used rather than an activity one, so the repository holds no
        // reference to a screen.
        val context: Context = DorteviaApp.getAppContext()
        // The arguments are reordered here, with email passed after zip, and a missing second
        // address line is sent as an empty string.
        IdCardMailRepository(context).requestIdCardMail(
            firstName,
            lastName,
            address1,
            address2 ?: "",
            city,
            state,
            zip,
            email,
            this.getRequestIDResponse,
        )
    }
}
