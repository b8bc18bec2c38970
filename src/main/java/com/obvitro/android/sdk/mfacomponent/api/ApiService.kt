/*
 * A Retrofit interface describing the POST calls of a multi-factor flow: generating an OTP,
 * starting MFA, verifying an OTP, and a second way to generate one. Every method takes its full
 * target URL through @Url, so callers choose the endpoint on each call. Because the methods are
 * suspend functions returning Response<T>, an HTTP error status arrives as a response object
 * rather than an exception, and callers must check it before reading the body. Each call sends
 * User-agent and X-Acf-Sensor-Data headers.
 */
package com.obvitro.android.sdk.mfacomponent.api

import com.obvitro.android.sdk.mfacomponent.model.OtpGenRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.I90OtpGenRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess.OtpGenResponse
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaResponse
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest.ValidateOtpRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpResponse.ValidateOtpResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {
    @POST
    suspend fun generateOtp(
        @Header("x-api-key") apiKey: String,
        @Header("User-agent") userAgent: String,
        @Url url: String,
        @Body otpGenRequest: OtpGenRequest,
        @Header("X-Acf-Sensor-Data") xAcfSensorData: String
    ): Response<OtpGenResponse>

    /**
     * The Cookie header gets its value from the authorization parameter. Callers using named
     * arguments may leave out x-experienceId, x-api-key, Content-Type and x-route, and the
     * defaults are sent instead.
     */
    @POST
    suspend fun initiateMfa(
        @Header("x-clientId") xClientId: String,
        @Header("Cookie") authorization: String,
        @Header("x-client-fingerprint-id") xClientFpId: String,
        @Header("User-agent") userAgent: String,
        @Body initiateMfaRequest: InitiateMfaRequest,
        @Url url: String,
        @Header("x-experienceId") xExperienceId: String = "YOUR_MFA_EXPERIENCE_ID",
        @Header("x-api-key") xApiKey: String = "YOUR_API_KEY",
        @Header("Content-Type") contentType: String = "application/json",
        @Header("x-route") route: String = "account-rke-gke",
        @Header("X-Acf-Sensor-Data") xAcfSensorData: String,
    ): Response<InitiateMfaResponse>
    
    /**
     * Both an Authorization header and a Cookie header are sent here. Content-Type and x-route
     * have defaults, but experienceId has none, so the caller must always supply it.
     */
    @POST
    suspend fun verifyOtp(
        @Header("x-api-key") apiKey: String,
        @Header("User-agent") userAgent: String,
        @Url url: String,
        @Body otpVerifyRequest: ValidateOtpRequest,
        @Header("x-experienceId") experienceId: String,
        @Header("x-client-fingerprint-id") clientFingerprintId: String,
        @Header("Authorization") authorization: String,
        @Header("Cookie") cookie: String,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("x-route") route: String = "account-rke-gke",
        @Header("X-Acf-Sensor-Data") xAcfSensorData: String
    ): Response<ValidateOtpResponse>

    /**
     * This returns the same OtpGenResponse as generateOtp but posts an I90OtpGenRequest body. It
     * adds client-id, experience, fingerprint and Authorization headers, and the experience ID and
     * API key have their own defaults.
     */
    @POST
    suspend fun generateOtpI90(
        @Header("x-clientId") xClientId: String,
        @Header("x-experienceId") xExperienceId: String = "YOUR_OTP_EXPERIENCE_ID",
        @Header("x-api-key") xApiKey: String = "YOUR_API_KEY",
        @Header("Authorization") authorization: String,
        @Header("x-client-fingerprint-id") xClientFpId: String,
        @Header("User-agent") userAgent: String,
        @Body otpGenRequest: I90OtpGenRequest,
        @Url url: String,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("x-route") route: String = "account-rke-gke",
        @Header("X-Acf-Sensor-Data") xAcfSensorData: String
    ): Response<OtpGenResponse>
}
