/*
 * Maps each analytics constant to one fixed tracking string, stored by the private constructor
 * when the enum class initialises. Callers pick a constant and read its string through any of the
 * four accessors at the bottom, which all return the same field, so the choice of accessor changes
 * nothing. Many screens come as a pair: a full pipe-separated path with a shared prefix, and a
 * shorter detail string equal to its last segment. Error screens add a trailing |error segment. A
 * few entries are templates with %s placeholders that must be filled in order before the string is
 * sent.
 */
package analytics;

/**
 * Enum.valueOf and name() work on constant names, not on tracking strings. Several constants share
 * one string (for example "1" sits under FORM_START_1, LOGIN_SUCCESS and others), so a tracking
 * string cannot be traced back to a single constant. Renaming a constant leaves the sent data
 * unchanged, while editing a string changes it for every caller of that constant.
 */
public enum AnalyticsTag {
    /**
     * The last segment of this path equals the detail value "home" held further down, so the two
     * must be edited together to stay consistent.
     */
    CVS_HOME_PAGE("pbm|mapp|home"),
    /**
     * The login states are strings ("true", "false", "partial" and the two not-logged-in variants
     * below), not booleans. Any consumer comparing them must use these exact texts, and the
     * five-way state does not fit a Java boolean.
     */
    CVS_LOGIN_STATE("true"),
    /**
     * This and the next value join two facets with a pipe: the logged-out state and whether the
     * user chose to be remembered.
     */
    CVS_LOGIN_STATE_REMEMBERED("notloggedin|remembered"),
    CVS_LOGIN_STATE_NOT_REMEMBERED("notloggedin|notremembered"),
    /**
     * These two detail strings form a pair picked by the checkbox state, and the two submit and
     * uncheck paths that follow mirror them.
     */
    CVS_REMEMBER_PAGE_DETAILS_CHECkED("sign in remember me enabled"),
    CVS_REMEMBER_PAGE_DETAILS_UNCHECKED("sign in remember me disabled"),
    CVS_REMEMBER_ME_DETAIL_CHECK("pbm|mapp|remember me submit"),
    CVS_REMEMBER_ME_DETAIL_UNCHECK("pbm|mapp|remember me uncheck"),
    /**
     * This click value is the very same string as the value two entries below, so the sent data
     * alone cannot show which of the two constants produced it.
     */
    CVS_HEALTH_FORGOT_USERNAME_CLICK("cmk|mapp|loginpage|forgot username"),
    CVS_HEALTH_FORGOT_USERNAME_SUCCESS_CLICK("cmk|mapp|loginpage|forgot username success ok"),
    CVS_FORGOT_USERNAME_VALUE("cmk|mapp|loginpage|forgot username"),
    /**
     * This differs from the login-page variant only in its third segment, which uses an
     * underscore. It is identical to the forgot-username action string in the forgot-password
     * block near the end.
     */
    CVS_FORGOT_PASSWORD_USERNAME_VALUE("cmk|mapp|forgot_password|forgot username"),
    CVS_FORGOT_USERNAME_SUCCESS_VALUE("cmk|mapp|loginpage|forgot username success"),
    /**
     * The logged-out value is the text "false", paired with the text "true" above; neither is a
     * Java boolean.
     */
    CVS_NOT_LOGIN_STATE("false"),
    CVS_PARTIAL_LOGIN_STATE("partial"),
    /**
     * The two registration status values are free-text labels, not pipe paths, so splitting them
     * on | yields the whole string.
     */
    CVS_REGISTRATION_STATE("Rx Registered"),
    CVS_UN_REGISTRATION_STATE("Rx Registration status unknown"),
    /**
     * The platform value equals the second segment of every pipe path in the enum that carries the
     * shared prefix.
     */
    CVS_PLATFORM("mapp"),
    CVS_HOME_PAGE_DETAIL("home"),
    /**
     * FORM_START_1 and the next constant both hold the text "1", which is a string and not a
     * number. It matches LOGIN_SUCCESS and the order-submit and interaction counters further down.
     */
    FORM_START_1("1"),
    CVS_ONE("1"),
    FORM_NAME_SIGN_IN("sign in form"),
    LOGIN_METHOD_STANDARD("standard sign in"),
    SIGNIN_PAGE_DETAIL("sign in start"),
    CVS_SIGN_IN_PAGE("pbm|mapp|sign in"),
    CVS_SIGN_IN_PAGE_DETAIL("sign in"),
    CVS_SIGN_SUCCESS("sign in success"),
    /**
     * LOGIN_ATTEMPTS carries a leading plus sign as text. Integer.parseInt accepts that sign and
     * would turn "+1" into 1, but the constant itself is only ever the string.
     */
    LOGIN_ATTEMPTS("+1"),
    SIGN_IN_PAGE_DETAIL_COMPLETED("sign in completed"),
    LOGIN_SUCCESS("1"),
    /**
     * This pair of user-type labels is plain text. The next constant is the alternative picked for
     * the other user type.
     */
    ICE_USER("Ice users"),
    NON_ICE_USER("Non Ice Users"),
    /**
     * The error page path is the sign-in path plus "|error", and the detail below is the sign-in
     * detail plus the same suffix.
     */
    CVS_SIGN_IN_PAGE_ERROR("pbm|mapp|sign in|error"),
    CVS_SIGN_IN_PAGE_DETAIL_ERROR("sign in|error"),
    /**
     * The easy refill and lean refill section paths differ only in their third segment. This page
     * path adds " scan" to the easy refill section value.
     */
    CVS_EASY_REFILL("pbm|mapp|easy refill scan"),
    CVS_EASY_REFILL_PAGE_SECTION("pbm|mapp|easy refill"),
    CVS_LEAN_REFILL_PAGE_SECTION("pbm|mapp|lean refill"),
    CVS_EASY_REFILL_DETAIL("easy refill scan"),
    CVS_EASY_REFILL_SCAN_HELP("pbm|mapp|how scan to refill works"),
    /**
     * Despite its name, this constant's path ends in "lean refill scan". Its matching detail
     * string is held by the constant whose value is "lean refill scan" further on.
     */
    CVS_EASY_REFILL_SCAN("pbm|mapp|lean refill scan"),
    CVS_LEAN_REFILL_REVIEW_ORDER_PAGE("pbm|mapp|lean refill review order"),
    CVS_LEAN_REFILL_EDIT_SEND_ADDRESS("pbm|mapp|lean refill edit send my rx"),
    CVS_LEAN_REFILL_EDIT_DELIVER_BY("pbm|mapp|lean refill edit deliver by"),
    CVS_LEAN_REFILL_EDIT_PAYMENT("pbm|mapp|lean refill edit payment method"),
    /**
     * The lean refill screens follow the path and detail pairing, and this error path appends
     * |error just as the detail error value below does.
     */
    CVS_LEAN_REFILL_ERROR("pbm|mapp|lean refill|error"),
    CVS_LEAN_REFILL_ORDER_CONFIRMATION_PAGE("pbm|mapp|lean refill order confirmation"),
    CVS_LEAN_REFILL_MANUAL_PAGE("pbm|mapp|lean refill manual"),
    CVS_LEAN_REFILL_DOB_PAGE("pbm|mapp|lean refill date of birth"),
    CVS_EASY_REFILL_SCAN_DETAIL("lean refill scan"),
    CVS_LEAN_REFILL_REVIEW_ORDER_DETAIL("lean refill review order"),
    CVS_LEAN_REFILL_EDIT_ADDRESS_DETAIL("lean refill edit send my rx"),
    CVS_LEAN_REFILL_EDIT_PAYMENT_DETAIL("lean refill edit payment method"),
    CVS_LEAN_REFILL_EDIT_DELIVER_BY_DETAIL("lean refill edit deliver by"),
    CVS_LEAN_REFILL_ERROR_DETAIL("lean refill|error"),
    CVS_LEAN_REFILL_CONFIRMATION_PAGE_DETAIL("lean refill order confirmation"),
    CVS_LEAN_REFILL_DOB_DETAIL("lean refill date of birth"),
    CVS_LEAN_REFILL_MANUAL_DETAIL("lean refill manual"),
    CVS_EASY_REFILL_SCAN_HELP_DETAIL("how scan to refill works"),
    /**
     * The page category holds only the section name "lean refill", without the shared prefix.
     */
    CVS_EASY_REFILL_PAGE_CATEGORY("lean refill"),
    CVS_EASY_REFILL_ERROR("pbm|mapp|easy refill|error"),
    CVS_EASY_REFILL_DETAIL_ERROR("easy refill|error"),
    /**
     * The event name here is repeated exactly by the add-to-cart events constant in the order
     * block, so the two send identical text.
     */
    CVS_EASY_REFILL_EVENTS_DETAILS("event33"),
    /**
     * This template has three %s placeholders filled in order. With String.format and the
     * arguments a, b, c it becomes ";a;;;event33=1;eVar96=b|eVar64=lean refill c". Passing fewer
     * than three arguments makes String.format throw MissingFormatArgumentException, and any extra
     * arguments are ignored.
     */
    CVS_EASY_REFILL_PRODUCTS_FOR_REVISION(";%s;;;event33=1;eVar96=%s|eVar64=lean refill %s"),
    /**
     * The terms page value and the section value on the next line are identical, so either
     * constant sends the same text.
     */
    CVS_TERMS_PRIVACY("pbm|mapp|terms and privacy"),
    CVS_TERMS_PRIVACY_SECTION("pbm|mapp|terms and privacy"),
    CVS_TERMS_PRIVACY_DETAIL("terms and privacy"),
    /**
     * The drug interaction page and section values are identical too. The scan, search and results
     * entries that follow each pair a full path with a detail string.
     */
    CVS_CHECK_DRUG_INTERACTION("pbm|mapp|check drug interactions"),
    CVS_CHECK_DRUG_INTERACTION_SECTION("pbm|mapp|check drug interactions"),
    CVS_CHECK_DRUG_INTERACTION_DETAIL("check drug interactions"),
    CVS_CHECK_DRUG_INTERACTION_SCAN_DETAIL("check drug interactions scan"),
    CVS_CHECK_DRUG_INTERACTION_SCAN("pbm|mapp|check drug interactions scan"),
    CVS_CHECK_DRUG_INTERACTION_SEARCH("pbm|mapp|check drug interactions search"),
    /**
     * This internal search marker is sentence-case free text. The manual and scan values after it
     * give the search mode, and the scan one equals the scan detail string above.
     */
    CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH("Performed Internal search"),
    CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_MANUAL("check drug interactions manual"),
    CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_SCAN("check drug interactions scan"),
    CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_DETAIL("check drug interactions search"),
    CVS_CHECK_DRUG_INTERACTION_ERROR("pbm|mapp|check drug interactions|error"),
    CVS_CHECK_DRUG_INTERACTION_ERROR_DETAIL("check drug interactions|error"),
    CVS_CHECK_DRUG_INTERACTION__RESULT("pbm|mapp|check drug interactions results"),
    CVS_CHECK_DRUG_INTERACTION__RESULT_DETAIL("check drug interactions results"),
    /**
     * The pill identifier screens use the same path and detail pairing, and their error variants
     * end in |error.
     */
    CVS_PILL_IDENTIFIER("pbm|mapp|identify pills"),
    CVS_PILL_IDENTIFIER_DETAIL("identify pills"),
    CVS_PILL_IDENTIFIER_RESULT("pbm|mapp|identify pills results"),
    CVS_PILL_IDENTIFIER_RESULT_DETAIL("identify pills results"),
    /**
     * The search-type label is capitalised free text, not a pipe path.
     */
    CVS_PILL_IDENTIFIER_SEARCH_TYPE("Pill Identifier"),
    CVS_PILL_IDENTIFIER_ERROR("pbm|mapp|identify pills|error"),
    CVS_PILL_IDENTIFIER_ERROR_DETAIL("identify pills|error"),
    /**
     * The start mail service section value capitalises words, whereas the page path and detail
     * beside it are lowercase, so exact matching must respect case.
     */
    CVS_START_MAIL_SERVICE("pbm|mapp|start mail service scan"),
    CVS_START_MAIL_SERVICE_SECTION("pbm|mapp|Start Mail Service"),
    CVS_START_MAIL_SERVICE_DETAIL("start mail service scan"),
    CVS_PROFILE("cmk|mapp|profile|update_my_profile"),
    /**
     * This action string uses colons rather than pipes, so splitting it on | returns one segment.
     */
    CVS_PROFILE_GO_TO_DORTEVIA_TRACK_ACTION("custom:update_my_profile:go_to_pharmaplan"),
    CVS_PROFILE_DETAIL("profile"),
    CVS_CHALLENGE_QUESTION("pbm|mapp|challenge question"),
    CVS_CHALLENGE_QUESTION_DETAIL("challenge question"),
    CVS_CHALLENGE_QUESTION_SUBMIT_DETAIL("challenge question submit"),
    /**
     * The challenge question error path has "questions" in the plural, as does its section, while
     * the page and detail above use the singular.
     */
    CVS_CHALLENGE_QUESTION_ERROR("pbm|mapp|challenge questions|error"),
    CVS_CHALLENGE_QUESTION_ERROR_SECTION("pbm|mapp|challenge questions"),
    CVS_CHALLENGE_QUESTION_ERROR_DETAIL("challenge questions|error"),
    CVS_REGISTRATION_SCREEN("pbm|mapp|reg success screen"),
    /**
     * The registration section value is identical to the authentication section value a few
     * entries later.
     */
    CVS_REGISTRATION_SECTION("pbm|mapp|authentication"),
    CVS_REGISTRATION_SUCCESS_SCREEN("reg success screen"),
    CVS_REGISTRATION_SUCCESS_ENROLLMENT_TYPE("Text and Paperless enrollment"),
    CVS_JPMC_AUTH_KNOWN_DEVICE_SCREEN("pbm|mapp|auth known device screen"),
    CVS_JPMC_AUTH_KNOWN_DEVICE_DETAIL("auth known device screen"),
    CVS_JPMC_AUTH_UNKNOWN_DEVICE_DETAIL("auth unknown device screen"),
    CVS_JPMC_SECTION("pbm|mapp|authentication"),
    CVS_JPMC_AUTH_UNKNOWN_DEVICE_SCREEN("pbm|mapp|auth unknown device screen"),
    /**
     * The four method values here are reused unchanged as the verify-page success values below.
     * Their start variants add " start" to each, so only the suffix tells a start event from a
     * success event.
     */
    CVS_JPMC_PIN_VIA_SMS("sms authentication"),
    CVS_JPMC_PIN_VIA_EMAIL("email authentication"),
    CVS_JPMC_AUTH_CODE("auth code authentication"),
    CVS_JPMC_AUTH_MANUAL("manual authentication"),
    CVS_JPMC_SMS_DETAIL("sms authentication start"),
    CVS_JPMC_EMAIL_DETAIL("email authentication start"),
    CVS_JPMC_AUTH_DETAIL("auth code authentication start "),
    CVS_JPMC_MANUAL_DETAIL("manual authentication start"),
    /**
     * The verify page follows the path and detail pairing. Its failure values end in |error like
     * the other error pages.
     */
    CVS_JPMC_VERIFY_PAGE("pbm|mapp|auth verify your account"),
    CVS_JPMC_VERIFY_PAGE_DETAIL("auth verify your account"),
    CVS_JPMC_VERIFY_PAGE_SMS_DETAIL("sms authentication complete"),
    CVS_JPMC_VERIFY_PAGE_SMS_SUCCESS("sms authentication"),
    CVS_JPMC_VERIFY_PAGE_MAIL_SUCCESS("email authentication"),
    CVS_JPMC_VERIFY_PAGE_AUTH_SUCCESS("auth code authentication"),
    CVS_JPMC_VERIFY_PAGE_MANUAL_SUCCESS("manual authentication"),
    CVS_JPMC_VERIFY_PAGE_FAILURE("pbm|mapp|authentication|error"),
    CVS_JPMC_VERIFY_PAGE_FAILURE_DETAIL("authentication|error"),
    CVS_JPMC_CLICK_CALL("click to call"),
    /**
     * These two encryption values are free text with spaces, not pipe paths. The two after them
     * join a kind and an app label with a single pipe.
     */
    CVS_ENCRYPTION_TRACK_STATE("acme mapp cc encryption test trackstate"),
    CVS_ENCRYPTION_TRACK_ACTION("acme mapp cc encryption test trackaction"),
    CVS_ENCRYPTION_TRACK_ACTION_PLACE_ORDER("app action|pharmaplan app"),
    CVS_ENCRYPTION_TRACK_STATE_EDIT_OPTION("app state|pharmaplan app"),
    CVS_MID("D=mid"),
    /**
     * These four registration choice labels are plain text, sent one at a time according to the
     * option picked during registration.
     */
    CVS_PRINT_REG("print during reg"),
    CVS_ELECTRONIC_REG("electronic during reg"),
    CVS_TXT_NOTIFICATION_NA_REG("text notifications no thanks"),
    CVS_TXT_NOTIFICATION_AGREE_REG("text notifications agree"),
    CVS_CLASSIC_REGISTRATION_SECTION("pbm|mapp|classic reg"),
    /**
     * The touch id screens pair a full path with a detail string. The ok, not now and never values
     * name the three answers to the enrolment prompt.
     */
    CVS_PAGE_TOUCH_ID_RECRUIT("pbm|mapp|touch id recruit"),
    CVS_TOUCH_ID_RECRUIT_PAGE_DETAIL("touch id recruit"),
    CVS_TOUCH_ID("pbm|mapp|touch id"),
    CVS_TOUCH_ID_FLOW("enable touch id flow"),
    CVS_TOUCH_ID_OK("touch id ok"),
    CVS_TOUCH_ID_NOT_NOW("touch id not now"),
    CVS_TOUCH_ID_NEVER("touch id never"),
    CVS_PAGE_TOUCH_ID_ERROR("pbm|mapp|touch id|error"),
    CVS_TOUCH_ID_ERROR_PAGE_DETAIL("touch id|error"),
    CVS_PAGE_TOUCH_ID_UNLOCK_ACCOUNT("pbm|mapp|touch id unlock your account"),
    CVS_TOUCH_ID_UNLOCK_ACCOUNT_PAGE_DETAIL("touch id unlock your account"),
    /**
     * Both login-method values sit beside LOGIN_METHOD_STANDARD above, giving three method labels.
     */
    LOGIN_METHOD_TOUCH_ID("touch id"),
    LOGIN_METHOD_AUTO_SIGNIN("auto sign in"),
    CVS_TOUCH_ID_TOGGLE_OFF("touch id toggle off"),
    CVS_TOUCH_ID_TOGGLE_ON("touch id toggle on"),
    /**
     * The digital claims flow starts here. Each screen below gets one constant with the full path
     * and one with the detail string that equals its last segment.
     */
    CVS_RX_SUBMIT_RX_CLAIM("pbm|mapp|dmr digital claims"),
    CVS_SUBMIT_RX_CLAIM_PAGE_SECTION("pbm|mapp|submit claims"),
    CVS_RX_DMR_DIGITAL_CLAIMS("dmr digital claims"),
    CVS_PAGE_RX_MEMBER_SELECT("pbm|mapp|dmr member select"),
    CVS_PAGE_DETAIL_RX_MEMBER_SELECT("dmr member select"),
    CVS_PAGE_RX_DMR_AOR("pbm|mapp|dmr aor"),
    CVS_PAGE_DETAIL_RX_DMR_AOR("dmr aor"),
    CVS_PAGE_RX_DMR_VERIFY_INFO("pbm|mapp|dmr verify info"),
    CVS_PAGE_DETAIL_RX_VERIFY_INFO("dmr verify info"),
    /**
     * These three form names name who a claim is for. A later constant joins all three with
     * slashes into one literal.
     */
    FORM_NAME_VERIFY_INFO_SELF("self digital claims"),
    FORM_NAME_VERIFY_INFO_FAMILY("family member digital claims"),
    FORM_NAME_VERIFY_INFO_THIRD_PARTY("third party digital claims"),
    CVS_PAGE_RX_COB("pbm|mapp|dmr cob"),
    CVS_PAGE_DETAIL_RX_COB("dmr cob"),
    CVS_PAGE_RX_LOOKUP_PHARMACY("pbm|mapp|dmr look up pharmacy"),
    CVS_PAGE_DETAIL_RX_LOOKUP_PHARMACY("dmr look up pharmacy"),
    CVS_PAGE_RX_LOOKUP_PHARMACY_RESULTS("pbm|mapp|dmr look up pharmacy results"),
    CVS_PAGE_DETAIL_RX_LOOKUP_PHARMACY_RESULTS("dmr look up pharmacy results"),
    CVS_PAGE_RX_PRESCRIPTION_TYPE("pbm|mapp|dmr type of claim"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_TYPE("dmr type of claim"),
    CVS_PAGE_RX_ALLERGEN_TYPE_FILLED("pbm|mapp|dmr allergen filled"),
    CVS_PAGE_DETAIL_ALLERGEN_TYPE_FILLED("dmr allergen filled"),
    CVS_PAGE_RX_ALLERGEN_CLINIC_INFO("pbm|mapp|dmr clinic info"),
    CVS_PAGE_DETAIL_ALLERGEN_CLINIC_INFO("dmr clinic info"),
    CVS_PAGE_RX_ALLERGEN_INFO("pbm|mapp|dmr allergen info"),
    CVS_PAGE_DETAIL_ALLERGEN_INFO("dmr allergen info"),
    CVS_PAGE_RX_COMPOUND_INFO("pbm|mapp|dmr compound info"),
    CVS_PAGE_DETAIL_RX_COMPOUND_INFO("dmr compound info"),
    CVS_PAGE_RX_COMPOUND_INGREDIENT_LOOK_UP("pbm|mapp|dmr compound ingredient look up"),
    CVS_PAGE_DETAIL_RX_COMPOUND_INGREDIENT_LOOK_UP("dmr compound ingredient look up"),
    CVS_PAGE_RX_Allergen_LOOK_UP("pbm|mapp|dmr allergen look up"),
    CVS_PAGE_DETAIL_RX_ALLERGEN_LOOK_UP("dmr allergen look up"),
    CVS_PAGE_RX_ADD_Another_Allergen_LOOK_UP("pbm|mapp|dmr more allergen look up"),
    CVS_PAGE_DETAIL_RXADD_Another_ALLERGEN_LOOK_UP("dmr more allergen look up"),
    CVS_PAGE_RX_COMPOUND_INGREDIENT_RESULTS("pbm|mapp|dmr compound summary"),
    CVS_PAGE_DETAIL_RX_COMPOUND_INGREDIENT_RESULTS("dmr compound summary"),
    CVS_PAGE_RX_ALLERGEN_REVIEW_INGREDIENTS("pbm|mapp|dmr review allergen ingredients"),
    CVS_PAGE_DETAIL_RX_ALLERGEN_REVIEW_INGREDIENTS("dmr review allergen ingredients"),
    CVS_PAGE_RX_COMPOUND_INGREDIENT_SUCCESS_RESULTS("pbm|mapp|dmr compound ingredient results"),
    CVS_PAGE_DETAIL_RX_COMPOUND_INGREDIENT_SUCCESS_RESULTS("dmr compound ingredient results"),
    CVS_PAGE_RX_COMPOUND_INGREDIENT_MANUAL_ENTRY("pbm|mapp|Dmr compound info manual entry"),
    CVS_PAGE_DETAIL_RX_COMPOUND_INGREDIENT_MANUAL_ENTRY("Dmr compound info manual entry"),
    CVS_PAGE_RX_REVIEW_COMPOUND_CLAIM("pbm|mapp|dmr review compound claim status"),
    CVS_PAGE_DETAIL_RX_REVIEW_COMPOUND_CLAIM("dmr review compound claim status"),
    CVS_PAGE_RX_REVIEW_ALLERGEN_CLAIM("pbm|mapp|dmr review allergen claim status"),
    CVS_PAGE_DETAIL_RX_REVIEW_ALLERGEN_CLAIM("dmr review allergen claim status"),
    CVS_PAGE_RX_UPLOAD_COMPOUND_RECEIPTS("pbm|mapp|dmr upload compound receipts"),
    CVS_PAGE_DETAIL_RX_UPLOAD_COMPOUND_RECEIPTS("dmr upload compound receipts"),
    CVS_PAGE_RX_UPLOAD_ALLERGEN_RECEIPTS("pbm|mapp|dmr upload allergen receipts"),
    CVS_PAGE_DETAIL_RX_UPLOAD_ALLERGEN_RECEIPTS("dmr upload allergen receipts"),
    CVS_PAGE_RX_UPLOAD_COMPOUND_SAMPLE_RECEIPT("pbm|mapp|dmr compound sample receipt"),
    CVS_PAGE_DETAIL_RX_UPLOAD_COMPOUND_SAMPLE_RECEIPT("dmr compound sample receipt"),
    CVS_PAGE_RX_UPLOAD_ALLERGEN_SAMPLE_RECEIPT("pbm|mapp|dmr allergen sample receipt"),
    CVS_PAGE_DETAIL_RX_UPLOAD_ALLERGEN_SAMPLE_RECEIPT("dmr allergen sample receipt"),
    CVS_PAGE_RX_UPLOAD_COMPOUND_RECEIPTS_COMPLETE("pbm|mapp|dmr upload compound receipts complete"),
    CVS_PAGE_DETAIL_RX_UPLOAD_COMPOUND_RECEIPTS_COMPLETE("dmr upload compound receipts complete"),
    CVS_PAGE_RX_UPLOAD_ALLERGEN_RECEIPTS_COMPLETE("pbm|mapp|dmr upload allergen receipts complete"),
    CVS_PAGE_DETAIL_RX_UPLOAD_ALLERGEN_RECEIPTS_COMPLETE("dmr upload allergen receipts complete"),
    /**
     * This final review path and its detail are repeated exactly by the prescription review claim
     * constants further down, so both names send the same text.
     */
    CVS_PAGE_RX_REVIEW_CLAIM_FINAL_REVIEW("pbm|mapp|dmr review claim final review"),
    CVS_PAGE_DETAIL_RX_REVIEW_CLAIM_FINAL_REVIEW("dmr review claim final review"),
    CVS_PAGE_DETAIL_RX_REVIEW_COMPOUND_BANNER("dmr compound one ingredient"),
    CVS_PAGE_DETAIL_RX_REVIEW_ALLERGEN_BANNER("dmr allergen one ingredient"),
    CVS_PAGE_RX_ADDRESS_SELECTION("pbm|mapp|dmr previously searched pharmacy"),
    CVS_PAGE_DETAIL_RX_ADDRESS_SELECTION("dmr previously searched pharmacy"),
    CVS_PAGE_RX_ADDRESS_SELECTION_PRESCRIBER("pbm|mapp|dmr previously selected prescriber info"),
    CVS_PAGE_DETAIL_RX_ADDRESS_SELECTION_PRESCRIBER("dmr previously selected prescriber info"),
    CVS_PAGE_RX_LOOKUP_DRUG("pbm|mapp|dmr drug lookup"),
    CVS_PAGE_DETAIL_RX_LOOKUP_DRUG("dmr drug lookup"),
    CVS_PAGE_RX_INFO("pbm|mapp|dmr rx info"),
    CVS_PAGE_DETAIL_RX_INFO("dmr rx info"),
    CVS_PAGE_RX_PRESCRIBER_SEARCH("pbm|mapp|dmr prescriber lookup"),
    CVS_PAGE_DETAIL_RX_PRESCRIBER_SEARCH("dmr prescriber lookup"),
    CVS_PAGE_DETAIL_RX_LOOKUP_PRESCRIBER_RESULTS("dmr prescriber search results"),
    CVS_PAGE_RX_LOOKUP_PRESCRIBER_RESULTS("pbm|mapp|dmr prescriber search results"),
    CVS_PAGE_RX_REVIEW_CLAIM_STATUS("pbm|mapp|dmr review claim status"),
    CVS_PAGE_RX_PRESCRIPTION_UPLOAD("pbm|mapp|dmr upload receipts"),
    CVS_PAGE_DETAIL_RX_REVIEW_CLAIM_STATUS("dmr review claim status"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_UPLOAD("dmr upload receipts"),
    CVS_PAGE_RX_PRESCRIPTION_UPLOAD_SAMPLE("pbm|mapp|dmr sample receipt"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_UPLOAD_SAMPLE("dmr sample receipt"),
    CVS_PAGE_RX_PRESCRIPTION_ADDITIONAL_COMMENTS("pbm|mapp|dmr additional comments"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_ADDITIONAL_COMMENTS("dmr additional comments"),
    CVS_PAGE_RX_PRESCRIPTION_REVIEW_CLAIM("pbm|mapp|dmr review claim final review"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_REVIEW_CLAIM("dmr review claim final review"),
    CVS_PAGE_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS("pbm|mapp|dmr review claim result"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS("dmr review claim result"),
    CVS_PAGE_RX_PRESCRIPTION_REVIEW_CLAIM_SUMMARY("pbm|mapp|dmr review claim summary"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_REVIEW_CLAIM_SUMMARY("dmr review claim summary"),
    CVS_PAGE_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS_SUCCESS("pbm|mapp|dmr review claim complete"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS_SUCCESS("dmr review claim complete"),
    CVS_PAGE_RX_PRESCRIPTION_FINAL_REVIEW_CLAIM_RESULTS_SUCCESS("pbm|mapp|dmr claim confirmation"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_FINAL_REVIEW_CLAIM_RESULTS_SUCCESS("dmr claim confirmation"),
    /**
     * The two search-type labels tell a plain ingredient lookup from a compound ingredient lookup.
     */
    CVS_PAGE_ING_SEARCH_TYPE("rx ingredient lookup"),
    CVS_PAGE_COMPOUND_ING_SEARCH_TYPE("compound ingredient lookup"),
    CVS_PAGE_RX_PRESCRIPTION_UPLOAD_EOB("pbm|mapp|dmr upload EOB"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_UPLOAD_EOB("dmr upload EOB"),
    CVS_PAGE_RX_MANUAL_PHARMACY_SEARCH("pbm|mapp|dmr manual pharmacy entry"),
    CVS_PAGE_DETAIL_RX_MANUAL_PHARMACY_SEARCH("dmr manual pharmacy entry"),
    CVS_PAGE_RX_MANUAL_RX_SEARCH("pbm|mapp|dmr rx manual entry"),
    CVS_PAGE_DETAIL_RX_MANUAL_RX_SEARCH("dmr rx manual entry"),
    CVS_PAGE_RX_MANUAL_PRESCRIBER_SEARCH("pbm|mapp|dmr prescriber manual entry"),
    CVS_PAGE_DETAIL_RX_MANUAL_PRESCRIBER_SEARCH("dmr prescriber manual entry"),
    CVS_PAGE_RX_FOREIGN_DRUG_SEARCH("pbm|mapp|dmr foreign drug info"),
    CVS_PAGE_DETAIL_RX_FOREIGN_DRUG_SEARCH("dmr foreign drug info"),
    CVS_PAGE_RX_AOR("pbm|mapp|dmr appointment of rep info"),
    CVS_PAGE_DETAIL_RX_AOR("dmr appointment of rep info"),
    CVS_PAGE_RX_EDIT_INSURANCE("pbm|mapp|dmr edit insurance"),
    CVS_PAGE_DETAIL_RX_EDIT_INSURANCE("dmr edit insurance"),
    /**
     * The submit claim banner constants hold the same two strings as the edit insurance constants
     * just above.
     */
    CVS_PAGE_SUBMIT_CLAIM_BANNER("pbm|mapp|dmr edit insurance"),
    CVS_PAGE_DETAIL_SUBMIT_CLAIM_BANNER("dmr edit insurance"),
    CVS_PAGE_SAVE_DRAFT("pbm|mapp|dmr draft saved"),
    CVS_PAGE_DETAIL_SAVE_DRAFT("dmr draft saved"),
    /**
     * The five numbered save points each have a path and detail pair. Only the trailing digit
     * separates them.
     */
    CVS_PAGE_SAVE_POINT1("pbm|mapp|dmr save point 1"),
    CVS_PAGE_DETAIL_SAVE_POINT1("dmr save point 1"),
    CVS_PAGE_SAVE_POINT2("pbm|mapp|dmr save point 2"),
    CVS_PAGE_DETAIL_SAVE_POINT2("dmr save point 2"),
    CVS_PAGE_SAVE_POINT3("pbm|mapp|dmr save point 3"),
    CVS_PAGE_DETAIL_SAVE_POINT3("dmr save point 3"),
    CVS_PAGE_SAVE_POINT4("pbm|mapp|dmr save point 4"),
    CVS_PAGE_DETAIL_SAVE_POINT4("dmr save point 4"),
    CVS_PAGE_SAVE_POINT5("pbm|mapp|dmr save point 5"),
    CVS_PAGE_DETAIL_SAVE_POINT5("dmr save point 5"),
    /**
     * This warning modal path and its detail are repeated by the navigate-away modal constants
     * further down.
     */
    CVS_PAGE_RX_LEAVING_DRAFT_WARNING_MODAL("pbm|mapp|dmr navigate away warning modal"),
    CVS_PAGE_DETAIL_LEAVING_DRAFT_WARNING_MODAL("dmr navigate away warning modal"),
    CVS_PAGE_RX_DRAFT_DETAIL_SCREEN("pbm|mapp|dmr draft directory screen"),
    CVS_PAGE_DETAIL_RX_DRAFT_DETAIL_SCREEN("dmr draft directory screen"),
    CVS_PAGE_RX_DRAFT_DELETE_WARNING_MODEL("pbm|mapp|dmr deleting a draft modal"),
    CVS_PAGE_DETAIL_RX_DRAFT_DELETE_WARNING_MODEL("dmr deleting a draft modal"),
    CVS_PAGE_RX_PRESCRIPTION_LIST_DETAIL_SCREEN("pbm|mapp|dmr draft detail screen"),
    CVS_PAGE_DETAIL_RX_PRESCRIPTION_LIST_SCREEN("dmr draft detail screen"),
    /**
     * This holds the three form names joined by slashes as one literal, with no placeholder, so
     * sending it reports all three together.
     */
    CVS_PAGE_DETAIL_CLAIM_CONTINUE_FORM_NAME("self digital claims/ family member digital claims/third party digital claims"),
    CVS_PAGE_DETAIL_CLAIM_CONTINUE_NAME("dmr continue with this draft"),
    CVS_PAGE_CLAIM_STATUS_SELECT_MEMBER("pbm|mapp|dmr track claim select member"),
    CVS_PAGE_DETAIL_CLAIM_STATUS_SELECT_MEMBER("dmr track claim select member"),
    CVS_PAGE_ARCHIVE_CLAIM_STATUS_SELECT_MEMBER("pbm|mapp|dmr archive claim select member"),
    CVS_PAGE_DETAIL_ARCHIVE_CLAIM_STATUS_SELECT_MEMBER("dmr archive claim select member"),
    CVS_PAGE_CLAIM_STATUS_TRACK_SUBMIT_CLIAMS("pbm|mapp|dmr track submitted claims"),
    CVS_PAGE_DETAIL_CLAIM_STATUS_TRACK_SUBMIT_CLIAM("dmr track submitted claims"),
    CVS_PAGE_ARCHIVE_CLAIM_STATUS_TRACK_SUBMIT_CLIAMS("pbm|mapp|dmr archive claim history"),
    CVS_PAGE_DETAIL_ARCHIVE_CLAIM_STATUS_TRACK_SUBMIT_CLIAM("dmr archive claim history"),
    CVS_PAGE_CLAIM_STATUS_VIEW_IN_PROGRESS("pbm|mapp|dmr track detail view in progress"),
    CVS_PAGE_DETAIL_CLAIM_STATUS_VIEW_IN_PROGRESS("dmr track detail view in progress"),
    CVS_PAGE_CLAIM_STATUS_VIEW_IN_COMPLETED("pbm|mapp|dmr track detail view completed"),
    CVS_PAGE_DETAIL_CLAIM_STATUS_VIEW_IN_COMPLETED("dmr track detail view completed"),
    CVS_PAGE_ARCHIVE_CLAIM_STATUS_VIEW_IN_COMPLETED("pbm|mapp|dmr archive claim details"),
    CVS_PAGE_DETAIL_ARCHIVE_CLAIM_STATUS_VIEW_IN_COMPLETED("dmr archive claim details"),
    /**
     * Both date-filter values are detail strings without a full-path partner.
     */
    CVS_PAGE_DETAIL_CLAIM_STATUS_DATE_FILTER_CLICKED("dmr date filter clicked"),
    CVS_PAGE_DETAIL_CLAIM_STATUS_DATE_FILTER("dmr date filter"),
    CVS_PAGE_CLONE_CLAIM_STATUS_MEMBER_DETAILS("pbm|mapp|dmr clone all completed claims"),
    CVS_PAGE_DETAIL_CLONE_CLAIM_STATUS_MEMBER_DETAILS("dmr clone all completed claims"),
    CVS_PAGE_CLONE_CLAIM_AVAILABLE("pbm|mapp|dmr clone available claims"),
    CVS_PAGE_DETAIL_CLONE_CLAIM_AVAILABLE("dmr clone available claims"),
    CVS_PAGE_CLONE_CLAIM_RX_TYPE_PAGES("pbm|mapp|dmr clone enter rx detail"),
    CVS_PAGE_DETAIL_CLONE_CLAIM_RX_TYPE_PAGES("dmr clone enter rx detail"),
    /**
     * The generic claims error path is the section path plus |error. Its detail is the bare
     * section token plus the same suffix.
     */
    CVS_PAGE_DMR_RX_ERROR("pbm|mapp|dmr|error"),
    CVS_PAGE_DETAIL_DMR_RX_ERROR("dmr|error"),
    CVS_PAGE_RX_UPLOAD_RECEIPT_COMPLETE("pbm|mapp|dmr upload receipts complete"),
    CVS_PAGE_DETAIL_RX_UPLOAD_RECEIPT_COMPLETE("dmr upload receipts complete"),
    CVS_PAGE_RX_CANCEL_CLAIM_MODAL("pbm|mapp|dmr cancel claim modal"),
    CVS_PAGE_DETAIL_RX_CANCEL_CLAIM_MODAL("dmr cancel claim modal"),
    CVS_PAGE_RX_NAVIGATE_AWAY_WARNING_MODAL("pbm|mapp|dmr navigate away warning modal"),
    CVS_PAGE_DETAIL_RX_NAVIGATE_AWAY_WARNING_MODAL("dmr navigate away warning modal"),
    CVS_PAGE_RX_GETTING_STARTED("pbm|mapp|dmr before you get started"),
    CVS_PAGE_DETAIL_RX_GETTING_STARTED("dmr before you get started"),
    CVS_PAGE_IN_COMPLETE_DRAFT_BANNER("dmr incomplete draft"),

    /**
     * The order-submit counter is the text "1", shared with the other counter-like constants.
     */
    CVS_ORDER_SUBMIT_EVENT("1"),
    CVS_EASY_REFILL_EVENTS_ORDER_CONFIRMATION("purchase"),
    /**
     * This confirmation template has three placeholders. With a, b, c it becomes
     * ";a;1;;;eVar96=b|eVar47=PBM|eVar40=c", so the second field is always the fixed text 1 and
     * one literal pair sits between the filled values.
     */
    CVS_EASY_REFILL_PRODUCTS_CONFIRMATION(";%s;1;;;eVar96=%s|eVar47=PBM|eVar40=%s"),
    /**
     * All payment options sit in one slash-joined literal. It has no placeholder, so sending it
     * unchanged reports the whole list.
     */
    CVS_EASY_REFILL_PAYMENT_METHOD_ORDER_CONFIRMATION("AMEX/MC/VISA/DISC/bank account/credit card/method missing"),
    CVS_ORDER_TYPE_GUEST("guest"),
    CVS_EASY_REFILL_ADD_CART_EVENTS_DETAILS("event33"),
    /**
     * The removal event text is used in place of the add-to-cart event above.
     */
    CVS_EASY_REFILL_REMOVE_CART_EVENTS_DETAILS("scRemove"),
    /**
     * This template has one more empty semicolon field before the event than the revision template
     * near the top, so the two are not interchangeable. With a, b, c it becomes
     * ";a;;;;event33=1;eVar96=b|eVar64=lean refill c additional".
     */
    CVS_EASY_REFILL_PRODUCTS_FOR_ADD_TO_CART(";%s;;;;event33=1;eVar96=%s|eVar64=lean refill %s additional"),
    /**
     * Only two placeholders appear here. With a, b it becomes ";a;;;;eVar96=b", and no event pair
     * is included.
     */
    CVS_EASY_REFILL_PRODUCTS_FOR_REMOVE_FROM_CART(";%s;;;;eVar96=%s"),
    CVS_HELP_CENTER_PAGE("pbm|mapp|cmk: help center"),
    CVS_HELP_CENTER_PAGE_DETAIL("cmk: help center"),
    CVS_VIEW_ID_CARD_PAGE("pbm|mapp|view id card"),
    CVS_VIEW_ID_CARD_PAGE_DETAIL("view id card"),
    CVS_VIEW_ID_CARD_PAGE_TYPE("view id card"),
    /**
     * The share action and its interaction detail hold identical strings. The replace and error
     * entries below differ only where the replace action adds ": submit".
     */
    CVS_VIEW_ID_CARD_SHARE_TRACK_ACTION("pbm|mapp|view id card: print member id card"),
    CVS_VIEW_ID_CARD_GOOGLE_WALLET_ACTION("pbm|mapp|add id card to google wallet"),
    CVS_VIEW_ID_CARD_SHARE_INTERACTION_DETAIL("pbm|mapp|view id card: print member id card"),
    CVS_VIEW_ID_CARD_REPLACE_SUBMIT_TRACK_ACTION("pbm|mapp|view id card: replace a new member id: submit"),
    CVS_VIEW_ID_CARD_REPLACE_SUBMIT_INTERACTION_DETAIL("pbm|mapp|view id card: replace member id card"),
    CVS_VIEW_ID_CARD_ERROR_TRACK_ACTION("pbm|mapp|view id card: error"),
    CVS_VIEW_ID_CARD_ERROR_INTERACTION_DETAIL("pbm|mapp|view id card: error"),
    /**
     * The print and info center entries pair a full path with a click value equal to that path
     * minus its two prefix segments.
     */
    CVS_PRINT_FINANCIAL_SUMMARY_DETAIL("pbm|mapp|rx: financial summary|print icon"),
    CVS_PRINT_FINANCIAL_SUMMARY_CLICK("rx: financial summary|print icon"),
    CVS_HEALTH_INFORMATION_CENTER_DETAIL("pbm|mapp|home|healthinfo center"),
    CVS_HEALTH_INFORMATION_CENTER_CLICK("home|healthinfo center"),
    CMK_HOME_PAGE_RX_COUNT("pbm|mapp|home|service data"),
    CVS_FORGOT_PASSWORD_PAGE_DETAILS("forgot password home"),
    CVS_FORGOT_PASSWORD_PAGE("pbm|mapp|account|forgot password home"),
    /**
     * The forgot password category and the profile edit category both hold "account".
     */
    CVS_FORGOT_PASSWORD_PAGE_CATEGORY("account"),
    CVS_EDIT_PROFILE_PAGE_CATEGORY("account"),
    /**
     * Each forgot-password step has an action and an interaction-details constant with the same
     * string, plus counters holding "1".
     */
    CVS_FORGOT_PASSWORD_ACTION("cmk|mapp|account|forgot password home|continue button"),
    CVS_FORGOT_PASSWORD_INTERACTION_DETAILS("cmk|mapp|account|forgot password home|continue button"),
    CVS_FORGOT_PASSWORD_INTERACTIONS("1"),
    CVS_FORGOT_PASSWORD_RECOVERY_ACTION("cmk|mapp|account|forgot password home|username recovery"),
    CVS_FORGOT_PASSWORD_FORGOT_USERNAME_ACTION("cmk|mapp|forgot_password|forgot username"),
    CVS_FORGOT_PASSWORD_RECOVERY_INTERACTION_DETAILS("cmk|mapp|account|forgot password home|username recovery"),
    CVS_FORGOT_PASSWORD_RECOVERY_INTERACTIONS("1"),
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_PAGE_DETAILS("forgot password reset your password"),
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_PAGE("pbm|mapp|account|forgot password reset your password"),
    CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ACTION("cmk|mapp|account|forgot password reset password|save password"),
    CVS_FORGOT_PASSWORD_SAVE_PASSWORD_INTERACTION_DETAILS("cmk|mapp|account|forgot password reset password|save password"),
    CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ERROR_BANNER_ACTION("cmk|mapp|account|forgot password reset your password|error"),
    CVS_FORGOT_PASSWORD_SAVE_PASSWORD_ERROR_BANNER_INTERACTION_DETAILS("cmk|mapp|account|forgot password reset your password|error"),
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_SUCCESS_PAGE_DETAILS("reset password success"),
    /**
     * This success page path puts an extra segment after the shared prefix, so it has four
     * segments, unlike the account pages above it.
     */
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_SUCCESS_PAGE("pbm|mapp|cmk|reset password success"),
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_SIGN_IN_ACTION("cmk|mapp|account|reset password success|sign in button"),
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_SIGN_IN_INTERACTION_DETAILS("cmk|mapp|account|reset password success|sign in button"),
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_SIGN_IN_ERROR_BANNER_ACTION("cmk|mapp|account|reset password failure"),
    CVS_FORGOT_PASSWORD_RESET_PASSWORD_SIGN_IN_ERROR_BANNER_INTERACTION_DETAILS("cmk|mapp|account|reset password failure"),
    CVS_PATIENT_CARE_PLAN_DETAIL("home|patient centered care plan"),
    CVS_PATIENT_CARE_PLAN_CLICK("home|patient centered care plan"),
    /**
     * The banner path carries five pipe segments. The click detail below equals its last segment.
     */
    CVS_DASHBOARD_C2C_BANNER("pbm|mapp|ice|dashboard|rx: dashboard"),
    CVS_DASHBOARD_C2C_BANNER_CLICK_TRACK_ACTION_DETAIL("rx: dashboard"),
    CVS_DASHBOARD_C2C_BANNER_PROMO("rx dashboard health plan banner"),
    CVS_DASHBOARD_C2C_BANNER_TRACK_ACTION("rx: dashboard|health plan banner|view my plans link"),
    CVS_DASHBOARD_C2C_BANNER_AVAILABLE("rx: dashboard|health plan banner|view my plans"),
    /**
     * The two consent values use dots inside their last segment. The three click values after them
     * use pipes and spaces instead.
     */
    CVS_CONSENT_SCREEN_VIEW("cmk|mapp|consent.screen.view"),
    CVS_CONSENT_BOTTOM_SHEET("cmk|mapp|consent.bottomsheet"),
    CVS_CONNECT_DATA_CLICK("cmk|mapp|consent bottomsheet|connect data click"),
    CVS_MANAGE_DATA_CLICK("cmk|mapp|consent bottomsheet|manage data click"),
    /**
     * The semicolon after the last constant ends the constant list, which the field and methods
     * below require, so a new constant must go before it.
     */
    CVS_NOT_NOW_CLICK("cmk|mapp|consent bottomsheet|not now click");


    /**
     * Set once per constant by the constructor and read by the four accessors. Every shown
     * constant passes a string literal, so the field holds a non-null value for each of them.
     */
    private String trackingValue;

    /**
     * An enum constructor is implicitly private, and it runs once for each constant, in
     * declaration order, when the enum class initialises.
     */
    AnalyticsTag(String trackingValue) {
        this.trackingValue = trackingValue;
    }

    /**
     * Returns the string stored for this constant and reads nothing else, so the result is the
     * same for every call on the same constant.
     */
    public String getTrackingValue() {
        return trackingValue;
    }

    /**
     * Returns the tracking string, not the constant name from Enum.name(). LOGIN_SUCCESS.name()
     * yields "LOGIN_SUCCESS", while getName() on it yields "1".
     */
    public String getName() {
        return trackingValue;
    }

    /**
     * Returns the same stored string as getTrackingValue and getName, so callers may use it
     * interchangeably with them.
     */
    public String getValue() {
        return trackingValue;
    }

    /**
     * This fourth accessor also returns the stored string. Changing the body of any one of the
     * four would make callers that use different accessors send different data.
     */
    public String getTrackingName() {
        return trackingValue;
    }
}
