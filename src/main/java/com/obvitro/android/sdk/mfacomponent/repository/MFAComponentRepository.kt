/*
 * Wraps three MFA network calls, OTP generation, MFA initiation and OTP verification, as cold
 * flows of DataState. Each flow is built lazily, so nothing is sent until a collector starts, and
 * each collection makes a fresh request. A flow emits Loading, then a Success or an Error, and the
 * caller tells these apart. All three methods share getUserAgent for the user agent header and
 * pass their arguments straight to ApiService, so the repository keeps nothing between calls.
 */
package com.obvitro.android.sdk.mfacomponent.repository

import android.util.Log

import com.obvitro.android.sdk.mfacomponent.api.ApiService
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.I90OtpGenRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest.ValidateOtpRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpResponse.ValidateOtpResponse
import com.obvitro.android.sdk.mfacomponent.utils.DataState
import com.google.gson.GsonBuilder

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Holds only the injected ApiService and no mutable state, so one instance can serve several flows
 * at once.
 */
class MFAComponentRepository @Inject constructor(private val apiService: ApiService) {

    /**
     * Reads the JVM http.agent property on every call; when it is unset, the nullable cast and
     * toString() give the text "null" rather than throwing.
     */
    private fun getUserAgent(): String {
        return (System.getProperty("http.agent") as String?).toString()
    }

    fun generateOtp(
        url: String,
        apiKey: String,
        xClientId: String,
        xperienceId: String,
        authorization:String,
        clientFingerprintId:String,
        i90OtpGenRequest: I90OtpGenRequest,
        xAcfSensorData: String
    ): Flow<DataState<*>> = flow {
        // Loading goes out before the request, so a collector can show progress even when the call
        // fails at once.
        emit(DataState.Loading)
        try {
            val response = apiService.generateOtpI90(
                xClientId = xClientId,
                xExperienceId = xperienceId,
                xApiKey = apiKey,
                authorization= authorization,
                xClientFpId = clientFingerprintId,
                userAgent = getUserAgent(),
                otpGenRequest = i90OtpGenRequest,
                url = url,
                xAcfSensorData = xAcfSensorData
            )
            // isSuccessful covers HTTP codes 200 to 299, so a 401 or a 500, for example, takes the
            // error branch.
            if (response.isSuccessful) {
                emit(DataState.Success(response.body()))
            } else {
                // Log HTTP error details
                Log.e(
                    "MFARepo",
                    "generateOtp HTTP error: code=${response.code()}, message=${response.message()}, errorBody=${response.errorBody()?.string()}"
                )
                // Here Error wraps the response body, while the catch below wraps a
                // Result.failure, so collectors can receive two different payload types under
                // Error.
                emit(DataState.Error(response.body()))
            }
        } catch (e: Exception) {
            // Log exception details with full stack trace
            Log.e(
                "MFARepo",
                "generateOtp exception: ${e.javaClass.simpleName}: ${e.message}",
                e
            )
            // Thrown errors end up here, such as network failures during the call. The exception
            // is carried inside Result.failure so that the collector can get it back.
            emit(DataState.Error(Result.failure<Any>(e)))
        }
    }

    /** Initiates MFA at the given [url]. */
    fun initiateMfa(
        url: String,
        apiKey: String,
        xClientId: String,
        xperienceId: String,
        authorization: String,
        clientFingerprintId: String,
        initiateMfaRequest: InitiateMfaRequest,
        xAcfSensorData: String
    ): Flow<DataState<*>> = flow {
        emit(DataState.Loading)
        try {
            val response = apiService.initiateMfa(
                xClientId = xClientId,
                authorization = authorization,
                xClientFpId = clientFingerprintId,
                userAgent = getUserAgent(),
                initiateMfaRequest = initiateMfaRequest,
                url = url,
                xExperienceId = xperienceId,
                xApiKey = apiKey,
                xAcfSensorData = xAcfSensorData
            )
            if (response.isSuccessful) {
                emit(DataState.Success(response.body()))
            } else {
                Log.e(
                    "MFARepo",
                    "initiateMfa HTTP error: code=${response.code()}, message=${response.message()}, errorBody=${response.errorBody()?.string()}"
                )
                // This follows the same pattern as generateOtp: the HTTP error is only logged, and
                // Error wraps the response body.
                emit(DataState.Error(response.body()))
            }
        } catch (e: Exception) {
            Log.e(
                "MFARepo",
                "initiateMfa exception: ${e.javaClass.simpleName}: ${e.message}",
                e
            )
            emit(DataState.Error(Result.failure<Any>(e)))
        }
    }

    fun verifyOtp(
        otpVerifyRequest: ValidateOtpRequest,
        url: String,
        apiKey: String,
        experienceId: String,
        clientFingerprintId:String,
        authorization: String,
        cookie: String,
        xAcfSensorData: String
    ): Flow<DataState<*>> = flow {
        emit(DataState.Loading)
        try {
        val response = apiService.verifyOtp(
            apiKey = apiKey,
            userAgent = getUserAgent(),
            url = url,
            otpVerifyRequest = otpVerifyRequest,
            experienceId = experienceId,
            clientFingerprintId = clientFingerprintId,
            authorization= authorization,
            cookie = cookie,
            xAcfSensorData = xAcfSensorData
        )
            if(response.isSuccessful) {
                emit(DataState.Success(response.body()))
            } else {
                // A new Gson instance is built for each failed verification and is used only to
                // parse the error body.
                val gson = GsonBuilder().create()
                // The error body is read as a ValidateOtpResponse, so the Error carries the
                // server's status code and description. If there is no error body, fromJson gets
                // null and returns null.
                val result = gson.fromJson(response.errorBody()?.string(), ValidateOtpResponse::class.java)
                emit(DataState.Error(result))
            }
        } catch (e: Exception){
            // Every exception raised inside the try ends up here, including a JSON syntax error
            // from the parse above. For example, a malformed error body yields an Error with
            // statusCode 9999 and source Capability instead of the server's own response.
            emit(DataState.Error(ValidateOtpResponse(statusCode = "9999", statusDescription = "Exception",
                source = "Capability")))
        }
    }
}
