/*
 * Holds four String fields that Gson writes under each SerializedName key; InputReqData nests it
 * under inputReq.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa

import com.google.gson.annotations.SerializedName

data class InputReq(
    @SerializedName("authCode")
    val authCode: String,
    @SerializedName("flowName")
    val flowName: String,
    @SerializedName("grantType")
    val grantType: String,
    @SerializedName("lob")
    val lob: String
)
