/*
 * Holds the string values reported to analytics, with the exact text kept in attributeValue. Most
 * values are pipe-separated paths: a screen path names the screen, and an action path adds the
 * control or event. Branded page names put a brand segment and mapp in front of the sec eng path.
 * So each screen appears as one unprefixed DETAILS value plus one value per brand: pbm for the
 * DORTEVIA constants, cvssp for SPECIALITY, and cvs for CVS or the plain name.
 */
package com.obvitro.android.sdk.mfacomponent.utils

/**
 * Enum All the ADOBE Attributes Values
 */
enum class AttributeValue (val attributeValue: String){
    /**
     * OTP screen group: the unprefixed details path comes first, then the three branded page names
     * built from it by adding a brand and mapp, then the page type.
     */
    MFA_OTP_PAGE_DETAILS("sec eng|enter the code we sent"),
    MFA_OTP_PAGE_SPECIALITY("cvssp|mapp|sec eng|enter the code we sent"),
    MFA_OTP_PAGE_DORTEVIA("pbm|mapp|sec eng|enter the code we sent"),
    MFA_OTP_PAGE("cvs|mapp|sec eng|enter the code we sent"),
    MFA_OTP_PAGE_TYPE("mfa"),
    /**
     * The confirm action and its interaction-details value hold identical text, as do the resend
     * pair below, so either constant yields the same string.
     */
    MFA_OTP_CONFIRM_ACTION("sec eng|enter the code we sent|confirm the code button"),
    MFA_OTP_CONFIRM_INTERACTION_DETAILS("sec eng|enter the code we sent|confirm the code button"),
    /**
     * Sent as the string "1", not a number, since every value in this enum is a String.
     */
    MFA_OTP_INTERACTIONS("1"),
    MFA_OTP_RESEND_ACTION("sec eng|enter the code we sent|request new code"),
    MFA_OTP_RESEND_INTERACTION_DETAILS("sec eng|enter the code we sent|request new code"),
    /**
     * Error actions end in an error segment where other actions name a control.
     */
    MFA_OTP_ERROR_ACTION("sec eng|enter the code we sent|error"),
    /**
     * These two are single lowercase tokens with no pipe segments, unlike the screen and action
     * paths around them.
     */
    MFA_ENTRY_VALUE("password_reset"),
    MFA_ENTRY_VALUE_LOGIN("login"),
    /**
     * Confirm-method screen group, with the same details-then-brand layout as the OTP group,
     * followed by its send-code and error actions.
     */
    MFA_CONFIRM_PAGE_DETAILS("sec eng|just need to confirm its you"),
    MFA_CONFIRM_PAGE_DORTEVIA("pbm|mapp|sec eng|just need to confirm its you"),
    MFA_CONFIRM_PAGE_SPECIALITY("cvssp|mapp|sec eng|just need to confirm its you"),
    MFA_CONFIRM_PAGE_CVS("cvs|mapp|sec eng|just need to confirm its you"),
    MFA_CONFIRM_SEND_CODE_ACTION("sec eng|just need to confirm its you|send the code button"),
    MFA_CONFIRM_SEND_CODE_ERROR_ACTION("sec eng|just need to confirm its you|error"),
    /**
     * Trust-device screen group, again with an unprefixed details path followed by the three
     * branded page names.
     */
    MFA_TRUST_PAGE_DETAILS("sec eng|should we trust the device"),
    MFA_TRUST_PAGE_DORTEVIA("pbm|mapp|sec eng|should we trust the device"),
    MFA_TRUST_PAGE_SPECIALITY("cvssp|mapp|sec eng|should we trust the device"),
    MFA_TRUST_PAGE_CVS("cvs|mapp|sec eng|should we trust the device"),
    /**
     * These button actions keep the capital C in Confirm, and Kotlin string comparison of these
     * values is case-sensitive.
     */
    MFA_CONFIRM_BUTTON_TRUST_ACTION("sec eng|should we trust the device|Confirm|trust device"),
    MFA_CONFIRM_BUTTON_DONT_TRUST_ACTION("sec eng|should we trust the device|Confirm|do not trust device"),
    /**
     * Session modal details add the modal name as a final segment to the screen path of the page
     * the modal appears over.
     */
    MFA_SESSION_EXPIRED_MODAL_OTP_PAGE_DETAILS("sec eng|enter the code we sent|your session has expired modal"),
    MFA_SESSION_EXPIRED_MODAL_CONSENT_PAGE_DETAILS("sec eng|should we trust the device|your session has expired modal"),
    MFA_SESSION_EXPIRED_MODAL_CONFIRM_PAGE_DETAILS("sec eng|just need to confirm you|your session has expired modal"),
    /**
     * The encryption test values start with the cvs and mapp segments and have no sec eng segment.
     */
    MFA_ENCRYPTION_TRACK_STATE("cvs|mapp|cc encryption test trackstate"),
    MFA_ENCRYPTION_TRACK_ACTION("cvs|mapp|cc encryption test trackaction"),
    MFA_SESSION_WILL_SOON_EXPIRE_MODAL_OTP_PAGE_DETAILS("sec eng|enter the code we sent|your session will soon expire modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_MODAL_CONSENT_PAGE_DETAILS("sec eng|should we trust the device|your session will soon expire modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_MODAL_CONFIRM_PAGE_DETAILS("sec eng|just need to confirm you|your session will soon expire modal"),
    /**
     * Branded session modal page names, three per brand (one each for the OTP, confirm and consent
     * screens), each prefixing the screen-plus-modal path used by a details value above.
     */
    MFA_SESSION_EXPIRED_OTP_MODAL_PAGE_DORTEVIA("pbm|mapp|sec eng|enter the code we sent|your session has expired modal"),
    MFA_SESSION_EXPIRED_CONFIRM_MODAL_PAGE_DORTEVIA("pbm|mapp|sec eng|just need to confirm you|your session has expired modal"),
    MFA_SESSION_EXPIRED_CONSENT_MODAL_PAGE_DORTEVIA("pbm|mapp|sec eng|should we trust the device|your session has expired modal"),
    MFA_SESSION_EXPIRED_OTP_MODAL_PAGE_SPECIALITY("cvssp|mapp|sec eng|enter the code we sent|your session has expired modal"),
    MFA_SESSION_EXPIRED_CONFIRM_MODAL_PAGE_SPECIALITY("cvssp|mapp|sec eng|just need to confirm you|your session has expired modal"),
    MFA_SESSION_EXPIRED_CONSENT_MODAL_PAGE_SPECIALITY("cvssp|mapp|sec eng|should we trust the device|your session has expired modal"),
    MFA_SESSION_EXPIRED_OTP_MODAL_PAGE_CVS("cvs|mapp|sec eng|enter the code we sent|your session has expired modal"),
    MFA_SESSION_EXPIRED_CONFIRM_MODAL_PAGE_CVS("cvs|mapp|sec eng|just need to confirm you|your session has expired modal"),
    MFA_SESSION_EXPIRED_CONSENT_MODAL_PAGE_CVS("cvs|mapp|sec eng|should we trust the device|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_OTP_MODAL_PAGE_DORTEVIA("pbm|mapp|sec eng|enter the code we sent|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_CONFIRM_MODAL_PAGE_DORTEVIA("pbm|mapp|sec eng|just need to confirm you|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_CONSENT_MODAL_PAGE_DORTEVIA("pbm|mapp|sec eng|should we trust the device|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_OTP_MODAL_PAGE_SPECIALITY("cvssp|mapp|sec eng|enter the code we sent|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_CONFIRM_MODAL_PAGE_SPECIALITY("cvssp|mapp|sec eng|just need to confirm you|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_CONSENT_MODAL_PAGE_SPECIALITY("cvssp|mapp|sec eng|should we trust the device|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_OTP_MODAL_PAGE_CVS("cvs|mapp|sec eng|enter the code we sent|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_CONFIRM_MODAL_PAGE_CVS("cvs|mapp|sec eng|just need to confirm you|your session has expired modal"),
    MFA_SESSION_WILL_SOON_EXPIRE_CONSENT_MODAL_PAGE_CVS("cvs|mapp|sec eng|should we trust the device|your session has expired modal"),
    /**
     * Modal button actions name the still there modal and then the button: start over here, and
     * continue in the next three.
     */
    MFA_SESSION_EXPIRED_MODAL_OTP_ACTION("sec eng|enter the code we sent|still there modal|start over button"),
    MFA_SESSION_EXPIRED_MODAL_CONSENT_ACTION("sec eng|should we trust the device|still there modal|start over button"),
    MFA_SESSION_EXPIRED_MODAL_CONFIRM_ACTION("sec eng|just need to confirm its you|still there modal|start over button"),
    MFA_SESSION_WILL_EXPIRE_SOON_MODAL_OTP_ACTION("sec eng|enter the code we sent|still there modal|continue button"),
    MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONSENT_ACTION("sec eng|should we trust the device|still there modal|continue button"),
    MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONFIRM_ACTION("sec eng|just need to confirm its you|still there modal|continue button"),
    /**
     * No-code-requests modal: a details path, three branded page names, then the ok button action.
     */
    MFA_NO_CODE_REQUEST_MODAL_PAGE_DETAIL("sec eng|you have no code requests left"),
    MFA_NO_CODE_REQUEST_MODAL_PAGE_DORTEVIA("pbm|mapp|sec eng|you have no code requests left"),
    MFA_NO_CODE_REQUEST_MODAL_PAGE_SPECIALITY("cvssp|mapp|sec eng|you have no code requests left"),
    MFA_NO_CODE_REQUEST_MODAL_PAGE_CVS("cvs|mapp|sec eng|you have no code requests left"),
    MFA_NO_CODE_REQUEST_MODAL_OK_ACTION("sec eng|you have no code requests left|ok button"),
    /**
     * Problems-connecting modal values: details first, then branded page names for the DORTEVIA
     * and SPECIALITY brands, then the try connecting again actions.
     */
    MFA_PROBLEMS_CONNECTING_MODAL_ENTER_CODE_PAGE_DETAILS("sec eng|enter the code we sent|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_TRUST_DEVICE_PAGE_DETAILS("sec eng|should we trust the device|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_CONFIRM_METHOD_PAGE_DETAILS("sec eng|just need to confirm its you|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_ENTER_CODE_PAGE_DORTEVIA("pbm|mapp|enter the code we sent|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_TRUST_DEVICE_PAGE_DORTEVIA("pbm|mapp|should we trust the device|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_CONFIRM_METHOD_PAGE_DORTEVIA("pbm|mapp|just need to confirm its you|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_ENTER_CODE_PAGE_SPECIALITY("cvssp|mapp|enter the code we sent|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_TRUST_DEVICE_PAGE_SPECIALITY("cvssp|mapp|should we trust the device|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_CONFIRM_METHOD_PAGE_SPECIALITY("cvssp|mapp|just need to confirm its you|problems connecting modal"),
    MFA_PROBLEMS_CONNECTING_MODAL_TRY_AGAIN_ENTER_CODE_PAGE_ACTION("sec eng|enter the code we sent|problems connecting modal|try connecting again"),
    MFA_PROBLEMS_CONNECTING_MODAL_TRY_AGAIN_TRUST_DEVICE_PAGE_ACTION("sec eng|should we trust the device|problems connecting modal|try connecting again"),
    MFA_PROBLEMS_CONNECTING_MODAL_TRY_AGAIN_CONFIRM_METHOD_PAGE_ACTION("sec eng|just need to confirm its you|problems connecting modal|try connecting again"),
    /**
     * The we cant connect you modal repeats the problems-connecting layout and ends with an ok
     * button action for each of the three screens.
     */
    MFA_CANT_CONNECT_YOU_ENTER_CODE_PAGE_DETAILS("sec eng|enter the code we sent|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_TRUST_DEVICE_PAGE_DETAILS("sec eng|should we trust the device|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_CONFIRM_METHOD_PAGE_DETAILS("sec eng|just need to confirm its you|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_ENTER_CODE_PAGE_DORTEVIA("pbm|mapp|enter the code we sent|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_TRUST_DEVICE_PAGE_DORTEVIA("pbm|mapp|should we trust the device|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_CONFIRM_METHOD_PAGE_DORTEVIA("pbm|mapp|just need to confirm its you|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_ENTER_CODE_PAGE_SPECIALITY("cvssp|mapp|enter the code we sent|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_TRUST_DEVICE_PAGE_SPECIALITY("cvssp|mapp|should we trust the device|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_CONFIRM_METHOD_PAGE_SPECIALITY("cvssp|mapp|just need to confirm its you|we cant connect you modal"),
    MFA_CANT_CONNECT_YOU_ENTER_CODE_OK_ACTION("sec eng|enter the code we sent|we cant connect you modal|ok button"),
    MFA_CANT_CONNECT_YOU_TRUST_DEVICE_OK_ACTION("sec eng|should we trust the device|we cant connect you modal|ok button"),
    MFA_CANT_CONNECT_YOU_CONFIRM_METHOD_OK_ACTION("sec eng|just need to confirm its you|we cant connect you modal|ok button"),
    /**
     * A short action path made of only the sec eng segment and the event name.
     */
    MFA_OTP_AUTHENTICATION_ACTION("sec eng|authentication success")
}
