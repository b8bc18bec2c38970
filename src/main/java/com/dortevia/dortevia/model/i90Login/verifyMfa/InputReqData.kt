/*
 * Wraps one InputReq so Gson nests its fields under an inputReq key.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa

import com.google.gson.annotations.SerializedName

data class InputReqData(
    @SerializedName("inputReq")
    val inputReq: InputReq
)
