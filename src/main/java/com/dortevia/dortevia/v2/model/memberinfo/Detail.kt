/*
 * Gson-mapped member lookup wrapper holding a nullable multiple-plans flag and a nested
 * MemberInfo, both null when absent.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("hasMultiplePlans")
    var hasMultiplePlans: Boolean?=null,
    @SerializedName("memberInfo")
    var memberInfo: MemberInfo?=null
)
