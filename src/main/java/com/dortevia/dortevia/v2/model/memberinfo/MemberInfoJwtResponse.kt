/*
 * Gson target for a member-info reply: statusCode and statusDescription are required constructor
 * arguments, while cacheContext, detail, tokenID, token and exp are nullable and default to null.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

data class MemberInfoJwtResponse(
    @SerializedName("statusCode")
    var statusCode: String,
    @SerializedName("statusDescription")
    var statusDescription: String,
    @SerializedName("cacheContext")
    var cacheContext: String? = null,
    @SerializedName("detail")
    var detail: Detail? = null,
    @SerializedName("tokenID")
    var tokenID: String? = null,
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("exp")
    var exp: String? = null
)
