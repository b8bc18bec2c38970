/*
 * Gson-mapped client plan group record; since every parameter has a default, absent JSON keys
 * leave cpgID at 0 and each code null.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

data class ClientPlanGroup(
    @SerializedName("cpgID")
    var cpgID: Int = 0,
    @SerializedName("cpgPlanCode")
    var cpgPlanCode: String?=null,
    @SerializedName("cpgPlanExtensionCode")
    var cpgPlanExtensionCode: String?=null,
    @SerializedName("cpgGroupCode")
    var cpgGroupCode: String?=null,
    @SerializedName("cpgGroupExtensionCode")
    var cpgGroupExtensionCode: String?=null,
    @SerializedName("billingReportingCode")
    var billingReportingCode: String?=null
)
