/*
 * Wraps the data object inside the response detail; Gson leaves it null when the JSON omits that
 * key.
 */
package com.dortevia.dortevia.model.dornevio.getcontent

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Detail(
    @SerializedName("data")
    var data: Data?
)
