package com.dortevia.dortevia.model.i90Login.verifyMfa

import com.google.gson.annotations.SerializedName

/**
 * Body of the verify-MFA experience call: the request data wrapped once more.
 */
data class VerifyMFARequestModel(
    @SerializedName("data")
    val requestData: InputReqData
)
