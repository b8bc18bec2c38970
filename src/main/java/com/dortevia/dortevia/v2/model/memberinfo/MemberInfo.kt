/*
 * Holds one member's account, coverage and registration data as read from JSON with Gson, one
 * property per JSON key. Gson fills the flat fields directly. It builds the eligibility, family,
 * addresses, internalParams and clientPlanGroup objects through their own types, leaving each null
 * when its key is absent. Every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor that Gson can call. Any key missing from the payload then keeps its default: null
 * for strings and nested objects, 0 or 0L for numbers, false for flags. No state is shared and no
 * call order is required; instances are plain mutable values.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

data class MemberInfo(@SerializedName("eisName")
                      var eisName:String? = null,

                      @SerializedName("internalID")
                      var internalID: Int = 0,

                      @SerializedName("linkedInternalID")
                      var linkedInternalID:Int = 0,

                      @SerializedName("benefactorClientInternalID")
                      var benefactorClientInternalID: Int = 0,

                      @SerializedName("cardholderInternalID")
                      var cardholderInternalID:Int = 0,

                      @SerializedName("carrierID")
                      var carrierID:String? = null,

                      @SerializedName("accountID")
                      var accountID:String? = null,

                      @SerializedName("groupID")
                      var groupID:String? = null,

                      @SerializedName("externalID")
                      var externalID:String? = null,

                      @SerializedName("personCode")
                      var personCode:String? = null,

                      @SerializedName("gender")
                      var gender:String? = null,

                      @SerializedName("dateOfBirth")
                      var dateOfBirth:Long = 0L,

                      @SerializedName("coverageEffectiveDate")
                      var coverageEffectiveDate: Long = 0L,

                      @SerializedName("coverageTerminationDate")
                      var coverageTerminationDate: Long = 0L,

                      @SerializedName("clientId")
                      var clientId: Int = 0,

                      @SerializedName("accountBalance")
                      var accountBalance:Int = 0,

                      @SerializedName("firstName")
                      var firstName: String? = null,

                      @SerializedName("middleName")
                      var middleName:String? = null,

                      @SerializedName("lastName")
                      var lastName: String? = null,

                      @SerializedName("relationShipCode")
                      var relationShipCode: String? = null,

                      @SerializedName("medBEligible")
                      var medBEligible: Boolean = false,

                      @SerializedName("eligibility")
                      var eligibility: Eligibility? = null,

                      @SerializedName("family")
                      var family: Family? = null,

                      @SerializedName("addresses")
                      var addresses: Addresses? = null,

                      @SerializedName("internalParams")
                      var internalParams: InternalParams? = null,

                      @SerializedName("primary")
                      var primary: Boolean = false,

                      @SerializedName("aetnaClient")
                      var aetnaClient: Boolean = false,

                      @SerializedName("qlMail")
                      var qlMail: Boolean = false,

                      @SerializedName("registered")
                      var registered: Boolean = false,

                      @SerializedName("medicare")
                      var medicare: Boolean = false,

                      @SerializedName("clientCode")
                      var clientCode: String? = null,

                      @SerializedName("clientName")
                      var clientName: String? = null,

                      @SerializedName("userRegistered")
                      var userRegistered: String? = null,

                      @SerializedName("userNotRegisteredStatusCode")
                      var userNotRegisteredStatusCode: String? = null,

                      @SerializedName("userNotRegisteredStatusDescription")
                      var userNotRegisteredStatusDescription: String? = null,

                      @SerializedName("guestRefillOptedOut")
                      var guestRefillOptedOut: Boolean = false,

                      @SerializedName("underAgeMinor")
                      var underAgeMinor: Boolean = false,

                      @SerializedName("registrationOptedOut")
                      var registrationOptedOut:Boolean = false,

                      @SerializedName("stCob")
                      var stCob:Boolean = false,

                      @SerializedName("extranetUsr")
                      var extranetUsr: Boolean = false,

                      @SerializedName("lastLoginTimestamp")
                      var lastLoginTimestamp: Long = 0L,

                      @SerializedName("providerClientId")
                      var providerClientId: Int = 0,

                      @SerializedName("clientPlanGroup")
                      var clientPlanGroup: ClientPlanGroup? = null,

                      @SerializedName("planStartDate")
                      var planStartDate: Long = 0L,

                      @SerializedName("lockedOut")
                      var lockedOut: Boolean = false,

                      @SerializedName("hideIneligibleDependent")
                      var hideIneligibleDependent: Boolean = false,

                      @SerializedName("nceCode")
                      var nceCode: Int = 0,

                      @SerializedName("compoundNetwork")
                      var compoundNetwork: Boolean = false,

                      @SerializedName("isFuturePlan")
                      var isFuturePlan: String = "false",

                      @SerializedName("guestFlowIndicator")
                      var guestFlowIndicator:Boolean = false)
