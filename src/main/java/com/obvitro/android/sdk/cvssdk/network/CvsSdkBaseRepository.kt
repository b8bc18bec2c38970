/*
 * Shared helper that lets repositories turn a Retrofit call into a Kotlin Result without checking
 * status codes themselves.
 */
package com.obvitro.android.sdk.cvssdk.network

import retrofit2.Response

/**
 * Base of the repositories over the experience API: runs one Retrofit call and turns its response
 * into a [Result], the body on success, a [CvsSdkRetrofitThrowable] otherwise. Exceptions thrown by
 * the call (I/O, parsing) reach the caller unchanged.
 */
open class CvsSdkBaseRepository {

    suspend fun <T> invokeApi(call: suspend () -> Response<T>?): Result<T> {
        // A call that yields no response at all becomes a failure with code -1.
        val response = call()
            ?: return Result.failure(CvsSdkRetrofitThrowable(-1, "No response", null))
        // isSuccessful means a 2xx status. Any other status fails with its code, its message and
        // the error body read once as text.
        return if (response.isSuccessful) {
            @Suppress("UNCHECKED_CAST")
            Result.success(response.body() as T)
        } else {
            Result.failure(
                CvsSdkRetrofitThrowable(response.code(), response.message(), response.errorBody()?.string())
            )
        }
    }
}
