/*
 * Gives member-account, device, consent, ID-card, plan and MFA network calls one suspend entry
 * point each, and stores member info in preferences. Each network method builds a fresh
 * MemberApiClient around the injected ExperienceApi and forwards its arguments, sometimes
 * reordered, renamed or dropped. All of them except enrollDevice run that call inside invokeApi,
 * which comes from CvsSdkBaseRepository. The class holds no state between calls apart from the
 * shared ExperienceApi, so the methods can be called in any order.
 */
package experience.api

import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.model.consent.getconsentinfo.request.ConsentRequestModel
import com.dortevia.dortevia.model.consent.updateconsent.request.UpdateConsentRequestModel
import com.dortevia.dortevia.model.i90Login.verifyMfa.VerifyMFARequestModel
import com.dortevia.dortevia.model.i90Logout.LogoutRequestModel
import com.dortevia.dortevia.model.i90getPlansById.request.GetPlanDetailsByIdRequest
import com.dortevia.dortevia.model.passwordreset.ResetPasswordRequestModel
import com.dortevia.dortevia.model.requestNewIdCard.request.RequestNewIDCardRequest
import com.dortevia.dortevia.model.viewidcard.ViewIdCardRequest
import com.dortevia.dortevia.v2.model.AuthenticateDeviceRequestModel
import com.dortevia.dortevia.v2.model.DeleteAccountRequestModel
import com.dortevia.dortevia.v2.model.EnrollDeviceRequestModel
import com.dortevia.dortevia.v2.model.MemberPlansInfoRequestModel
import com.dortevia.dortevia.v2.model.MergeAccountRequest
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse
import com.obvitro.android.sdk.cvssdk.network.CvsSdkBaseRepository
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest
import com.google.gson.Gson

/**
 * The only field is the ExperienceApi handed to every MemberApiClient this class creates, so
 * swapping it changes the target of all network calls at once.
 */
