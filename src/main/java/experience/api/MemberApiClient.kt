/*
 * Each suspend function forwards its arguments to one ExperienceApi call by named argument, adding
 * only fixed values: the process user agent, an empty authorization string, or a default app name.
 * No parameter is checked or changed, so each function's result, and any exception from the API,
 * is passed back unchanged. Many calls send the experience id twice, once as a header and once as
 * the path segment. Parameter names do not always match the API argument they feed, so read the
 * mapping in each call.
 */
package experience.api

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
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest

/**
 * Thin client over [ExperienceApi]: each call passes the repository's header strings on, in the
 * order the repository gives them, to the experience endpoint it names. The experience id doubles
 * as the path segment of the load URL.
 */
class MemberApiClient(private val api: ExperienceApi) {

    /**
     * This is read again on every call. When the http.agent system property is unset, the empty
     * string is sent.
     */
    private val userAgent: String get() = System.getProperty("http.agent") ?: ""

    /**
     * The authorization is always the empty string here, and experienceId fills both the path and
     * the expId header.
     */
    suspend fun authenticateDevice(
        requestModel: AuthenticateDeviceRequestModel, visitorId: String, clientFingerPrintId: String,
        experienceId: String, apiKey: String
    ) = api.authenticateDevice(
        experienceIdPath = experienceId, authenticateDeviceRequestModel = requestModel, xVisitorID = visitorId,
        clientFingerPrintID = clientFingerPrintId, expId = experienceId, xApiKey = apiKey,
        userAgent = userAgent, authorization = ""
    )

    suspend fun deleteAccount(
        apiKey: String, authorization: String, cookie: String, experienceId: String,
        requestModel: DeleteAccountRequestModel
    ) = api.deleteAccount(
        xApiKey = apiKey, authorization = authorization, cookie = cookie, expId = experienceId,
        deleteAccountRequestModel = requestModel, experienceIdPath = experienceId
    )

    /**
     * The password reset call also sends the sensor data string as xAcfSensorData.
     */
    suspend fun resetPassword(
        clientId: String, experienceId: String, apiKey: String, clientFingerprintId: String, cookie: String,
        requestModel: ResetPasswordRequestModel, acfSensorData: String
    ) = api.doI90PasswordReset(
        experienceIdPath = experienceId, clientId = clientId, experienceId = experienceId, apiKey = apiKey,
        clientFingerprintId = clientFingerprintId, cookie = cookie, passwordResetRequest = requestModel,
        xAcfSensorData = acfSensorData
    )

    suspend fun enrollDevice(
        requestModel: EnrollDeviceRequestModel, apiKey: String, experienceId: String,
        clientFingerprintId: String, cookie: String, route: String
    ) = api.enrollDeviceFingerprint(
        experienceIdPath = experienceId, enrollDeviceRequestModel = requestModel, xApiKey = apiKey,
        expId = experienceId, clientFingerprintId = clientFingerprintId, cookie = cookie, route = route
    )

    /**
     * No expId header is sent here, only the path segment, the API key, the user agent and an
     * empty authorization.
     */
    suspend fun getMemberPlans(requestModel: MemberPlansInfoRequestModel, apiKey: String, experienceId: String) =
        api.fetchMemberPlanInfo(
            experienceIdPath = experienceId, memberPlansInfoRequestModel = requestModel, xApiKey = apiKey,
            userAgent = userAgent, authorization = ""
        )

    /**
     * appName defaults to CMK_ANDROID_APP. Because viewIDcardRequest comes after it, callers that
     * rely on the default must pass the request by name. No experienceIdPath is passed.
     */
    suspend fun getViewIdCard(
        apiKey: String, authorization: String, cookie: String, experienceId: String, clientFingerPrintId: String,
        appName: String = "CMK_ANDROID_APP", viewIDcardRequest: ViewIdCardRequest
    ) = api.fetchViewIdCardDetails(
        xApiKey = apiKey, authorization = authorization, cookie = cookie, expId = experienceId,
        clientFingerPrintID = clientFingerPrintId, xAppName = appName, viewIdCardRequest = viewIDcardRequest
    )

