/*
 * Forwards three one-time-password steps (generate, initiate, verify) to the injected repository
 * and passes each DataState value that repository flow produces on to the caller. Every method
 * returns a cold flow, so the repository is called only when a collector subscribes, and each new
 * collection makes a fresh call. The view model keeps no state between calls, so callers pass
 * every string and request object each time.
 */
package com.obvitro.android.sdk.mfacomponent.viewmodel

import androidx.lifecycle.ViewModel
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.I90OtpGenRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaRequest
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.validateOtpRequest.ValidateOtpRequest
import com.obvitro.android.sdk.mfacomponent.repository.MFAComponentRepository
import com.obvitro.android.sdk.mfacomponent.utils.DataState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import androidx.annotation.Keep

/**
 * Hilt builds this through the injected constructor, so callers get it from a Hilt view model
 * provider rather than constructing it.
 */
@HiltViewModel
@Keep
class MFAComponentViewModel @Inject constructor(private val mfaComponentRepository: MFAComponentRepository): ViewModel(){

    fun generateOtp(
        url: String,
        apiKey: String,
        xClientId: String,
        xperienceId: String,
        authorization: String,
        clientFingerprintId: String,
        i90OtpGenRequest: I90OtpGenRequest,
        xAcfSensorData: String
    ): Flow<DataState<*>>  = flow {
        // Values are re-emitted one by one in order, and any exception from the repository flow
        // reaches the collector unchanged.
        mfaComponentRepository.generateOtp(url, apiKey, xClientId, xperienceId, authorization, clientFingerprintId, i90OtpGenRequest, xAcfSensorData)
            .collect{
                emit(it)
            }
    }

    fun initiateMfa(
        url: String,
        apiKey: String,
        xClientId: String,
        xperienceId: String,
        authorization: String,
        clientFingerprintId: String,
        initiateMfaRequest: InitiateMfaRequest,
        xAcfSensorData: String
    ): Flow<DataState<*>>  = flow {
        mfaComponentRepository.initiateMfa(url, apiKey, xClientId, xperienceId, authorization, clientFingerprintId, initiateMfaRequest, xAcfSensorData)
            .collect{
                emit(it)
            }
    }

    fun verifyOtp(
        otpVerifyRequest: ValidateOtpRequest,
        url: String,
        apiKey: String,
        experienceId: String,
        clientFingerprintId: String,
        authorization: String,
        cookie: String,
        xAcfSensorData: String
    ): Flow<DataState<*>>  = flow {
        // Unlike the other two methods, the request object comes first here and a cookie string is
        // also passed, in the repository's own argument order.
        mfaComponentRepository.verifyOtp(otpVerifyRequest, url, apiKey, experienceId, clientFingerprintId, authorization, cookie, xAcfSensorData)
            .collect{
                emit(it)
            }
    }
}
