package com.dortevia.dortevia.viewModel

import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.model.consent.Provision
import com.dortevia.dortevia.model.consent.getconsentinfo.request.ConsentRequestModel
import com.dortevia.dortevia.model.consent.getconsentinfo.request.Data
import com.dortevia.dortevia.model.consent.getconsentinfo.response.ConsentResponseModel
import com.dortevia.dortevia.model.consent.updateconsent.request.Consent
import com.dortevia.dortevia.model.consent.updateconsent.request.Memberconsent
import com.dortevia.dortevia.model.consent.updateconsent.request.UpdateConsentRequestModel
import com.dortevia.dortevia.model.consent.updateconsent.response.UpdateConsentResponseModel
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.ServiceErrorModel
import com.obvitro.android.sdk.cvssdk.network.CvsSdkRetrofitThrowable
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import experience.api.MemberRepository
import retrofit2.HttpException

@HiltViewModel
class ConsentViewModel @Inject constructor(private val mfaRepository: MemberRepository) :
  ViewModel() {
  val LOG_TAG = ConsentViewModel::class.java.canonicalName

  private val viewModelJob = Job()
  /**
   * Work runs on Dispatchers.IO, and StateFlow.value can be set from any thread. This job is
   * separate from viewModelScope, so requests are not cancelled when the ViewModel is cleared.
   */
  private val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.IO)

  /** Get Consent Service Response handler. */
  private val _consentState = MutableStateFlow<ConsentState>(ConsentState.Empty())

  /** Update Consent Service Response handler. */
  private val _updateConsentState = MutableStateFlow<UpdateConsentState>(UpdateConsentState.Empty())

  val consentState: StateFlow<ConsentState> = _consentState

  val updateConsentState: StateFlow<UpdateConsentState> = _updateConsentState

  /**
   * Function to convert ServiceErrorModel from exception in the failure response of API Service
   *
   * @param exception is the error from the API Service
   * @return Exception data in ServiceErrorModel format
   */
  private fun getServiceErrorModel(exception: CvsSdkRetrofitThrowable): ServiceErrorModel {
    // A null or blank error body skips parsing and builds the model from the throwable's code and
    // message.
    return if (
      exception.errorBodyJsonString != null && !exception.errorBodyJsonString!!.isBlank()
    ) {
      try {
        // A body that is not valid JSON for ServiceErrorModel falls through to the same
        // code/message fallback as an empty body.
        Gson().fromJson(exception.errorBodyJsonString, ServiceErrorModel::class.java)
      } catch (e: Exception) {
        ServiceErrorModel(
          exception.errorCode.toString(),
          exception.errorMessage,
          null,
        )
      }
    } else {
      ServiceErrorModel(
        exception.errorCode.toString(),
        exception.errorMessage,
        null,
      )
    }
  }

  /** Process the response of get Consent Info. */
  private fun processGetConsentResponse(response: Result<ConsentResponseModel>) {

    if (response.isSuccess) {
      val consentResponse = response.getOrNull()

      if (consentResponse != null) {
        // Any status other than "0000" publishes an Error carrying that status code.
        if (consentResponse.statusCode.contentEquals("0000")) {
          val consentList = consentResponse.data.memberConsents.consents

          var cvsPharamacy = false
          var specialty = false

          // An empty consent list publishes Completed with both flags false.
          if (consentList.isNotEmpty()) {
            // Loop through the list of Consents
            consentList.forEach { consent ->
              if (
                consent.consentCategory.contentEquals("PATIENT_CONSENT") &&
                  consent.consentType.contentEquals("XLOB") &&
                  consent.provisions.isNotEmpty()
              ) {
                // Loop through the provisions of consent
                consent.provisions.forEach { provision ->
                  // If user agreed to share info with the pharmacy
                  if (consent.lob.contentEquals("Pharmacy")) {
                    // This is reassigned for every provision, so the last provision of the last
                    // matching "Pharmacy" consent decides the flag. An earlier non-"NA" value can
                    // be overwritten by a later "NA".
                    cvsPharamacy = !provision.type.contentEquals("NA")
                  }
                  // If user agreed to share info with Specialty
                  if (consent.lob.contentEquals("Splty")) {
                    // Same last-one-wins rule as the pharmacy flag, applied to "Splty" consents.
                    specialty = !provision.type.contentEquals("NA")
                  }
                }
              }
            }
          }
          // Update values to the State
          _consentState.value = ConsentState.Completed(ConsentValues(cvsPharamacy, specialty))
        } else {
          _consentState.value = ConsentState.Error(consentResponse.statusCode.toString(), "", "")
        }
      }
    } else {
      val error = response.exceptionOrNull()
      if (error != null) {
        // Extract error data
        val exception = getServiceErrorModel(error as CvsSdkRetrofitThrowable)

        CvsPerformanceImpUtil.onFailureFirebaseImp("and_consent_info", exception.statusCode)
        // Update error data
        _consentState.value =
          ConsentState.Error(
            errorCode = exception.statusCode,
            errorType = exception.fault?.type ?: "",
            errorTitle = exception.statusDescription,
          )
      }
    }
  }

  /** Process the response of update Consent Info. */
  private fun processUpdateConsentResponse(response: Result<UpdateConsentResponseModel>) {

    if (response.isSuccess) {
      val consentResponse = response.getOrNull()

      if (consentResponse != null) {
        // Only "0000" publishes Completed(true). Any other status code publishes an Error.
        if (consentResponse.statusCode.contentEquals("0000")) {
          // Update values to the State
          _updateConsentState.value = UpdateConsentState.Completed(true)
        } else {
          _updateConsentState.value =
            UpdateConsentState.Error(consentResponse.statusCode.toString(), "", "")
        }
      }
    } else {
      val error = response.exceptionOrNull()
      if (error != null) {
        // Extract error data
        val exception = getServiceErrorModel(error as CvsSdkRetrofitThrowable)

        CvsPerformanceImpUtil.onFailureFirebaseImp(
          "and_update_consent_info",
          exception.statusCode
        )

        // Update error data
        _updateConsentState.value =
          UpdateConsentState.Error(
            errorCode = exception.statusCode,
            errorType = exception.fault?.type ?: "",
            errorTitle = exception.statusDescription,
          )
      }
    }
  }

  /**
   * Get consent information
   *
   * @param clientFingerPrintId client fingerprint id sent with the request
   * @param accessToken token used for authorization
   */
  fun getConsentData(clientFingerPrintId: String, accessToken: String?) {

    CvsPerformanceImpUtil.startFirebaseTrace("and_consent_info")
    // Loading is published before the coroutine starts, so collectors see it even if the request
    // fails at once.
    _consentState.value = ConsentState.Loading()

    // Call Service to load data
    coroutineScope.launch {
      try {

        val bodyRequest =
          ConsentRequestModel(
            Data(
              "onboarding",
              "PBM_QL_PARTICIPANT_ID_TYPE",
              "dortevia",
            )
          )

        // The same token goes in both the Bearer header and the access_token cookie. A null token
        // becomes the text "null" in both.
        val response =
          mfaRepository.getConsentInfo(
            PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey"),
            "Bearer " + accessToken,
            "access_token=" + accessToken,
            "YOUR_CONSENT_INFO_ID",
            clientFingerPrintId,
            bodyRequest,
          )

        // Call method to process the response
        processGetConsentResponse(response)
      } catch (e: HttpException) {
        // HttpException is caught first because the generic Exception branch below would otherwise
        // handle it. The code stays "9999" either way, and only the text and the trace detail
        // differ.
        _consentState.value = ConsentState.Error("9999", "Exception: " + e.message(), "Exception: " + e.message())
        CvsPerformanceImpUtil.onFailureFirebaseImp(
          "and_consent_info",
          e.code().toString() + " - " + e.message
        )
      } catch (e: Exception) {
        _consentState.value = ConsentState.Error("9999", "Exception: " + e, "Exception: " + e)
        CvsPerformanceImpUtil.onFailureFirebaseImp("and_consent_info", e.message)
      } finally {
        // The trace started before launch is stopped here on success, on failure and on
        // cancellation alike.
        CvsPerformanceImpUtil.stopFirebaseTrace("and_consent_info")
      }
    }
  }

  /**
   * Update consent information, allowing both the specialty and the pharmacy consent
   *
   * @param accessToken token used for authorization
   */
  fun updateConsentInfo(accessToken: String) {

    CvsPerformanceImpUtil.startFirebaseTrace("and_update_consent_info")
    _updateConsentState.value = UpdateConsentState.Loading()

    // Call Service to load data
    coroutineScope.launch {
      // The request body always grants "allow" for both Specialty and Pharmacy. Nothing chosen by
      // the caller is sent.
      try {

        // Creating body object for Update Consent Service
        val splty = Memberconsent(
          consents =
          arrayListOf(
            Consent(
              "PATIENT_CONSENT",
              "XLOB",
              "Splty",
              null,
              arrayListOf(Provision(arrayListOf("splty_xlob_consent"), "allow")),
              "status",
              "v1"
            )
          ),
          type = "XLOB"
        )

        val pharmacy = Memberconsent(
          consents =
          arrayListOf(
            Consent(
              "PATIENT_CONSENT",
              "XLOB",
              "Pharmacy",
              null,
              arrayListOf(Provision(arrayListOf("pharmacy_xlob_consent"), "allow")),
              "status",
              "v1"
            )
          ),
          type = "XLOB")

        // The Specialty entry comes before the Pharmacy entry in the member consent list.
        val bodyRequest =
          UpdateConsentRequestModel(com.dortevia.dortevia.model.consent.updateconsent.request.Data(
            "PBM_QL_PARTICIPANT_ID_TYPE", arrayListOf(splty, pharmacy)
          ))

        val response = mfaRepository.updateConsent(
          PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey"),
          "Bearer " + accessToken,
          "access_token=" + accessToken,
          "YOUR_UPDATE_CONSENT_ID",
          bodyRequest
        )

        // Call method to process the response
        processUpdateConsentResponse(response)

      } catch (e: HttpException) {
        // Mirrors the get-consent handling, with a fixed "9999" code and the exception text used
        // as both type and title.
        _updateConsentState.value = UpdateConsentState.Error("9999", "Exception: " + e.message(), "Exception: " + e.message())
        CvsPerformanceImpUtil.onFailureFirebaseImp(
          "and_update_consent_info",
          e.code().toString() + " - " + e.message
        )
      } catch (e: Exception) {
        _updateConsentState.value = UpdateConsentState.Error("9999", "Exception: " + e, "Exception: " + e)
        CvsPerformanceImpUtil.onFailureFirebaseImp("and_update_consent_info", e.message)
      } finally {
        // Every start of "and_update_consent_info" is paired with this stop, whatever the outcome.
        CvsPerformanceImpUtil.stopFirebaseTrace("and_update_consent_info")
      }
    }
  }

  /** Model to update the consent values to the state */
  data class ConsentValues(val isCvsPharmacySeen: Boolean, val isSpecialtySeen: Boolean)

  /** State handler for Get Consent service */
  sealed class ConsentState {
    data class Loading(val loading: Boolean = true) : ConsentState()

    /**
     * This is the initial state before any request has been made.
     */
    data class Empty(val empty: ConsentValues? = null) : ConsentState()

    data class Completed(val data: ConsentValues) : ConsentState()

    data class Error(val errorCode: String, val errorType: String, val errorTitle: String) :
      ConsentState()
  }

  /** State handler for Update Consent service */
  sealed class UpdateConsentState {
    data class Loading(val loading: Boolean = true) : UpdateConsentState()

    /**
     * This is the initial state before any update has been requested.
     */
    data class Empty(val empty: Boolean? = null) : UpdateConsentState()

    data class Completed(val data: Boolean) : UpdateConsentState()

    data class Error(val errorCode: String, val errorType: String, val errorTitle: String) :
      UpdateConsentState()
  }
}
