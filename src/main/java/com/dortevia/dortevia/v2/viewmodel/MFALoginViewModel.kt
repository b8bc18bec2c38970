/*
 * Runs the sign-in steps: device authentication, MFA verification, plan lookup by id, account
 * merge, and publishing a login result passed in from outside. Each request method runs a
 * repository call on a background coroutine and passes the returned Result to a matching process
 * method. That method publishes Success or Error on the step's own StateFlow. A response counts as
 * success only when its statusCode equals "0000"; other codes become Error with the server's code
 * and description, and exceptions thrown during the call become Error with code "9999".
 * doMfaVerification, and getPatientById when given no token, read the access token from
 * UserProfileStore, so an earlier login step must have stored it.
 */
package com.dortevia.dortevia.v2.viewmodel

import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.i90Login.verifyMfa.InputReq
import com.dortevia.dortevia.model.i90Login.verifyMfa.InputReqData
import com.dortevia.dortevia.model.i90Login.verifyMfa.VerifyMFARequestModel
import com.dortevia.dortevia.model.i90Login.verifyMfa.response.VerifyMFAResponseModel
import com.dortevia.dortevia.model.i90getPlansById.GetPlanDetailsByIdResponse
import com.dortevia.dortevia.model.i90getPlansById.request.GetPlanDetailsByIdRequest
import com.dortevia.dortevia.model.i90getPlansById.request.GetPlanDetailsByIdRequestData
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.AuthenticateDeviceRequestModel
import com.dortevia.dortevia.v2.model.AuthenticateDeviceResponseModel
import com.dortevia.dortevia.v2.model.LoginResponseModel
import com.dortevia.dortevia.v2.model.MergeAccountRequest
import com.dortevia.dortevia.v2.model.MergeAccountResponseModel
import com.dortevia.dortevia.v2.model.MfaVerificationRequestModel
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse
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
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Hilt builds this ViewModel and injects the MemberRepository that every network call goes
 * through.
 */
