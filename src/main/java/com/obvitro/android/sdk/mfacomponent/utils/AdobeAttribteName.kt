/*
 * Lists the analytics context-data keys as enum constants. The string in attributeName is the
 * exact key put into tracking data, so renaming a constant changes nothing sent, but editing its
 * string does. Most keys carry a cvs. prefix, while MFA_ACTION uses the bare key action.
 */
package com.obvitro.android.sdk.mfacomponent.utils

/**
 * Enum All the ADOBE Attributes Names
 */
enum class AdobeAttribteName (val attributeName: String){
    MFA_PAGE_LOAD("cvs.pagedetail"),
    MFA_PAGE("cvs.page"),
    MFA_PAGE_TYPE("cvs.page_type"),
    MFA_PAGE_CATEGORY("cvs.pagecategory"),
    MFA_RX_AUTHENTICATION_METHOD("cvs.rxsecurityauthenticationmethod"),
    MFA_FLOW_NAME("cvs.flowname"),
    MFA_ACTION("action"),
    MFA_INTERACTION_DETAILS("cvs.interactiondetail"),
    MFA_INTERACTIONS("cvs.interactions"),
    MFA_AUTHENTICATION_SUCCESS("cvs.authenticationsuccess"),
    MFA_AUTHENTICATION_START("cvs.authenticationstart"),
    MFA_ENTRY_METHOD("cvs.entrymethod"),
    MFA_SCENARIO("cvs.scenario_name"),
    MFA_ENCRYPTION("cvs.ccencryptiontest"),
    MFA_SITE_ERROR("cvs.siteerror"),
    MFA_SITE_MESSAGE("cvs.sitemessage"),
    MFA_ERROR_CODE("cvs.errorcode")
}
