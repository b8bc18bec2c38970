/*
 * Declares the Retrofit endpoints the app calls for device authentication and enrollment, MFA,
 * user validation, password reset, consent, ID cards, plan lookups, account deletion, account
 * merging and logout. Retrofit generates the implementation. Every method is a suspend POST
 * returning a Response wrapper, so non-2xx statuses come back as values the caller must check with
 * isSuccessful, while network failures are thrown as exceptions. All but one method post to the
 * same loader path under an auth or client prefix, and the experienceId segment of that path picks
 * the server-side operation. Default header values are evaluated on each call, so values read from
 * AppInfo or preferences reflect their state at that moment.
 */
package experience.api

import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.model.consent.getconsentinfo.request.ConsentRequestModel
import com.dortevia.dortevia.model.consent.getconsentinfo.response.ConsentResponseModel
import com.dortevia.dortevia.model.consent.updateconsent.request.UpdateConsentRequestModel
import com.dortevia.dortevia.model.consent.updateconsent.response.UpdateConsentResponseModel
import com.dortevia.dortevia.model.i90Login.verifyMfa.VerifyMFARequestModel
import com.dortevia.dortevia.model.i90Login.verifyMfa.response.VerifyMFAResponseModel
import com.dortevia.dortevia.model.i90Logout.LogoutRequestModel
import com.dortevia.dortevia.model.i90Logout.LogoutResponseModel
import com.dortevia.dortevia.model.i90getPlansById.GetPlanDetailsByIdResponse
import com.dortevia.dortevia.model.i90getPlansById.request.GetPlanDetailsByIdRequest
import com.dortevia.dortevia.model.passwordreset.ResetPasswordRequestModel
import com.dortevia.dortevia.model.passwordreset.ResetPasswordResponseModel
import com.dortevia.dortevia.model.requestNewIdCard.RequestNewIDCardResponse
import com.dortevia.dortevia.model.requestNewIdCard.request.RequestNewIDCardRequest
import com.dortevia.dortevia.model.viewidcard.ViewIdCardRequest
import com.dortevia.dortevia.model.viewidcard.response.ViewIdCardResponse
import com.dortevia.dortevia.v2.model.AuthenticateDeviceRequestModel
import com.dortevia.dortevia.v2.model.AuthenticateDeviceResponseModel
import com.dortevia.dortevia.v2.model.DeleteAccountRequestModel
import com.dortevia.dortevia.v2.model.DeleteAccountResponseModel
import com.dortevia.dortevia.v2.model.EnrollDeviceRequestModel
import com.dortevia.dortevia.v2.model.EnrollDeviceResponseModel
import com.dortevia.dortevia.v2.model.MemberPlansInfoRequestModel
import com.dortevia.dortevia.v2.model.MergeAccountRequest
import com.dortevia.dortevia.v2.model.MergeAccountResponseModel
import com.dortevia.dortevia.v2.model.memberplan.MemberPlanDataResponse
import com.dortevia.dortevia.v2.utils.AppInfo
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Most methods default x-route to the same routing value. Where a friendly name appears, it is
 * sent twice: once as the x-friendly-name header and once as the frn query parameter, both
 * defaulting to the method's label. Overriding only one of them makes the two disagree. Defaulted
 * parameters often sit between required ones, so Kotlin callers must pass the required values by
 * name to skip the defaults.
 */
