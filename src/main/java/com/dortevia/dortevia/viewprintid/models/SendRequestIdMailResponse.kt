/*
 * Middle layer of the reply, carrying just the header object.
 */
package com.dortevia.dortevia.viewprintid.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SendRequestIdMailResponse(
    @SerializedName(value = "header")
    var header: Header
)