    suspend fun getConsentInfo(
        apiKey: String, authorization: String, cookie: String, experienceId: String, clientFingerPrintId: String,
        requestModel: ConsentRequestModel
    ) = api.getConsentData(
        xApiKey = apiKey, authorization = authorization, cookie = cookie, expId = experienceId,
        clientFingerPrintID = clientFingerPrintId, consentRequestModel = requestModel, experienceIdPath = experienceId
    )

    /**
     * The mapping is not by name: authToken goes to xApiKey, appId to clientFingerPrintID,
     * memberId to expId and the path, sessionId to xAcfSensorData, and correlationId to cookie.
     */
    suspend fun getPlanDetailsById(
        authToken: String, appId: String, memberId: String, sessionId: String, correlationId: String,
        requestModel: GetPlanDetailsByIdRequest
    ) = api.i90GetPatientById(
        xApiKey = authToken, clientFingerPrintID = appId, expId = memberId, xAcfSensorData = sessionId,
        cookie = correlationId, getPlanDetailsByIdRequest = requestModel, experienceIdPath = memberId
    )

    suspend fun logout(
        apiKey: String, accept: String, authorization: String, cookie: String, experienceId: String,
        requestModel: LogoutRequestModel
    ) = api.i90Logout(
        experienceIdPath = experienceId, xApiKey = apiKey, accept = accept, authorization = authorization,
        cookie = cookie, expId = experienceId, logoutRequest = requestModel
    )

    /**
     * apiKey is sent as authorizationString. Unlike the other calls, no experience id is passed.
     */
    suspend fun mergeAccount(requestModel: MergeAccountRequest, apiKey: String, accept: String, cookie: String) =
        api.mergeAccount(mergeAccountRequest = requestModel, authorizationString = apiKey, accept = accept, cookie = cookie)

    suspend fun requestNewIdCard(
        apiKey: String, acfSensorData: String, clientId: String, authorization: String, cookie: String,
        experienceId: String, deviceType: String, request: RequestNewIDCardRequest
    ) = api.requestNewIDCard(
        xApiKey = apiKey, clientId = clientId, authorization = authorization, xAcfSensorData = acfSensorData,
        cookie = cookie, expId = experienceId, xDeviceType = deviceType, requestNewIDCardRequest = request,
        experienceIdPath = experienceId
    )

    suspend fun updateConsent(
        apiKey: String, authorization: String, cookie: String, experienceId: String,
        requestModel: UpdateConsentRequestModel
    ) = api.updateConsentData(
        xApiKey = apiKey, authorization = authorization, cookie = cookie, expId = experienceId,
        updateConsentRequestModel = requestModel, experienceIdPath = experienceId
    )

    /**
     * The mapping is not by name: authToken fills both the path and experienceId, appId goes to
     * clientId, memberId to authorization, sessionId to xAcfSensorData, and correlationId to
     * apiKey.
     */
    suspend fun initiateMfa(
        authToken: String, appId: String, memberId: String, sessionId: String, requestModel: InitiateMfaRequest,
        correlationId: String
    ) = api.validateUserI90(
        experienceIdPath = authToken, clientId = appId, experienceId = authToken, apiKey = correlationId,
        authorization = memberId, validateUserRequestModel = requestModel, xAcfSensorData = sessionId
    )

    suspend fun verifyMfa(
        apiKey: String, authorization: String, cookie: String, experienceId: String, clientFingerPrintId: String,
        requestModel: VerifyMFARequestModel
    ) = api.verifyMfaI90(
        xApiKey = apiKey, authorization = authorization, cookie = cookie, expId = experienceId,
        clientFingerPrintID = clientFingerPrintId, verifyMfaRequestModel = requestModel, experienceIdPath = experienceId
    )
}