interface ExperienceApi {
    /**
     * The experience id goes into both the URL and the x-experienceId header as separate
     * arguments, and the caller keeps them equal by passing the same id as experienceIdPath and
     * expId. The device is identified by visitor and fingerprint ids plus an Authorization value,
     * with no Cookie.
     */
    @POST("auth/experience/v2/load/{experienceId}")
    suspend fun authenticateDevice(
        @Path("experienceId") experienceIdPath: String,
        @Body authenticateDeviceRequestModel: AuthenticateDeviceRequestModel,
        @Header("x-visitor-id") xVisitorID: String,
        @Header("x-client-fingerprint-id") clientFingerPrintID: String,
        @Header("x-device-type") xDeviceType: String = AppInfo.getDeviceType(),
        @Header("x-app-name") xAppName: String = AppInfo.getAppId(),
        @Header("x-channel") xChannel: String = AppInfo.getPlatform(),
        @Header("x-experienceId") expId: String,
        @Header("x-api-key") xApiKey: String,
        @Header("User-agent") userAgent: String,
        @Header("Authorization") authorization: String,
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Header("x-friendly-name") headerFriendlyName: String = "authenticateDevice",
        @Query("frn") queryFriendlyName: String = "authenticateDevice"
    ): Response<AuthenticateDeviceResponseModel>

    /**
     * Shares the load path with authenticateDevice, so only the experience id and body tell the
     * two apart. Session state travels in the Cookie header rather than Authorization, and no
     * device type or app name headers are sent.
     */
    @POST("auth/experience/v2/load/{experienceId}")
    suspend fun enrollDeviceFingerprint(
        @Path("experienceId") experienceIdPath: String,
        @Body enrollDeviceRequestModel: EnrollDeviceRequestModel,
        @Header("x-api-key") xApiKey: String,
        @Header("x-experienceId") expId: String,
        @Header("x-client-fingerprint-id") clientFingerprintId: String,
        @Header("Cookie") cookie: String,
        @Header("x-route") route: String = "account-rke-gke",
        @Header("x-friendly-name") headerFriendlyName: String = "enrollDeviceFingerprint",
        @Query("frn") queryFriendlyName: String = "enrollDeviceFingerprint"
    ): Response<EnrollDeviceResponseModel>

    /**
     * Sends both Authorization and Cookie. The body and path id come last, after several defaulted
     * headers, so a positional call cannot reach them and they must be passed by name.
     */
    @POST("auth/experience/v2/load/{experienceId}")
    suspend fun verifyMfaI90(
        @Header("x-api-key") xApiKey: String,
        @Header("Accept") accept: String = "application/json",
        @Header("Authorization") authorization: String,
        @Header("Cookie") cookie: String,
        @Header("x-experienceId") expId: String,
        @Header("x-client-fingerprint-id") clientFingerPrintID: String,
        @Header("x-device-type") xDeviceType: String = AppInfo.getDeviceType(),
        @Header("x-app-name") xAppName: String = AppInfo.getAppId(),
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Body verifyMfaRequestModel: VerifyMFARequestModel,
        @Path("experienceId") experienceIdPath: String
    ): Response<VerifyMFAResponseModel>

    @POST("client/experience/v2/load/750ec4fd-5653-42e6-86e2-b3964e2732a2")
    suspend fun fetchViewIdCardDetails(
        @Header("x-api-key") xApiKey: String = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey"),
        @Header("Accept") accept: String = "application/json",
        @Header("Authorization") authorization: String,
        @Header("Cookie") cookie: String,
        @Header("x-experienceId") expId: String = "750ec4fd-5653-42e6-86e2-b3964e2732a2",
        @Header("x-client-fingerprint-id") clientFingerPrintID: String,
        @Header("x-device-type") xDeviceType: String = AppInfo.getDeviceType(),
        @Header("x-app-name") xApp_Name: String = AppInfo.getAppId(),
        @Header("x-appname") xAppName: String = "CMK_ANDROID_APP",
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Body viewIdCardRequest: ViewIdCardRequest
    ): Response<ViewIdCardResponse>

