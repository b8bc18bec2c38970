/*
 * Enrolls this device for fingerprint login by building a request from the device id and stored
 * app values, then sending it through the injected repository inside a main-thread coroutine.
 * enrollFingerprint turns on the loader, makes the call, and passes the response to
 * processEnrollDeviceFingerprintResponse, which posts either enrollment details or an error model.
 * Exceptions thrown by the call are also turned into error models with code "9999". A performance
 * trace named "and_login_enroll_device" starts before the call and stops in the finally block,
 * with the response or failure recorded on it in between.
 */
package com.dortevia.dortevia.v2.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.ClientCharacteristics
import com.dortevia.dortevia.v2.model.EnrollDeviceRequestData
import com.dortevia.dortevia.v2.model.EnrollDeviceRequestModel
import com.dortevia.dortevia.v2.model.EnrollDeviceResponseModel
import com.dortevia.dortevia.v2.model.EnrollmentDetails
import com.dortevia.dortevia.v2.model.EnrollmentInput
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.v2.utils.JsonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import experience.api.MemberRepository
import retrofit2.HttpException
import retrofit2.Response

@HiltViewModel
class FingerprintEnrollViewModel @Inject constructor(private val mfaRepository: MemberRepository) : ViewModel() {
    val LOG_TAG = FingerprintEnrollViewModel::class.java.canonicalName
    val enrollmentDetailsLiveData = MutableLiveData<EnrollmentDetails>()
    val enrollmentErrorLiveData = MutableLiveData<ServiceErrorModel>()
    var viewModelJob: Job = SupervisorJob()
    /**
     * The scope joins viewModelJob with Dispatchers.Main, so the LiveData value assignments inside
     * launch run on the main thread. The SupervisorJob means a failing child does not cancel the
     * scope's other children.
     */
    val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.Main)
    val loader = MutableLiveData<Boolean>(false)

    fun enrollFingerprint(deviceId: String) {
        CvsPerformanceImpUtil.startFirebaseTrace("and_login_enroll_device")
        // This is set on the caller's thread before launch. Each try and catch path below sets it
        // back to false before it posts a result.
        loader.value = true
        coroutineScope.launch {
            try {
                val enrollmentInput = EnrollmentInput(
                    "touch",
                    deviceId,
                    AppInfo.getAppId(),
                    "",
                    "Y",
                    AppInfo.getDeviceType()
                )
                val enrollmentRequestData = EnrollDeviceRequestData(
                    "PBM_QL_PARTICIPANT_ID_TYPE",
                    enrollmentInput
                )
                val deviceRequest = EnrollDeviceRequestModel(enrollmentRequestData)

                val clientCharacteristics = ClientCharacteristics(deviceId)
                val apiKey =
                    PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
                val expId =
                    PreferencesHelper.getInstance().getAppInfoValue("enrollDeviceExpId")
                // The client characteristics go to the repository as the Base64 of their toString
                // text, not as an object.
                val clientCharacteristics64 =
                    JsonUtils.encodeBase64(clientCharacteristics.toString())
                // The token is sent with an "access_token=" prefix, for example
                // "access_token=abc".
                val authorization = "access_token=" + UserProfileStore.getInstance().accessToken
                val response = mfaRepository.enrollDevice(deviceRequest,apiKey,expId,clientCharacteristics64,
                    authorization,"account-rke-gke")
                loader.value = false
                processEnrollDeviceFingerprintResponse(response)
            } catch (httpException: HttpException) {
                loader.value = false
                val message =
                    httpException.message()
                enrollmentErrorLiveData.value = ServiceErrorModel(
                    "9999",
                    message,
                    null)

                // The trace entry joins the status code and Retrofit's message, for example "404 -
                // HTTP 404 Not Found".
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_enroll_device", httpException.code().toString() + " - "
                            + httpException.message
                )
            } catch (e: Exception) {
                loader.value = false
                enrollmentErrorLiveData.value = ServiceErrorModel(
                    "9999",
                    e.message ?: "",
                    null
                )
                CvsPerformanceImpUtil.onFailureFirebaseImp(
                    "and_login_enroll_device",
                    e.message
                )
            } finally {
                // The trace stops here after success or failure, so each start is matched by one
                // stop.
                CvsPerformanceImpUtil.stopFirebaseTrace("and_login_enroll_device")
            }
        }
    }


    /**
     * A result is posted only for non-2xx codes, or for 2xx replies whose body and statusCode are
     * both non-null. A 2xx reply with a null body or null statusCode posts nothing, so observers
     * see the loader turn off with no details and no error.
     */
    private fun processEnrollDeviceFingerprintResponse(response: Response<EnrollDeviceResponseModel>) {
        if (response.isSuccessful) {
            response.body()?.let { enrollDeviceResponse ->
                enrollDeviceResponse.statusCode?.let {
                    when (it) {
                        // "0000" is the service's success status
                        "0000" -> {
                            // apply copies id into registrationID on the response object before it
                            // is posted. If data.response is null, null is posted to the details
                            // LiveData.
                            enrollmentDetailsLiveData.setValue(enrollDeviceResponse.data.response?.apply { registrationID = this.id })
                        }

                        else -> {
                            enrollmentErrorLiveData.value = ServiceErrorModel(
                                enrollDeviceResponse.statusCode,
                                enrollDeviceResponse.statusDescription,
                                null
                            )
                        }
                    }
                    // The status code is recorded for both outcomes, "0000" and service errors
                    // alike.
                    CvsPerformanceImpUtil.onResponseFirebaseImp(
                        "and_login_enroll_device",
                        it
                    )
                }
            }
        } else {
            // For a non-2xx reply the HTTP code becomes the error code, for example 500 becomes
            // "500".
            enrollmentErrorLiveData.value = ServiceErrorModel(
                response.code().toString(),
                response.message(),
                null
            )
            CvsPerformanceImpUtil.onFailureFirebaseImp(
                "and_login_enroll_device",
                response.code().toString()
            )
        }
    }
}
