/*
 * Gson maps the JSON personalizationId key here; the property defaults to 0.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

data class InternalParams(
    @SerializedName("personalizationId")
    var personalizationId: Int = 0
)