@HiltViewModel
class MFALoginViewModel @Inject constructor(private val mfaRepository: MemberRepository) :
    ViewModel() {

    val LOG_TAG: String? = MFALoginViewModel::class.java.canonicalName

    /**
     * With a SupervisorJob parent, a failure in one launched request does not cancel the scope or
     * the other requests in flight.
     */
    var viewModelJob = SupervisorJob()
    /**
     * Dispatchers.Default runs requests and state updates off the main thread; setting
     * MutableStateFlow.value from any thread is allowed, and collectors receive the latest value.
     */
    val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.Default)

    /**
     * Each flow starts at Empty, so a collector gets a neutral first value before any request.
     * StateFlow ignores an assignment equal to the current value, so two identical Error values in
     * a row reach collectors only once.
     */
    private val _loginState = MutableStateFlow<LoginState>(LoginState.Empty())
    val loginState: StateFlow<LoginState> = _loginState

    private val _fetchMemberInfoState =
        MutableStateFlow<FetchMemberInfoState>(FetchMemberInfoState.Empty())
    val fetchMemberInfoState: StateFlow<FetchMemberInfoState> = _fetchMemberInfoState

    private val _mergerAccountState =
        MutableStateFlow<MergeAccountState>(MergeAccountState.Empty())
    val mergerAccountState: StateFlow<MergeAccountState> = _mergerAccountState

    private val _mfaVerificationState =
        MutableStateFlow<MfaVerificationState>(MfaVerificationState.Empty())
    val mfaVerificationState: StateFlow<MfaVerificationState> = _mfaVerificationState

    private val _authenticateDeviceState =
        MutableStateFlow<ValidateUserState>(ValidateUserState.Empty())
    val authenticateDeviceState: StateFlow<ValidateUserState> = _authenticateDeviceState

    private val _getPatientPlanDetailsByIdState =
        MutableStateFlow<GetPlanDetailsByIdState>(GetPlanDetailsByIdState.Empty)
    val getPatientPlanDetailsByIdState: StateFlow<GetPlanDetailsByIdState> =
        _getPatientPlanDetailsByIdState

    // Blanks the member's email address in the response; input that cannot be parsed is returned unchanged.
    private fun clearEmailAddress(response: String?): String {
        // A null response yields an empty string rather than null.
        var result = response ?: return ""
        try {
            val jsonObject = JSONObject(result)
            // getJSONObject throws JSONException when Details, Results or memberInfo is absent. A
            // response missing any of these levels therefore falls into the catch and is returned
            // as given.
            if (jsonObject.getJSONObject("Details").getJSONObject("Results")
                    .getJSONObject("memberInfo").has("emailAddress")
            ) {
                jsonObject.getJSONObject("Details").getJSONObject("Results")
                    .getJSONObject("memberInfo").put("emailAddress", "")
            }
            result = jsonObject.toString()
        } catch (e: JSONException) {
        }
        return result
    }

    /**
     * Turns an SDK failure into a ServiceErrorModel. With no error body it uses the exception's
     * own code and message; otherwise it parses the body with Gson and falls back to the same code
     * and message if parsing throws. Example: errorCode 500 with a blank body gives statusCode
     * "500".
     */
    private fun getServiceErrorModel(exception: CvsSdkRetrofitThrowable): ServiceErrorModel {
        return if (exception.errorBodyJsonString.isNullOrBlank()) {
            ServiceErrorModel(
                exception.errorCode.toString(),
                exception.errorMessage,
                null
            )
        } else {
            try {
                Gson().fromJson<ServiceErrorModel>(
                    exception.errorBodyJsonString,
                    ServiceErrorModel::class.java
                )
            } catch (e: Exception) {
                ServiceErrorModel(exception.errorCode.toString(), exception.errorMessage, null)
            }
        }
    }

    /**
     * Handles failures whose message text carries the JSON error body. A null message becomes the
     * text "null" in both code and type, and a blank one stays blank. If the message is not valid
     * JSON, the parser exception's message fills both fields.
     */
    private fun getServiceVolleyErrorModel(exception: Throwable): ServiceErrorModel {
        return if (exception.message.isNullOrBlank()) {
            ServiceErrorModel(
                exception.message.toString(),
                exception.message.toString(),
                null
            )
        } else {
            try {
                Gson().fromJson<ServiceErrorModel>(
                    exception.message,
                    ServiceErrorModel::class.java
                )
            } catch (e: Exception) {
                ServiceErrorModel(
                    e.message.toString(),
                    e.message.toString(),
                    null
                )
            }
        }
    }

    /**
     * Publishes the device-authentication outcome. A successful Result holding null changes
     * nothing, so the state stays Loading. A failed Result is cast to CvsSdkRetrofitThrowable; any
     * other throwable makes the cast throw, and the catch in authenticateDevice then publishes
     * code "9999".
     */
    private fun processAuthenticateDeviceResponse(response: Result<AuthenticateDeviceResponseModel>) {
        if (response.isSuccess) {
            val result = response.getOrNull()
            result?.let {
                val statusCode = result.statusCode
                // contentEquals accepts a null receiver, so a null statusCode becomes an Error
                // instead of throwing. Example: "0000" gives Success, while "1001" gives
                // Error("1001", statusDescription).
                if (statusCode.contentEquals("0000")) {
                    _authenticateDeviceState.value = ValidateUserState.Success(result)
                } else {
                    _authenticateDeviceState.value =
                        ValidateUserState.Error(result.statusCode, result.statusDescription)
                }
                // The response code is reported to the trace after the state is set, for both the
                // success code and server error codes.
                CvsPerformanceImpUtil.onResponseFirebaseImp(
                    "and_login_authenticate_device",
                    result.statusCode
                )
            }
        } else {
            val exception = response.exceptionOrNull()
            if (exception != null) {
                val serviceErrorModel = getServiceErrorModel(exception as CvsSdkRetrofitThrowable)
                // Example: statusCode "401" with fault type "AUTH" is logged as "401 - AUTH". With
                // no fault, the log shows "401 - null" while the published state gets an empty
                // type.
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_authenticate_device",
                    "${serviceErrorModel.statusCode} - ${serviceErrorModel.fault?.type}"
                )
                _authenticateDeviceState.value =
                    ValidateUserState.Error(
                        serviceErrorModel.statusCode, serviceErrorModel.fault?.type ?: ""
                    )
            }
        }
    }

    /**
     * Publishes the plan lookup result. Server error codes get an empty errorTitle. SDK failures
     * put the fault type in errorType and statusDescription in errorTitle.
     */
    private fun processGetPatientByIdResponse(response: Result<GetPlanDetailsByIdResponse>) {
        if (response.isSuccess) {
            val result = response.getOrNull()
            result?.let {
                val statusCode = result.statusCode
                if (statusCode.contentEquals("0000")) {
                    _getPatientPlanDetailsByIdState.value =
                        GetPlanDetailsByIdState.Success(result)
                } else {
                    _getPatientPlanDetailsByIdState.value =
                        GetPlanDetailsByIdState.Error(
                            result.statusCode, result.statusDescription, ""
                        )
                }
                CvsPerformanceImpUtil.onResponseFirebaseImp(
                    "and_get_plan_details_by_id",
                    result.statusCode
                )
            }
        } else {
            val exception = response.exceptionOrNull()
            if (exception != null) {
                // As in the other process methods, a throwable that is not a
                // CvsSdkRetrofitThrowable fails this cast, and the caller's general catch reports
                // "9999".
                val serviceErrorModel = getServiceErrorModel(exception as CvsSdkRetrofitThrowable)
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_get_plan_details_by_id",
                    serviceErrorModel.statusCode
                )
                _getPatientPlanDetailsByIdState.value =
                    GetPlanDetailsByIdState.Error(
                        serviceErrorModel.statusCode, serviceErrorModel.fault?.type ?: "",
                        serviceErrorModel.statusDescription
                    )
            }
        }
    }

    /**
     * The member info is passed to the repository's save before Success is published, so the save
     * call is made before collectors react. On SDK failure, the trace text uses statusDescription,
     * while the published Error carries the fault type.
     */
    private suspend fun processMemberInfoResponse(
        response: Result<MemberInfoJwtResponse>
    ) {
        if (response.isSuccess) {
            val result = response.getOrNull()
            result?.let {
                val statusCode = result.statusCode
                if (statusCode.contentEquals("0000")) {
                    var model = MemberInfoJwtResponse(
                        "0000", "Success"
                    )
                    mfaRepository.saveMemberInfo(result)
                    _fetchMemberInfoState.value = FetchMemberInfoState.Success(result)
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_login_jwt_token",
                        result.statusCode)
                } else {
                    _fetchMemberInfoState.value =
                        FetchMemberInfoState.Error(result.statusCode, result.statusDescription)
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_login_jwt_token",
                        result.statusCode)
                }
            }
        } else {
            val exception = response.exceptionOrNull()
            if (exception != null) {
                val serviceErrorModel = getServiceErrorModel(exception as CvsSdkRetrofitThrowable)
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_jwt_token",
                    "${serviceErrorModel.statusCode} - ${serviceErrorModel.statusDescription}"
                )
                _fetchMemberInfoState.value =
                    FetchMemberInfoState.Error(
                        serviceErrorModel.statusCode, serviceErrorModel.fault?.type ?: ""
                    )
            }
        }
    }

    /**
     * Publishes the merge outcome. Unlike the other process methods, it reports nothing to the
     * performance traces.
     */
    private fun processMergeRequest(response: Result<MergeAccountResponseModel>) {
        if (response.isSuccess) {
            val result = response.getOrNull()
            result?.let {
                val statusCode = result.statusCode
                if (statusCode.contentEquals("0000")) {
                    _mergerAccountState.value = MergeAccountState.Success(result)
                } else {
                    _mergerAccountState.value =
                        MergeAccountState.Error(
                            result.statusCode, result.statusDescription
                        )
                }
            }
        } else {
            val exception = response.exceptionOrNull()
            if (exception != null) {
                val serviceErrorModel = getServiceErrorModel(exception as CvsSdkRetrofitThrowable)
                _mergerAccountState.value =
                    MergeAccountState.Error(
                        serviceErrorModel.statusCode, serviceErrorModel.fault?.type ?: ""
                    )
            }
        }
    }

    /**
     * For a non-"0000" code, the server's statusDescription fills both errorType and errorTitle.
     * For an SDK failure, errorType is the fault type (empty when absent) and errorTitle is
     * statusDescription.
     */
    private fun processMfaVerification(response: Result<VerifyMFAResponseModel>) {
        if (response.isSuccess) {
            val result = response.getOrNull()
            result?.let {
                val statusCode = result.statusCode
                if (statusCode.contentEquals("0000")) {
                    _mfaVerificationState.value = MfaVerificationState.Completed(result)
                } else {
                    _mfaVerificationState.value =
                        MfaVerificationState.Error(
                            result.statusCode,
                            result.statusDescription,
                            result.statusDescription
                        )
                }
                CvsPerformanceImpUtil.onResponseFirebaseImp("and_login_mfa_verification",
                    result.statusCode)
            }
        } else {
            val exception = response.exceptionOrNull()
            if (exception != null) {
                val serviceErrorModel = getServiceErrorModel(exception as CvsSdkRetrofitThrowable)
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_mfa_verification",
                    serviceErrorModel.statusCode
                )
                _mfaVerificationState.value =
                    MfaVerificationState.Error(
                        serviceErrorModel.statusCode,
                        serviceErrorModel.fault?.type ?: "",
                        serviceErrorModel.statusDescription
                    )
            }
        }
    }

    /**
     * The trace starts and Loading is published on the caller's thread before the coroutine runs,
     * so collectors see Loading at once. All arguments pass unchanged to the repository.
     */
    fun authenticateDevice(
        authenticateDeviceRequestModel: AuthenticateDeviceRequestModel,
        visitorID: String,
        clientFingerPrintID: String,
        xApiKey: String,
        expId: String
    ) {
        CvsPerformanceImpUtil.startFirebaseTrace("and_login_authenticate_device");
        _authenticateDeviceState.value = ValidateUserState.Loading()
        coroutineScope.launch {
            try {
                val response = mfaRepository.authenticateDevice(
                    authenticateDeviceRequestModel,
                    visitorID,
                    clientFingerPrintID,
                    xApiKey,
                    expId
                )
                processAuthenticateDeviceResponse(response)

            } catch (e: HttpException) {
                // HttpException is caught before the general Exception. Retrofit's message() gives
                // only the HTTP reason phrase for the state, and message gives the full text for
                // the trace.
                _authenticateDeviceState.value = ValidateUserState.Error(
                    "9999", "Exception: ${e.message()}"
                )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_authenticate_device",
                    "${e.code()} - ${e.message}"
                )
            } catch (e: Exception) {
                // Any other throwable becomes code "9999" with the exception's toString text,
                // including a failed cast inside processAuthenticateDeviceResponse.
                _authenticateDeviceState.value = ValidateUserState.Error(
                    "9999", "Exception: $e"
                )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_authenticate_device",
                    e.message
                )
            } finally {
                // finally stops the trace whether the call returned a Result or threw.
                CvsPerformanceImpUtil.stopFirebaseTrace("and_login_authenticate_device")
            }
        }
    }


    /**
     * Verifies the MFA code: token becomes authCode in a request with fixed flow values "login",
     * "mfa" and "pbm". The stored access token is sent twice, e.g. a stored "abc" goes out as
     * "Bearer abc" and as "access_token=abc".
     */
    fun doMfaVerification(
        token: String,
        clientFingerPrintID: String
    ) {
        CvsPerformanceImpUtil.startFirebaseTrace("and_login_mfa_verification");
        _mfaVerificationState.value = MfaVerificationState.Loading()
        coroutineScope.launch {
            try {
                MfaVerificationRequestModel(token)
                val requestModel = VerifyMFARequestModel(
                    InputReqData(
                        inputReq = InputReq(
                            authCode = token,
                            flowName = "login",
                            grantType = "mfa",
                            lob = "pbm"
                        )
                    )
                )
                // The API key and experience id are read from PreferencesHelper app info at call
                // time, not cached in this class.
                val response = mfaRepository.verifyMfa(
                    PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey"),
                    "Bearer " + UserProfileStore.getInstance().accessToken,
                    "access_token=" + UserProfileStore.getInstance().accessToken,
                    PreferencesHelper.getInstance().getAppInfoValue("manualLoginExperienceId"),
                    clientFingerPrintID,
                    requestModel
                )
                processMfaVerification(response)

            } catch (e: HttpException) {
                // HTTP failures use the reason phrase as both errorType and errorTitle, under code
                // "9999".
                _mfaVerificationState.value = MfaVerificationState.Error(
                    "9999", "Exception: ${e.message()}", "Exception: ${e.message()}"
                )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_mfa_verification",
                    "${e.code()} - ${e.message}"
                )
            } catch (e: Exception) {
                _mfaVerificationState.value = MfaVerificationState.Error(
                    "9999", "Exception: $e", "Exception: $e"
                )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_mfa_verification",
                    e.message
                )
            } finally {
                CvsPerformanceImpUtil.stopFirebaseTrace("and_login_mfa_verification")
            }
        }
    }

    /**
     * Looks up plan details by two ids. An empty accessToken falls back to the stored token, so ""
     * with a stored "abc" sends "access_token=abc". An empty configured experience id is replaced
     * by a fixed fallback id.
     */
    fun getPatientById(
        idType1: String, idType2: String,
        clientFingerPrintID: String,
        accessToken: String,
        xAcfSensorData: String
    ) {

        CvsPerformanceImpUtil.startFirebaseTrace("and_get_plan_details_by_id");

        // Loading is published before the coroutine starts, so collectors see it before any result
        // can arrive.
        _getPatientPlanDetailsByIdState.value = GetPlanDetailsByIdState.Loading(true)
        coroutineScope.launch {
            try {
                val expId = PreferencesHelper.getInstance()
                    .getAppInfoValue("getPatientPlanDetailsByIdExpId")
                val data = GetPlanDetailsByIdRequestData(idType = idType1, idType2 = idType2)
                val requestModel = GetPlanDetailsByIdRequest(
                    data = data
                )
                val response = mfaRepository.getPlanDetailsById(
                    PreferencesHelper.getInstance()
                        .getAppInfoValue("i90XApiKey"),
                    clientFingerPrintID,
                    expId.ifEmpty { "EXPERIENCE_ID_PLACEHOLDER" },
                    xAcfSensorData,
                    "access_token=${accessToken.ifEmpty { UserProfileStore.getInstance().accessToken }}",
                    requestModel
                )
                processGetPatientByIdResponse(response)
            } catch (e: HttpException) {
                _getPatientPlanDetailsByIdState.value =
                    GetPlanDetailsByIdState.Error(
                        "9999", "Exception: ${e.message()}", "Exception: ${e.message()}"
                    )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_get_plan_details_by_id",
                    "${e.code()} - ${e.message}"
                )
            } catch (e: Exception) {
                _getPatientPlanDetailsByIdState.value =
                    GetPlanDetailsByIdState.Error(
                        "9999", "Exception: $e", "Exception: $e"
                    )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_get_plan_details_by_id",
                    e.message
                )
            }finally {
                CvsPerformanceImpUtil.stopFirebaseTrace("and_get_plan_details_by_id")
            }
        }
    }

    /**
     * No Loading state is published first, so the flow keeps its previous value until the result
     * arrives. The API key is read under "xApiKey", not the "i90XApiKey" used by the other calls.
     */
    fun mergeAccount(token: String, cookie: String) {
        coroutineScope.launch {
            try {
                CvsPerformanceImpUtil.startFirebaseTrace("sit2www.pharmacy.example/api/portal/consolidate/member/v1/account");
                val mergeRequest = MergeAccountRequest(token)
                val response = mfaRepository.mergeAccount(
                    mergeRequest,
                    PreferencesHelper.getInstance().getAppInfoValue("xApiKey"),
                    "*/*",
                    cookie
                )
                // Server codes and SDK failures go through processMergeRequest. Exceptions thrown
                // by the call itself are caught below and published with code "9999".
                processMergeRequest(response)
            } catch (e: HttpException) {
                CvsPerformanceImpUtil.startFirebaseTrace("sit2www.pharmacy.example/api/portal/consolidate/member/v1/account");
                _mergerAccountState.value = MergeAccountState.Error(
                    "9999",
                    "Exception: ${e.message()}"
                )
            } catch (e: Exception) {
                CvsPerformanceImpUtil.startFirebaseTrace("sit2www.pharmacy.example/api/portal/consolidate/member/v1/account");
                _mergerAccountState.value = MergeAccountState.Error(
                    "9999",
                    "Exception: $e"
                )
            }
        }
    }

    /**
     * Public entry for a login Result produced elsewhere; it runs on the caller's thread and
     * starts no coroutine. Any throwable is accepted, because failures go through
     * getServiceVolleyErrorModel. The Error takes the first fault error's type and the content
     * field.
     */
    fun processVolleyLoginResponse(response: Result<LoginResponseModel?>) {
        if (response.isSuccess) {
            val result: LoginResponseModel? = response.getOrNull()
            result?.let {
                val statusCode = result.statusCode
                // Example: statusCode "0000" gives Success; any other code gives Error with
                // statusDesc and the default empty errorContent.
                if (statusCode.contentEquals("0000")) {
                    _loginState.value = LoginState.Success(result)
                } else {
                    _loginState.value = LoginState.Error(
                        result.statusCode,
                        result.statusDesc
                    )
                }
                CvsPerformanceImpUtil.onResponseFirebaseImp(
                    "and_login_beneficiary_id",
                    result.statusCode
                )
            }
        } else {
            val exception = response.exceptionOrNull()
            if (exception != null) {
                val serviceErrorModel = getServiceVolleyErrorModel(exception)
                _loginState.value = LoginState.Error(
                    serviceErrorModel.statusCode,
                    serviceErrorModel.fault?.errors?.firstOrNull()?.type ?: "",
                    serviceErrorModel.content
                )
            }
        }
    }

    /**
     * On the server-error path only two values are passed, so errorContent takes its default "".
     */
    sealed class LoginState() {
        data class Success(val data: LoginResponseModel) : LoginState()
        data class Error(val errorCode: String?, val errorType: String?, val errorContent: String? = "") :
            LoginState()

        /**
         * A data class needs at least one constructor parameter, so Empty carries a nullable field
         * defaulting to null. Any two Empty() values are equal.
         */
        data class Empty(val empty: LoginResponseModel? = null) : LoginState()
    }

    /**
     * Member info states; Error carries the code and fault type, or the server's description for
     * non-"0000" codes.
     */
    sealed class FetchMemberInfoState {
        data class Success(val data: MemberInfoJwtResponse) : FetchMemberInfoState()
        data class Error(val errorCode: String, val errorType: String) : FetchMemberInfoState()
        data class Empty(val empty: MemberInfoJwtResponse? = null) : FetchMemberInfoState()
    }

    /**
     * Merge states; there is no Loading case, matching mergeAccount, which publishes none.
     */
    sealed class MergeAccountState {
        data class Success(val data: MergeAccountResponseModel) : MergeAccountState()
        data class Error(val errorCode: String, val errorType: String) :
            MergeAccountState()

        data class Empty(val empty: MergeAccountResponseModel? = null) : MergeAccountState()
    }

    sealed class MfaVerificationState {
        data class Completed(val data: VerifyMFAResponseModel) : MfaVerificationState()
        data class Empty(val empty: VerifyMFAResponseModel? = null) : MfaVerificationState()
        /**
         * Loading defaults to true; all Loading() values are equal, so publishing it twice in a
         * row emits only once.
         */
        data class Loading(val loading: Boolean = true) : MfaVerificationState()
        data class Error(
            val errorCode: String, val errorType: String, val errorTitle: String
        ) : MfaVerificationState()
    }

    /**
     * Plan lookup states; errorTitle is empty for server error codes and holds statusDescription
     * for SDK failures.
     */
    sealed class GetPlanDetailsByIdState {
        data class Success(val response: GetPlanDetailsByIdResponse) : GetPlanDetailsByIdState()
        data class Error(
            val errorCode: String, val errorType: String, val errorTitle: String
        ) : GetPlanDetailsByIdState()

        /**
         * Empty is an object because it has no field, so one shared instance serves every reset.
         */
        object Empty : GetPlanDetailsByIdState()
        /**
         * getPatientById always publishes Loading(true); the flag is never set to false here, and
         * the result state replaces it instead.
         */
        data class Loading(val isLoading: Boolean) : GetPlanDetailsByIdState()
    }

    /**
     * Device-authentication states published by authenticateDevice and
     * processAuthenticateDeviceResponse.
     */
    sealed class ValidateUserState {
        data class Loading(val loading: Boolean = true) : ValidateUserState()

        data class Success(val data: AuthenticateDeviceResponseModel) : ValidateUserState()

        data class Empty(val empty: AuthenticateDeviceResponseModel? = null) : ValidateUserState()

        /**
         * errorType holds the server's statusDescription, the fault type, or "Exception: ..."
         * text, depending on where the failure arose.
         */
        data class Error(val errorCode: String, val errorType: String) : ValidateUserState()
    }


}
