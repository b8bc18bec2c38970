/*
 * Wraps a nullable, mutable Response, so readers must handle its absence.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class Data(

    @SerializedName("response")
    var response: Response?
)
