/*
 * Gson reads the JSON data key into the property named response.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa.response

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("data")
    val response: Response
)
