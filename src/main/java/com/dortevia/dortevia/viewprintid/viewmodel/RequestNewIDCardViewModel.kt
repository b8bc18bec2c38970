/*
 * Sends a request for a new ID card and exposes its progress as a state flow for the screen to
 * observe. requestNewIDCard builds the request body and header values, sets the state to Loading,
 * and calls the member repository on a main-thread coroutine scope. The repository's Result goes
 * to processGetConsentResponse, which turns a response body into Completed and a failure into
 * Error, using getServiceErrorModel to read the error body. Exceptions thrown during the call
 * become Error with code 9999, and the performance trace opened at the start is stopped in a
 * finally block.
 */
package com.dortevia.dortevia.viewprintid.viewmodel

import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.model.requestNewIdCard.RequestNewIDCardResponse
import com.dortevia.dortevia.model.requestNewIdCard.request.DorteviaPrescriptionIdCardInput
import com.dortevia.dortevia.model.requestNewIdCard.request.Data
import com.dortevia.dortevia.model.requestNewIdCard.request.IdCardAddressInput
import com.dortevia.dortevia.model.requestNewIdCard.request.RequestNewIDCardRequest
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.dortevia.dortevia.v2.utils.AppInfo
import com.obvitro.android.sdk.cvssdk.network.CvsSdkRetrofitThrowable
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import experience.api.MemberRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class RequestNewIDCardViewModel @Inject constructor(
    private val mfaRepository: MemberRepository
) : ViewModel() {

    val LOG_TAG = RequestNewIDCardViewModel::class.java.canonicalName
    private val viewModelJob = Job()
    /**
     * The scope runs on Dispatchers.Main, so the state writes after the suspending repository call
     * happen on the main thread; every coroutine launched here has viewModelJob as its parent.
     */
    private val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    /**
     * Empty is the initial value, and Loading is set before each request. Completed carries both
     * accepted and rejected responses, told apart by isRequestSuccessful. Error carries a code, a
     * fault type and a title.
     */
    sealed class ViewState {
        data class Empty(val empty: RequestNewIDCardValues? = null) : ViewState()
        data class Loading(val loading: Boolean = true) : ViewState()
        data class Completed(val data: RequestNewIDCardValues) : ViewState()
        data class Error(val errorCode: String, val errorType: String, val errorTitle: String) :
            ViewState()
    }

    /**
     * Only this class writes the flow; observers read it through requestNewIDCardState, and a new
     * collector sees only the latest stage.
     */
    private val _requestNewIDCardState = MutableStateFlow<ViewState>(ViewState.Empty())

    /** Properties */
    val requestNewIDCardState: StateFlow<ViewState>
        get() = _requestNewIDCardState

    /** Method to parse the error message **/
    private fun getServiceErrorModel(exception: CvsSdkRetrofitThrowable): ServiceErrorModel {
        // A non-blank error body is parsed as JSON into ServiceErrorModel. A null or blank body,
        // or one Gson cannot parse, falls back to a model built from the throwable's code and
        // message with no fault.
        return if (!exception.errorBodyJsonString.isNullOrBlank()) {
            try {
                Gson().fromJson(
                    exception.errorBodyJsonString,
                    ServiceErrorModel::class.java
                )
            } catch (ex: Exception) {
                ServiceErrorModel(
                    statusCode = exception.errorCode.toString(),
                    statusDescription = exception.errorMessage,
                    fault = null
                )
            }
        } else {
            ServiceErrorModel(
                statusCode = exception.errorCode.toString(),
                statusDescription = exception.errorMessage,
                fault = null
            )
        }
    }

    /*** Method to process the getConsent response and update the _requestNewIDCardState.. */
    private fun processGetConsentResponse(response: Result<Any?>) {
        // A success whose value is null sets no new state, so the flow stays at Loading; a
        // non-null value is cast to RequestNewIDCardResponse.
        if (response.isSuccess) {
            (response.getOrNull() as RequestNewIDCardResponse?)?.let {
                // Only status code 0000 marks the request as accepted. A body with any other code,
                // e.g. 1001, still yields Completed but with isRequestSuccessful false, so
                // observers must check that flag.
                if (it.statusCode.contentEquals("0000")) {
                    val values = RequestNewIDCardValues(true, it.statusCode, it.statusDescription)
                    _requestNewIDCardState.value = ViewState.Completed(values)
                } else {
                    val values = RequestNewIDCardValues(false, it.statusCode, it.statusDescription)
                    _requestNewIDCardState.value = ViewState.Completed(values)
                }
            }
        } else {
            val exception = response.exceptionOrNull()
            exception?.let {
                // The failure is cast to CvsSdkRetrofitThrowable to read its error body. The
                // parsed statusCode is reported to the performance helper and becomes the Error
                // code, and a missing fault gives an empty error type.
                with(getServiceErrorModel(it as CvsSdkRetrofitThrowable)) {
                    CvsPerformanceImpUtil.onFailureFirebaseImp(
                        "and_request_new_id_card",
                        this.statusCode
                    )
                    _requestNewIDCardState.value =
                        ViewState.Error(
                            this.statusCode,
                            this.fault?.type ?: "",
                            this.statusDescription.toString()
                        )
                }
            }
        }
    }

    /** Method to perform the request New Id card Request .. */
    fun requestNewIDCard(
        accessToken: String?,
        firstName: String,
        lastName: String,
        email: String,
        city: String,
        state: String,
        postalCode: String,
        line: List<String>
    ) {
        // The trace started here under this name is stopped in the finally block below, after
        // success or after either catch.
        CvsPerformanceImpUtil.startFirebaseTrace("and_request_new_id_card")
        // Loading is set synchronously before the coroutine starts, so observers see it before the
        // network call begins.
        _requestNewIDCardState.value = ViewState.Loading()
        coroutineScope.launch {
            try {
                // The body pairs the user's name, email and address with fixed identifier-type and
                // request-type strings; line is passed through unchanged.
                val data = Data(
                    "PBM_QL_PARTICIPANT_ID_TYPE",
                    DorteviaPrescriptionIdCardInput(
                        firstName,
                        lastName,
                        email,
                        IdCardAddressInput(line, state, city, postalCode)
                    ),
                    "NEW_ID_CARD"
                )
                val requestNewIDCardRequest = RequestNewIDCardRequest(data)
                val xApiKey = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
                // The same token feeds two header forms; a null accessToken is not rejected and is
                // interpolated as the text null, giving "Bearer null".
                val bearAccessToken = "Bearer $accessToken"
                val xCvsAPIAccessToken = "access_token=$accessToken"
                val applicationName = AppConfig.getBotToken()
                val response = mfaRepository.requestNewIdCard(
                    xApiKey,
                    "YOUR_CLIENT_ID",
                    applicationName,
                    "client_engagement",
                    bearAccessToken,
                    xCvsAPIAccessToken,
                    AppInfo.getAppId(),
                    AppInfo.getDeviceType(),
                    requestNewIDCardRequest
                )
                // This call sits inside the try, so exceptions it throws, including a failed cast,
                // are caught by the handlers below.
                processGetConsentResponse(response)
            } catch (ioe: HttpException) {
                // HttpException is caught before the general handler so its status code can be
                // reported; the state still gets the fixed code 9999.
                _requestNewIDCardState.value =
                    ViewState.Error("9999", "Exception: ${ioe.message()}", "Exception: ${ioe.message()}")
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_request_new_id_card",
                    "${ioe.code()} - ${ioe.message}"
                )
            } catch (ioe: Exception) {
                // Any other exception, coroutine cancellation included, also becomes a 9999 Error
                // whose type and title hold the exception's text.
                _requestNewIDCardState.value =
                    ViewState.Error("9999", "Exception: $ioe", "Exception: $ioe")
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_request_new_id_card", ioe.message)
            } finally {
                CvsPerformanceImpUtil.stopFirebaseTrace("and_request_new_id_card")
            }
        }
    }


    /**
     * Holds the result of a completed request: isRequestSuccessful is true only for status 0000,
     * and statusCode and statusDesc are copied from the response.
     */
    data class RequestNewIDCardValues(
        val isRequestSuccessful: Boolean,
        val statusCode: String,
        val statusDesc: String
    )
}
