package com.obvitro.android.sdk.cvssdk.network

/**
 * The failure carried by a failed [CvsSdkBaseRepository.invokeApi] result: the HTTP status code,
 * its message and the raw error body (JSON), which callers parse into their own error model.
 */
class CvsSdkRetrofitThrowable(
    val errorCode: Int,
    val errorMessage: String,
    val errorBodyJsonString: String?
) : Throwable("$errorCode $errorMessage")