    /**
     * The x-experienceId header defaults to a constant while the path id has no default. A caller
     * that passes a different path id without also overriding experienceId therefore sends
     * mismatched values. The call carries Authorization and sensor data but no Cookie or
     * fingerprint header.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun validateUserI90(
        @Path("experienceId") experienceIdPath: String,
        @Header("x-clientId") clientId: String = "PBM_CMK",
        @Header("x-experienceId") experienceId: String = "fa7fb972-0eab-4202-b21c-b0b21e729ad9",
        @Header("x-api-key") apiKey: String,
        @Header("Authorization") authorization: String,
        @Body validateUserRequestModel: InitiateMfaRequest,
        @Header("X-acf-sensor-data") xAcfSensorData: String,
        @Header("x-route") xRoute: String = "account-rke-gke",
    ): Response<InitiateMfaResponse>

    /**
     * Apart from the body and response types, the headers match verifyMfaI90, so this call also
     * needs the caller's Authorization, Cookie and fingerprint id.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun getConsentData(
        @Header("x-api-key") xApiKey: String,
        @Header("Accept") accept: String = "application/json",
        @Header("Authorization") authorization: String,
        @Header("Cookie") cookie: String,
        @Header("x-experienceId") expId: String,
        @Header("x-client-fingerprint-id") clientFingerPrintID: String,
        @Header("x-device-type") xDeviceType: String = AppInfo.getDeviceType(),
        @Header("x-app-name") xAppName: String = AppInfo.getAppId(),
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Body consentRequestModel: ConsentRequestModel,
        @Path("experienceId") experienceIdPath: String
    ): Response<ConsentResponseModel>

    /**
     * Sends a GetPlanDetailsByIdRequest and parses a GetPlanDetailsByIdResponse. It authenticates
     * with Cookie and sensor data, without an Authorization header. Its x-clientId default differs
     * from the one used by the validation, password reset and logout calls.
     */
    @POST("auth/experience/v2/load/{experienceId}")
    suspend fun i90GetPatientById(
        @Header("x-api-key") xApiKey: String,
        @Header("x-clientId") clientId: String = "client_engagement",
        @Header("x-app-name") xAppName: String = AppInfo.getAppId(),
        @Header("x-client-fingerprint-id") clientFingerPrintID: String,
        @Header("x-experienceId") expId: String,
        @Header("X-acf-sensor-data") xAcfSensorData: String,
        @Header("Cookie") cookie: String,
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Body getPlanDetailsByIdRequest: GetPlanDetailsByIdRequest,
        @Path("experienceId") experienceIdPath: String,
        @Header("x-friendly-name") headerFriendlyName: String = "GetPatientPlanDetailsById",
        @Query("frn") queryFriendlyName: String = "GetPatientPlanDetailsById"
    ): Response<GetPlanDetailsByIdResponse>

