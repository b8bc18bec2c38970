/*
 * Gson maps a JSON object's cardholderId and migrated keys onto these two properties, which
 * default to 0 and false.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

data class Family(
    @SerializedName("cardholderId")
    var cardholderId: Int = 0,

    @SerializedName("migrated")
    var migrated: Boolean = false
)
