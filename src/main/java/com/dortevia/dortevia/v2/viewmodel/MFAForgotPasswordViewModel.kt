/*
 * Runs the forgot-password user check as a Hilt view model and reports the outcome through one
 * state flow. validateUser builds an initiate-MFA request from the email, date of birth and two
 * fingerprints, then calls the repository on an IO coroutine. processValidateUserResponse turns
 * the returned Result into a ValidateUserResponseModel or an error. validateUser starts the
 * "and_forgot_pw_validate_user" performance trace before launching and stops it in finally; the
 * outcome paths report to that same name in between.
 */
package com.dortevia.dortevia.v2.viewmodel

import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.dortevia.dortevia.v2.model.ValidateUserResponseModel
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.v2.utils.JsonUtils
import com.obvitro.android.sdk.cvssdk.network.CvsSdkRetrofitThrowable
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaInput
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaResponse
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import experience.api.MemberRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import javax.inject.Inject

@HiltViewModel
class MFAForgotPasswordViewModel @Inject constructor(private val mfaRepository: MemberRepository) :
    ViewModel() {

    private val LOG_TAG = MFAForgotPasswordViewModel::class.java.canonicalName

    /**
     * Coroutines from validateUser run on the IO dispatcher under this job rather than under
     * viewModelScope.
     */
    private var viewModelJob = Job()
    private val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.IO)

    /**
     * Starts as Empty, and validateUser moves it to Loading and then to Completed or Error.
     */
    private val _validateUserState = MutableStateFlow<ValidateUserState>(ValidateUserState.Empty())
    val validateUserState: StateFlow<ValidateUserState> = _validateUserState

    /**
     * Parses the JSON error body with Gson when it is present. A null or blank body gives a model
     * built from the numeric errorCode as text, the errorMessage and null.
     */
    private fun getServiceErrorModel(it: CvsSdkRetrofitThrowable): ServiceErrorModel {
        return if (!it.errorBodyJsonString.isNullOrBlank()) {
            Gson().fromJson(it.errorBodyJsonString, ServiceErrorModel::class.java)
        } else {
            ServiceErrorModel(it.errorCode.toString(),it.errorMessage,null)
        }
    }

    @Throws(JSONException::class)
    private fun processValidateUserResponse(
        response: Result<InitiateMfaResponse>, deviceId: String,
        encodedBrowserFingerPrint: String, accessToken: String
    ) {
        // Only the success branch reads the body. A success whose body is null sets no state, so
        // the flow stays at Loading.
        if (response.isSuccess) {
            // Unwraps the result
            val result: InitiateMfaResponse? = if(response.isFailure) null else response.getOrNull()

            if(result != null){
                val deviceCharacteristic = JSONObject()
                deviceCharacteristic.put("deviceId", deviceId)
                deviceCharacteristic.put("operatingSystem", AppInfo.getOsVersion())
                deviceCharacteristic.put("channel", AppInfo.getPlatform())
                deviceCharacteristic.put("deviceType", AppInfo.getDeviceType())
                deviceCharacteristic.put("appVersion", AppInfo.getAppVersion())

                val esultJsonObject = JSONObject()
                esultJsonObject.put("mfaBypassToken", "")
                esultJsonObject.put("clientCharacteristics", deviceCharacteristic)

                // The experience id, the tail of experienceUrl and the transactionId all come from
                // the same "initiateMfaExperienceId" preference.
                val experienceId = PreferencesHelper.getInstance().getAppInfoValue("initiateMfaExperienceId")
                val mfaOTPSessionKey = result.data?.initiateMfa?.mfaOTPSessionKey ?: ""
                val communicationDetails = result.data?.initiateMfa?.communicationDetails

                val experienceUrl = "https://www.pbm-portal.example/api/client/experience/v2/load/" + PreferencesHelper.getInstance()
                    .getAppInfoValue("initiateMfaExperienceId")
                val transactionId = PreferencesHelper.getInstance().getAppInfoValue("initiateMfaExperienceId")
                val unMaskUserID = PreferencesHelper.getInstance().unMaskUserID
                // A null statusCode throws here. The exception is caught by validateUser's general
                // catch and becomes Error "9999".
                val isSecondaryAccount: Boolean = result.statusCode!!.contentEquals("0003")
                val esultResponse = esultJsonObject.toString()
                val esultString = JsonUtils.encodeBase64(esultResponse)
                val data = ValidateUserResponseModel(
                    result.statusCode, result.statusDescription, mfaOTPSessionKey,
                    "", communicationDetails, encodedBrowserFingerPrint, accessToken, experienceId,
                    "PBM_CMK", experienceUrl, transactionId, null,
                    maskUserId = unMaskUserID, isMfaRequired = isSecondaryAccount, browserFingerprint = esultString
                )

                // Response.statusCode = 0000
                if(result.statusCode!!.contentEquals("0000")){
                    _validateUserState.value = ValidateUserState.Completed(data)
                }else{
                    _validateUserState.value =
                        ValidateUserState.Error(result.statusCode!!,result.statusDescription)
                }
                // Reports the status code for both Completed and Error outcomes.
                CvsPerformanceImpUtil.onResponseFirebaseImp(
                    "and_forgot_pw_validate_user",
                    result.statusCode
                )
            }
        }else{
            val e = response.exceptionOrNull()
            if (e != null) {
                // The cast assumes the repository fails with CvsSdkRetrofitThrowable. Any other
                // throwable raises ClassCastException, which validateUser turns into Error "9999".
                val serviceErrorModel = getServiceErrorModel(e as CvsSdkRetrofitThrowable)
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_forgot_pw_validate_user",serviceErrorModel.statusCode
                )
                // Error condition
                _validateUserState.value =
                    ValidateUserState.Error(
                        serviceErrorModel.statusCode, serviceErrorModel.fault?.type?:""
                    )
            }
        }
    }

    fun validateUser(
        expId: String,
        clientId: String,
        accessToken: String,
        xAcfSensorData: String,
        xApiKey: String,
        userID: String,
        dob: String,
        encodedBrowserFingerPrint: String,
        deviceId: String
    ) {

        CvsPerformanceImpUtil.startFirebaseTrace("and_forgot_pw_validate_user")
        // Loading is set on the calling thread before the coroutine starts, so collectors see it
        // right away.
        _validateUserState.value = ValidateUserState.Loading()
        coroutineScope.launch {
            try {
                // The request carries two fingerprints: bfp from the caller and browserFingerPrint
                // from the stored profile.
                val i90Bfp = UserProfileStore.getInstance().i90Bfp
                val initiateMfaInput = InitiateMfaInput(
                    bfp = encodedBrowserFingerPrint,
                    emailAddress = userID,
                    dateOfBirth = dob,
                    browserFingerPrint = i90Bfp,
                    flowType = "FORGOT_PWD",
                )
                // The search uses userID as the email address together with the date of birth,
                // matching searchType BY_EMAIL_DOB.
                val initiateMfaData = InitiateMfaData(
                    initiateMfaInput = initiateMfaInput,
                    lob = AppInfo.getLineOfBusiness(),
                    searchType = "BY_EMAIL_DOB"
                )
                val data = InitiateMfaRequest(data = initiateMfaData)

                val myResponse = mfaRepository.initiateMfa(expId, clientId, accessToken, xAcfSensorData,data, xApiKey)
                processValidateUserResponse(myResponse,deviceId,encodedBrowserFingerPrint,accessToken)
            } catch (e: HttpException) {
                val errorEx = "Exception: " + e.message()
                _validateUserState.value =
                    ValidateUserState.Error(
                       "9999",errorEx
                    )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_forgot_pw_validate_user", e.code().toString()
                )
            } catch (e: Exception) {
                _validateUserState.value =
                    ValidateUserState.Error("9999", "Exception: $e")
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_forgot_pw_validate_user", e.message
                )
            }finally {
                // Stops the trace on every path, including when a failure was reported.
                CvsPerformanceImpUtil.stopFirebaseTrace("and_forgot_pw_validate_user")
            }
        }
    }
}
