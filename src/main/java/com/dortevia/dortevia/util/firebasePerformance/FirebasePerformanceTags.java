/*
 * Trace names passed to CvsPerformanceManagerUtil, which uses them as case-sensitive HashMap keys,
 * so constants with equal values share one running trace and values differing only in case are
 * separate traces. Interface fields are implicitly public static final. Most values carry an and_
 * prefix, and the constants fall into groups for consent, login and device enrollment, account and
 * member lookups, drug and product searches, shipping and ordering, and multi-factor
 * authentication.
 */
package com.dortevia.dortevia.util.firebasePerformance;

public interface FirebasePerformanceTags
{

	String AND_GET_CONSENT_INFO = "and_consent_info";
	String AND_UPDATE_CONSENT_INFO = "and_update_consent_info";
	String AND_LOGIN_ENROLL_DEVICE = "and_login_enroll_device";
	String AND_LOGIN_AUTHENTICATE_DEVICE = "and_login_authenticate_device";
	/**
	 * Path-shaped rather than and_-prefixed, yet the trace code treats it as an opaque name like
	 * every other value here.
	 */
	String AND_MERGE_ACCOUNT_SERVICE_TRACE_ID = "sit2www.pharmacy.example/api/pbm/consolidate/member/v1/account";
	String AND_LOGOUT_SERVICE_TRACE_ID = "and_logout_service";

	String AND_REQ_NEW_ID_CARD = "and_request_new_id_card";

	/**
	 * Mixed casing counts: and_token_Service and and_token_service would be separate map keys.
	 */
	String GUEST_AUTH_TOKEN_SERVICE="and_token_Service";
	String DOB_VALIDATE_USER_ID_SERVICE_TRACE_ID="and_dob_validateion";
	String CREATE_VALIDATE_USER_ID_SERVICE_TRACE_ID="and_create_password_validateion";
    String FBP_GET_BENEFICIARY_RX_ID_TRACE_ID = "and_getBeneficiaryFromRxID_service";
	String FBP_EXPIRE_TOKEN_SERVICE_TRACE_ID = "and_expireToken_service";
	String FBP_GOLD_STANDARD_GET_CONSUMER_INTERACTIONS_SERVICE_TRACE_ID = "and_getConsumerInteractions_service";
	String FBP_GOLD_STANDARD_GET_PRODUCT_DETAIL_SERVICE_TRACE_ID = "and_getProductDetail_service";
	String FBP_GOLD_STANDARD_SEARCH_FOR_PRODUCTS_SERVICE_TRACE_ID = "and_searchForProducts_service";
	String FBP_GOLD_STANDARD_GET_CONSUMER_SEVERITY_TRACE_ID = "and_getConsumerSeverityRankingDescriptions_service";
	String FBP_GOLD_STANDARD_SEARCH_DRUG_IDENTIFICATIONS_SERVICE_TRACE_ID = "and_callZalvaNiaService_service";
	String FBP_GET_MEMBER_INFO_BY_TOKEN_SERVICE_TRACE_ID = "and_getMemberInfoByToken_service";
	String FBP_GET_PZN_BY_ID_RESOURCE_TAG_SERVICE_TRACE_ID = "and_getPZNByIDandResourcetag_service";
	String FBP_GET_DASHBOARD_DATA_TRACE_ID = "and_getDashboardData_service";
	String FBP_VALIDATE_ADDRESS_TRACE_ID = "and_validateAddress_service";
	String FBP_GET_SHIPPING_PAYMENT_TRACE_ID = "and_getShippingAndPayment_service";
	String FBP_ADD_CREDIT_CARD_TRACE_ID = "and_addCreditCard_service";
	String FBP_PBM_ALTERNATE_MFA_V1_SERVICE_TRACE_ID="and_pbmalternateMFAV1_service";
	String FBP_REQUEST_MFAPIN_V1_SERVICE_TRACE_ID="and_requestMFAPinV1_service";
	String FBP_DEVICES_STATUS_CHECK_MFA_V1_SERVICE_TRACE_ID="and_devicesStatusCheckMFA_V1_service";
	String FBP_VERIFY_MFAPIN_V1_SERVICE_TRACE_ID="and_verifyMFAPinV1_service";
	String FBP_GET_REFILLS_V2_TRACE_ID = "and_getRefillsV2_service";
	String FBP_MULTIPLE_PLACE_ORDER_TRACE_ID = "and_multiplePlaceOrder_service";
	String FBP_GET_DELIVERY_DATE_RANGE_V1_TRACE_ID = "and_getDeliveryDateRangeV1_service";
	/**
	 * Differs from FBP_GET_PZN_BY_ID_RESOURCE_TAG_SERVICE_TRACE_ID in letter case and wording, so
	 * the two keep separate traces.
	 */
	String FBP_GET_PZN_BY_ID_RESOURCES_TAG_TRACE_ID = "and_getPZNByIdAndResourceTag_service";
	/**
	 * Same value as FBP_SEND_REQUEST_ID_MAIL_TRACE_ID, so starting either one stops and restarts a
	 * trace already running under the other.
	 */
	String FBP_GET_ID_DATA_TRACE_ID="and_getIDDataRequest_service";
	String FBP_SEND_REQUEST_ID_MAIL_TRACE_ID="and_getIDDataRequest_service";
	String FBP_MOBILE_APP_INFO_TRACE_ID = "and_mobileAppInfo_service";

    String AND_GET_PLAN_DETAILS_BY_ID = "and_get_plan_details_by_id";
	String FBP_LOGIN_VALIDATE_USER_ID_SERVICE_TRACE_ID = "and_validateUserID_service";
	String FBP_LOGIN_VALIDATE_ANSWERS_SERVICE_TRACE_ID = "and_validateAnswers_service";
	String FBP_LOGIN_AUTHENTICATE_MEMBER_SERVICE_TRACE_ID = "and_authenticateMember_service";
    String FBP_LOGIN_REFRESH_SESSION_SERVICE_TRACE_ID = "and_refreshSession_service";
	String FBP_LOGIN_REFRESH_TOKEN_SERVICE_TRACE_ID = "and_refreshToken_service";
    String FBP_TOUCH_ID_ENROLL_DEVICE_SERVICE_TRACE_ID = "and_enrollDevice_service";
    String FBP_TOUCH_ID_AUTHENTICATE_DEVICE_SERVICE_TRACE_ID = "and_authenticateDevice_service";
    String FBP_REGISTERED_MEMBER_DETAILS_SERVICE_TRACE_ID = "and_registeredMemberDetails_service";

    /**
     * Forgot-password traces, one per step of that flow.
     */
    String AND_FORGOT_PW_VALIDATE_USER = "and_forgot_pw_validate_user";
    String AND_FORGOT_PW_MFA_VERIFICATION = "and_forgot_pw_mfa_verification";
    String AND_FORGOT_PW_RESET_PASSWORD = "and_forgot_pw_reset_password";
    /**
     * Login flow traces for beneficiary lookup, MFA verification and JWT token retrieval.
     */
    String AND_LOGIN_BENEFICIARY_ID = "and_login_beneficiary_id";
    String AND_LOGIN_MFA_VERIFICATION = "and_login_mfa_verification";
    String AND_LOGIN_JWT_TOKEN = "and_login_jwt_token";
    String AND_DELETE_ACCOUNT = "and_delete_account";


    /*
	 * Api utils trace keys
	 */
	String I90_MANUAL_LOGIN_TRACE_ID = "and_load_auth_service";

}