class MemberRepository(
    private val mfaService: ExperienceApi
) : CvsSdkBaseRepository() {

    suspend fun authenticateDevice(
        requestModel: AuthenticateDeviceRequestModel,
        appId: String,
        memberId: String,
        sessionId: String,
        deviceId: String
    ) = invokeApi {
        // deviceId is passed before sessionId
        MemberApiClient(mfaService).authenticateDevice(requestModel, appId, memberId, deviceId, sessionId)
    }

    /**
     * Forwards all five arguments in the same order to the client's deleteAccount.
     */
    suspend fun deleteAccount(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        requestModel: DeleteAccountRequestModel
    ) = invokeApi {
        MemberApiClient(mfaService).deleteAccount(authToken, appId, memberId, sessionId, requestModel)
    }

    /**
     * All seven arguments go through unchanged, with channelId last, matching this method's own
     * parameter order.
     */
    suspend fun resetPassword(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        sourceApplication: String,
        requestModel: ResetPasswordRequestModel,
        channelId: String
    ) = invokeApi {
        MemberApiClient(mfaService).resetPassword(authToken, appId, memberId, sessionId, sourceApplication, requestModel, channelId)
    }

    /**
     * Unlike its siblings, this call is not wrapped in invokeApi, so the caller gets the client's
     * result, and any exception it throws, directly. The first argument is named while the rest
     * are positional; Kotlin allows this only because requestModel stays in its own position.
     */
    suspend fun enrollDevice(
        requestModel: EnrollDeviceRequestModel,
        appId: String,
        memberId: String,
        sessionId: String,
        deviceId: String,
        correlationId: String
    ) = MemberApiClient(mfaService).enrollDevice(requestModel = requestModel, appId, memberId, sessionId, deviceId, correlationId)

    /**
     * Only the request body, channel and auth token are sent; no app, member or session
     * identifiers are passed.
     */
    suspend fun getMemberPlans(
        requestModel: MemberPlansInfoRequestModel,
        channelId: String,
        xAuthToken: String
    ) = invokeApi {
        MemberApiClient(mfaService).getMemberPlans(requestModel, channelId, xAuthToken)
    }

    suspend fun getViewIdCard(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        x_kiosk_correlation_id: String,
        viewIDcardRequest: ViewIdCardRequest
    ) = invokeApi {
        // x_kiosk_correlation_id is passed before sessionId; the client's sixth parameter keeps its default
        MemberApiClient(mfaService).getViewIdCard(
            authToken, appId, memberId, x_kiosk_correlation_id, sessionId, viewIDcardRequest = viewIDcardRequest
        )
    }

    /**
     * Unlike most calls here, xAuthToken comes after appId rather than first, and the client takes
     * it in that same position.
     */
    suspend fun getConsentInfo(
        appId: String,
        xAuthToken: String,
        memberId: String,
        sessionId: String,
        deviceId: String,
        requestModel: ConsentRequestModel
    ) = invokeApi {
        MemberApiClient(mfaService).getConsentInfo(appId, xAuthToken, memberId, sessionId, deviceId, requestModel)
    }

    /**
     * Named arguments let the client's parameter order differ safely from this signature; the
     * parameter request is sent as the client's requestModel.
     */
    suspend fun getPlanDetailsById(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        correlationId: String,
        request: GetPlanDetailsByIdRequest
    ) = invokeApi {
        MemberApiClient(mfaService).getPlanDetailsById(
            authToken = authToken,
            appId = appId,
            memberId = memberId,
            sessionId = sessionId,
            correlationId = correlationId,
            requestModel = request
        )
    }

    /**
     * The six arguments are forwarded positionally in the order received, so any change to the
     * client's logout parameters must be mirrored here.
     */
    suspend fun logout(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        deviceId: String,
        requestModel: LogoutRequestModel
    ) = invokeApi {
        MemberApiClient(mfaService).logout(authToken, appId, memberId, sessionId, deviceId, requestModel)
    }

    /**
     * Identifies the caller with appId, auth token and correlation id only, with no member or
     * session id.
     */
    suspend fun mergeAccount(
        requestModel: MergeAccountRequest,
        appId: String,
        xAuthToken: String,
        correlationId: String
    ) = invokeApi {
        MemberApiClient(mfaService).mergeAccount(requestModel, appId, xAuthToken, correlationId)
    }

    suspend fun requestNewIdCard(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        deviceId: String,
        channelId: String,
        sourceApplication: String,
        correlationId: String,
        requestNewIDCardRequest: RequestNewIDCardRequest
    ) = invokeApi {
        // appId is passed after channelId; sourceApplication is not passed on
        MemberApiClient(mfaService).requestNewIdCard(
            authToken, memberId, sessionId, deviceId, channelId, appId, correlationId, requestNewIDCardRequest
        )
    }

    /**
     * Serializes the whole response with a new Gson instance and writes it under MEMBER_INFO,
     * replacing any earlier value. It is declared suspend but makes no suspending call and does
     * not use mfaService.
     */
    suspend fun saveMemberInfo(memberInfo: MemberInfoJwtResponse) {
        val preferenceHelper = PreferencesHelper.getInstance()
        preferenceHelper.setValue(PreferenceKey.MEMBER_INFO, Gson().toJson(memberInfo))
    }

    /**
     * Passes the five arguments straight through in order to the client's updateConsent.
     */
    suspend fun updateConsent(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        requestModel: UpdateConsentRequestModel
    ) = invokeApi {
        MemberApiClient(mfaService).updateConsent(authToken, appId, memberId, sessionId, requestModel)
    }

    /**
     * Here the request comes before correlationId, and named arguments keep the values in the
     * right client parameters whatever order the client declares them in.
     */
    suspend fun initiateMfa(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        request: InitiateMfaRequest,
        correlationId: String
    ) = invokeApi {
        MemberApiClient(mfaService).initiateMfa(
            authToken = authToken,
            appId = appId,
            memberId = memberId,
            sessionId = sessionId,
            requestModel = request,
            correlationId = correlationId
        )
    }

    /**
     * The order is authToken, appId, memberId, sessionId, deviceId, then the body, the same as
     * logout, and every argument goes through positionally.
     */
    suspend fun verifyMfa(
        authToken: String,
        appId: String,
        memberId: String,
        sessionId: String,
        deviceId: String,
        requestModel: VerifyMFARequestModel
    ) = invokeApi {
        MemberApiClient(mfaService).verifyMfa(authToken, appId, memberId, sessionId, deviceId, requestModel)
    }
}