    /**
     * Of the calls that send x-clientId, this is the only one without a default, so every caller
     * must supply the client id explicitly.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun requestNewIDCard(
        @Header("x-api-key") xApiKey: String,
        @Header("Accept") accept: String = "application/json",
        @Header("x-clientId") clientId: String,
        @Header("Authorization") authorization: String,
        @Header("X-acf-sensor-data") xAcfSensorData: String,
        @Header("Cookie") cookie: String,
        @Header("x-experienceId") expId: String,
        @Header("x-device-type") xDeviceType: String = AppInfo.getDeviceType(),
        @Header("x-app-name") xAppName: String = AppInfo.getAppId(),
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Body requestNewIDCardRequest: RequestNewIDCardRequest,
        @Path("experienceId") experienceIdPath: String
    ): Response<RequestNewIDCardResponse>

    /**
     * As in validateUserI90, the x-experienceId header has a constant default that is independent
     * of the path id. The call sends Cookie, the fingerprint id and sensor data, but no
     * Authorization header.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun doI90PasswordReset(
        @Path("experienceId") experienceIdPath: String,
        @Header("x-clientId") clientId: String = "PBM_CMK",
        @Header("x-experienceId") experienceId: String = "46cac7e6-71b2-497f-8374-44a24a50b7e4",
        @Header("x-api-key") apiKey: String,
        @Header("x-client-fingerprint-id") clientFingerprintId: String,
        @Header("Cookie") cookie: String,
        @Body passwordResetRequest: ResetPasswordRequestModel,
        @Header("X-acf-sensor-data") xAcfSensorData: String,
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Header("x-friendly-name") headerFriendlyName: String = "doI90PasswordReset",
        @Query("frn") queryFriendlyName: String = "doI90PasswordReset"
    ): Response<ResetPasswordResponseModel>

    /**
     * Has the same shape as getConsentData minus the fingerprint header, so an update sends no
     * x-client-fingerprint-id.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun updateConsentData(
        @Header("x-api-key") xApiKey: String,
        @Header("Accept") accept: String = "application/json",
        @Header("Authorization") authorization: String,
        @Header("Cookie") cookie: String,
        @Header("x-experienceId") expId: String,
        @Header("x-device-type") xDeviceType: String = AppInfo.getDeviceType(),
        @Header("x-app-name") xAppName: String = AppInfo.getAppId(),
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Body updateConsentRequestModel: UpdateConsentRequestModel,
        @Path("experienceId") experienceIdPath: String
    ): Response<UpdateConsentResponseModel>

    /**
     * The headers mirror updateConsentData. Only the experience id in the path and header,
     * together with the body, selects deletion on the shared loader.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun deleteAccount(
        @Header("x-api-key") xApiKey: String,
        @Header("Accept") accept: String = "application/json",
        @Header("Authorization") authorization: String,
        @Header("Cookie") cookie: String,
        @Header("x-experienceId") expId: String,
        @Header("x-device-type") xDeviceType: String = AppInfo.getDeviceType(),
        @Header("x-app-name") xAppName: String = AppInfo.getAppId(),
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Body deleteAccountRequestModel: DeleteAccountRequestModel,
        @Path("experienceId") experienceIdPath: String
    ): Response<DeleteAccountResponseModel>

    /**
     * Sends only the path id, body, API key, User-agent and Authorization. No x-experienceId,
     * x-route or Cookie header is set by this method.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun fetchMemberPlanInfo(
        @Path("experienceId") experienceIdPath: String,
        @Body memberPlansInfoRequestModel: MemberPlansInfoRequestModel,
        @Header("x-api-key") xApiKey: String,
        @Header("User-agent") userAgent: String,
        @Header("Authorization") authorization: String,
        @Header("x-friendly-name") headerFriendlyName: String = "fetchMemberPlanInfo",
        @Query("frn") queryFriendlyName: String = "fetchMemberPlanInfo"
    ): Response<MemberPlanDataResponse>

    /**
     * Posts to a fixed consolidation path instead of the experience loader. The parameter named
     * authorizationString fills the x-api-key header, not Authorization. Accept has no default
     * here, so the caller chooses the media type.
     */
    @POST("cmk/consolidate/member/v1/account")
    suspend fun mergeAccount(
        @Body mergeAccountRequest: MergeAccountRequest,
        @Header("x-api-key") authorizationString: String,
        @Header("Accept") accept: String,
        @Header("Cookie") cookie: String,
        @Header("x-friendly-name") headerFriendlyName: String = "mergeAccount",
        @Query("frn") queryFriendlyName: String = "mergeAccount",
    ): Response<MergeAccountResponseModel>

    /**
     * The declared result is a nullable Response, so callers must handle null as well as an
     * unsuccessful status. Accept also has no default here, unlike the consent calls where it
     * defaults to application/json.
     */
    @POST("client/experience/v2/load/{experienceId}")
    suspend fun i90Logout(
        @Path("experienceId") experienceIdPath: String,
        @Header("x-api-key") xApiKey: String,
        @Header("Accept") accept: String,
        @Header("Authorization") authorization: String,
        @Header("Cookie") cookie: String,
        @Header("x-experienceId") expId: String,
        @Body logoutRequest: LogoutRequestModel,
        @Header("x-route") xRoute: String = "account-rke-gke",
        @Header("x-clientId") xClientId: String = "core_access",
        @Header("x-friendly-name") headerFriendlyName: String = "i90Logout",
        @Query("frn") queryFriendlyName: String = "i90Logout"
    ): Response<LogoutResponseModel>?
}
