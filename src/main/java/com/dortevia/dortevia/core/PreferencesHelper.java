/*
 * Keeps the app's persistent settings, session values and remote configuration behind one lazily
 * created shared instance, backed by two DataPreferences stores: a main store and a separate store
 * for labels written through setValue(LabelKey). Nothing is stored or read until init has opened
 * the stores and prepared the encryption key from the supplied secret; before that the guarded
 * setters do nothing and the getters return their fallbacks. Sensitive strings go through
 * encryptString on the way in and decryptString on the way out, and decryptString may write a
 * stored value back when it cannot decrypt it. Plain strings, flags and counters are stored as
 * given, and object graphs are kept as Gson JSON strings.
 */
package com.dortevia.dortevia.core;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.crypto.CVSEncryption;
import com.dortevia.dortevia.crypto.CiphertextWrapper;
import com.dortevia.dortevia.model.PZNData;
import com.dortevia.dortevia.providers.DataPreferences;
import com.dortevia.dortevia.synclib.dao.AppInfoKeysModel;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.util.firebasePerformance.responseData.MinOSWarningAlertModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Most methods test prefs for null on every call because prefs stays null until init runs. Methods
 * marked synchronized share the one instance's monitor; the unsynchronized ones do not take it, so
 * they do not coordinate with the synchronized ones.
 */
@SuppressWarnings("unused")
public class PreferencesHelper {
    /**
     * Values under INCREMENTAL_KEY and RANDOM_KEY are written and read unencrypted by
     * putIncrementalKey/getIncrementalKey and putRandomKey/getRandomKey.
     */
    public static final String INCREMENTAL_KEY = "incrementalKey";
    public static final String RANDOM_KEY = "randomKey";
    public static final String DRAFT_CLAIMS_LIST = "draft_claims_list";
    public static final String DRAFT_CLAIM_DETAILS = "draft_Claim_details";
    public static final String FPUSER_NAME = "fp_user_name_new";
    /**
     * The I90 access token, refresh token, guest token and bfp values are all stored through
     * encryptString, so reading them raw from the store gives the encrypted form.
     */
    public static final String I90_ACCESS_TOKEN = "i90_access_token";
    public static final String I90_REFRESH_TOKEN = "i90_refresh_token";
    public static final String TYPE_DEVICE = "type_device";
    public static final String IS_PCARE_ENABLE = "is_pcare_btn_enable";
    public static final String IS_SUBMIT_CLAIMS_ENABLE = "is_submit_claims_enable";
    public static final String IS_SUBMIT_CLAIM_AOR_BUTTON_ENABLE = "is_submit_claims_aor_btn_enable";
    public static final String IS_COMPONENT_BASED_PLAN_SUMMARY_ENABLED = "is_component_based_paln_summary_enabled";
    public static final String IS_PLAN_SUMMARY_ENABLED = "is_plan_summary_enabled";
    public static final String FINANCIAL_SUMMARY_TERMED = "finance_summary_termed";
    public static final String I90_GUEST_AUTH_TOKEN = "i90_guest_auth_token";
    public static final String I90_BFP = "i90_bfp";
    /**
     * Registration ID and key are stored as plain text, unlike the tokens above.
     */
    public static final String REGISTRATION_ID = "registrationID";
    public static final String REGISTRATION_KEY = "registrationKey";
    public static final String ABOUT_US = "about_us";
    private final String TAG = PreferencesHelper.class.getSimpleName();
    /**
     * Names of the two DataPreferences stores opened by init; renaming either makes init open a
     * different store, so data saved under the old name is no longer read.
     */
    private static final String DORTEVIA_PREFS = "dortevia_prefs";
    private static final String PREFS_NO_LOGGED_LABELS = "no_logged_labels";
    private static final String CLIENT_ID_AFTER_LOGIN = "client_id_after_login";
    private static final String ACCESS_TOKEN = "access_token";
    public static final String MEMBER_INFO_TOKEN =  "memberInfoToken";
    private static final String DIGITAL_FINGERPRINT =  "digitalFingerPrint";
    private static final String FP_USERNAME_KEY =  "fpusername";
    private static final String ICEC_COOKIE =  "icec_cookie";
    private static final String MFACOOKIE =  "mfa_cookie";
    private static final String MAINTENANCE_MESSAGE =  "maintenanceMessage";
    private static final String TOKEN =  "token_id";
    private static final String PROVIDER = "provider";
    /**
     * Provider name used by getLocation when no provider string is stored.
     */
    private static final String PASSIVE_PROVIDER = "passive";
    private static final String TIME = "time";
    private static final String IS_USER_CLICKED_NEVER = "isUserClickedNever";
    /**
     * Fallback for most string getters; encryptString also returns an empty value unchanged, so
     * empty strings are stored as empty.
     */
    private static final String EMPTY_STRING = "";
    private static final String PASSWORD_KEY = "password";
    private static final String IS_PASSWORD_HIDDEN = "is_password_hidden";
    private static final String MASK_USERID_KEY = "maskUserId";
    private static final String LOGIN_STATUS = "login_status";
    private static final String PRESC_COUNT = "prescCount";
    private static final String ORDER_COUNT = "orderCount";
    private static final String RXNUMBER = "rx_number";
    private static final String UNMASK_USERID_KEY = "unmaskUserId";
    private static final String FIRST_TIME_APP_LAUNCH = "firstTimeAppLaunch";
    private static final String FIRST_TIME_PHOTO_USER = "first_time_photo";
    private static final String FIRST_TIME_PHOTO_TIPS = "first_time_photo_tips";
    private static final String SHOW_RATING_DIALOG = "show_rating_dialog";
    private static final String PATIENT_ID = "patient_id";
    /**
     * The wrapper is stored as a Gson JSON string, or as an empty string after
     * setCipherTextWrapperEmpty.
     */
    private static final String CIPHER_TEXT_WRAPPER = "CiphertextWrapper";
    private static final String REMEMBER_ME_KEY = "remember_me";
    private static final String ADVERTISING_ID = "advertisingId";
    private static final String ADOBE_LAST_VISITED_PAGE = "adobeLastVisitedPage";
    private static final String REMEMBER_ME__STATE_KEY = "remember_me_state";
    private static final String FRONT_RX = "frontRxData";
    private static final String BACK_RX = "backRxData";
    private static final String PHOTO_LIST_PAGE = "photo_list_page";
    private static final String DRUG_INTERACTION_RESULTS = "drug_interaction_results";
    private static final String DRUG_INTERACTION_RESULTS_PAGE = "drug_interaction_results_page";
    private static final String DRUG_INTERACTION_RESULTS_PAGE_SEVERITIES = "drug_interaction_results_page_severities";
    private static final String ER_FAILS_COUNT = "er_fails_count";
    private static final String EASY_REFILL_SUCCESS_COUNT = "easy_refill_count";
    private static final String IS_PRESC_SERVICE_SUCCESSFUL = "is_presc_service_successful";
    private static final String CHECK_COST_HIDDEN = "check_cost_hidden";
    private static final String HIDE_PRESCRIPTIONS = "hide_prescriptions";
    private static final String ICE_SMR_ENABLED = "ice_smr_enabled";
    private static final String ICE_ENABLED = "ice_enabled";
    private static final String SHOW_UPDATE_MESSAGE = "show_update_message";
    private static final String PREVIOUS_USER = "previous_user";
    private static final String COUNT_RELOAD_PENDING = "count_reload_pending";
    private static final String IS_PRESC_SERVICE_FAILED_DUE_TO_NETWORK = "is_presc_service_failed_due_to_network";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String LAST_ACCESS_TIME_KEY = "last_access_time";
    private static final String TIMOUT_TIME_KEY = "timout_time";
    private static final String IS_RX_BACK = "isRXBack";
    private static final String SHOW_PHOTO_RX = "isShowFast";
    private static final String ENV_POSITION_KEY = "env_position";
    private static final String LOGIN_ATTEMPTS_COUNT_KEY = "login_attempts_count";
    private static final String CHALLENGE_ATTEMPTS_COUNT_KEY = "challenge_attempts_count";
    private static final String USERNAME_KEY = "username";
    private static final String MEDICA_FAMILY_BLOCK = "medica_family_block";
    private static final String MEDICA_BLOCK = "medica_block";
    private static final String CURRENT_APP_VERSION = "app_version";
    private static final String PLAN_NAME = "c2cPlan";
    private static final String DONE = "done_button";
    private static final String IS_FP_ENROLLED_ALERT_SHOWN = "isFPEnrolledAlertShown_new";
    private static final String CURRENT_SCREEN_NAME = "current_screen_name";
    private static final String GREY_HEADER = "grey_header";
    private static final String IS_NEED_TO_UPDATE = "need_to_update_count_refills";
    private static final String IS_ICE_ON = "is_ice_on";
    private static final String ICE_TEMP = "ice_temp";
    private static final String SEARCH_BUTTON_TAP_COUNT = "search_button_tap_count";

    private static final String SHOW_HOME_SWITCH = "show_home_switch";
    private static final String REFILL_SUCCESS_COUNT = "refill_success_count";
    private static final String CDC_SUCCESS_COUNT = "cdc_count";
    /**
     * These short, generic key names share the main store's namespace with every other key,
     * including the literal keys of setRemoteAppInfoObjectValues and the permission names passed
     * to setPermissionStatus, so any other writer of the same name overwrites them.
     */
    private static final String MIN_OS_WARNING_ALERT_TITLE = "Title";
    private static final String MIN_OS_WARNING_ALERT_MESSAGE = "Message";
    private static final String MIN_OS_WARNING_ALERT_POSITIVE_BUTTON = "PostiveButton";
    private static final String MIN_OS_WARNING_ALERT_NEGATIVE_BUTTON = "NegativeButton";
    private static final String MIN_OS_WARNING_ALERT_URL = "URL";
    private static final String MIN_OS_WARNING_ALERT_OS_VERSION = "MIN_OS_VERSION";
    private static final String CLOSE_PRIVATE_POLICY = "close_private_policy";
    private static final String PREFERRED_PHARMACY = "preferred_pharmacy";
    /**
     * setErFailsCount stores whatever count it is given; this limit is not applied anywhere in
     * this class.
     */
    public static final int MAX_ER_FAILS_COUNT = 3;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PreferencesHelper instance;
    private static final String LAST_RATE_APP_VERSION = "last_rate_app_version";
    /**
     * The decrypted value under this key also becomes the prefix of the per-user preferred
     * pharmacy key built in setPreferredPharmacy and getPreferredPharmacy.
     */
    private static final String USERNAME_FOR_CRASHANALYSIS = "username_for_crashanalysis";// This key is to store userName which will be kept on crashanalysis data
    /**
     * 0.0f doubles as "no coordinate": getLocation treats a stored latitude or longitude of
     * exactly 0.0 as missing and returns null.
     */
    private static final float UNKNOWN = 0.0f;
    private static final String IS_SECURE_BIOMETRIC_ENABLED = "is_secureBiometric";
    private static final String APP_VERSION_CODE = "app_version_code";
    private static final String LOCATION_ENABLED = "location_enabled";
    private static final String IS_NEED_CHECK_FORCE_UPDATE = "force_update";
    private static final String HELP_CENTER_GUEST_TOKEN = "help_center_guest_token";
    private static final String USER_BEING_RECRUITED = "userBeingRecruited";
    private static final String IS_MFAFLOW = "is_mfa_flow";
    private static final String THIRD_PARTY_URL = "third_party_url";
    private static final String IS_EDIT_CONTACT_BACK = "isEditContactBack";
    private static final String IS_EDIT_CONTACT_LOADED_FROM_NOTIFICATION = "isEditContactLoadedFromNotification";
    private static final String IS_FROM_LOGIN = "isFromLogin";
    private static final String SHOULD_GO_TO_HOME = "should_go_to_home";
    private static final String SHOULD_HANDLE_BACK = "should_handle_back";
    private static final String LOGOUT_URL = "logout_url";
    private static final String REMEMBERME_TOKEN = "rememberme_token";
    private static final String LOGGED_OUT = "logged_out";
    private static final String LOGGING = "isLoggingRequired";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String LOGIN_LAUNCHED = "login_launched";
    private final static String REMEMBER_ME_USERID_TOKEN = "aRememberMeToken";
    private static final String LOGIN_REFID = "login_refid";
    private static final String useBackBtn = "useBackBtn";

    /**
     * These key names are instance fields rather than constants; nothing in the class reassigns
     * them.
     */
    private String IS_FINGERPRINT_STATUS_MODIFIED =  "isFingerPrintStatusModified_new";
    private String UPDATE_FP_STATUS =  "updatedFPStatus_new";
    private String IS_MFA_LOGIN_FINGER_PRINT_ENROLLED =  "isMFALoginFingerPrintEnrolled";
    private static final String IS_FP_ENROLLED_SUCCESS = "isFPEnrolledSuccess_new";
    private static final String LOGIN_TRACKING_PENDING = "loginTrackingPending";
    private String IS_EXTERNALLY_ADJUDICATED = "is_ExternallyAdjudicated";
    private String IS_EXTERNAL_MAIL_CLIENT = "is_ExternalMailClient";
    public static final String WEAK_PASSWORD_HEADER = "weak_password_header";
    public static final String WEAK_PASSWORD_MESSAGE = "weak_password_message";

    /**
     * Main store; null until init, which is why nearly every method checks it first.
     */
    private DataPreferences prefs;
    /**
     * Separate store used only by setValue(LabelKey) and getLabelsValue; these two methods do not
     * check it for null.
     */
    private DataPreferences mNoLoggedLabelsPrefs;
    /**
     * Secret passed to both encryptString and decryptString, so stored encrypted values can only
     * be read back with the same secret given to init.
     */
    private String mApiSecret;
    /**
     * Used only for encryption; decryptString builds a new CVSEncryption on every call and relies
     * on mApiSecret alone.
     */
    private CVSEncryption mCvsEncryption;


    private PreferencesHelper() {
    }

    /**
     * Locks on the class object so concurrent first calls create only one instance; the returned
     * object still needs init before it stores or reads anything.
     */
    public static PreferencesHelper getInstance() {
        synchronized (PreferencesHelper.class) {
            if (instance == null) {
                instance = new PreferencesHelper();
            }
        }

        return instance;
    }

    /**
     * Silently ignored before init; the key is stored unencrypted.
     */
    public void putIncrementalKey(String incrementalKey){
        if (prefs != null) {
            prefs.setString(INCREMENTAL_KEY,incrementalKey);
        }
    }

    /**
     * Returns the empty string both before init and when no value was stored.
     */
    public String getIncrementalKey(){

        return prefs != null? prefs.getString(INCREMENTAL_KEY, EMPTY_STRING) : EMPTY_STRING;
    }

    public void putRandomKey(String randomKey){
        if (prefs != null) {
            prefs.setString(RANDOM_KEY,randomKey);
        }
    }

    public String getRandomKey(){

        return prefs != null? prefs.getString(RANDOM_KEY, EMPTY_STRING) : EMPTY_STRING;
    }
    /**
     * Decrypts on every read, and decryptString may write the value back under
     * I90_GUEST_AUTH_TOKEN when it does not decrypt.
     */
    public String getGuestAuthToken() {
        return decryptString(prefs != null ? prefs.getString(I90_GUEST_AUTH_TOKEN,
                EMPTY_STRING) : I90_GUEST_AUTH_TOKEN, I90_GUEST_AUTH_TOKEN);
    }
    public void setGuestAuthToken(String guestAuthToken) {
        if (prefs != null) {
            prefs.setString(I90_GUEST_AUTH_TOKEN, encryptString(guestAuthToken));
        }
    }
    /**
     * When prefs is null it returns the empty string directly without calling decryptString.
     */
    public synchronized String getI90Bfp() {
        return prefs != null ? decryptString(prefs.getString(I90_BFP,
                EMPTY_STRING), I90_BFP) : EMPTY_STRING;
    }

    public synchronized void setI90Bfp(String i90Bfp) {
        if (prefs != null) {
            prefs.setString(I90_BFP, encryptString(i90Bfp));
        }
    }
    public String getI90AccessToken() {
        return decryptString(prefs != null ? prefs.getString(I90_ACCESS_TOKEN,
                EMPTY_STRING) : I90_ACCESS_TOKEN, I90_ACCESS_TOKEN);
    }
    public void setI90RefreshToken(String i90RefreshToken) {
        if (prefs != null) {
            prefs.setString(I90_REFRESH_TOKEN, encryptString(i90RefreshToken));
        }
    }
    /**
     * Synchronized, while getI90AccessToken is not, so a read may run concurrently with this
     * write.
     */
    public synchronized void setI90AccessToken(String i90AccessToken) {
        if (prefs != null) {
            prefs.setString(I90_ACCESS_TOKEN, encryptString(i90AccessToken));
        }
    }
    public String getRegistrationID() {
        return prefs != null ? prefs.getString(REGISTRATION_ID, "") : "";
    }

    /**
     * Stored as plain text; the getter returns "" before init or when unset.
     */
    public void putRegistrationID(String registrationID) {
        if (prefs != null) {
            prefs.setString(REGISTRATION_ID, registrationID);
        }
    }

    public void putRegistrationKey(String registrationKey) {
        if (prefs != null) {
            prefs.setString(REGISTRATION_KEY, registrationKey);
        }
    }

    public String getRegistrationKey() {
        return prefs != null ? prefs.getString(REGISTRATION_KEY, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * Stores each remote configuration value encrypted under a fixed literal key; getAppInfoValue
     * must be called with the same literal to read it back, so renaming a key here hides values
     * saved under the old name. A null model throws NullPointerException inside the guard. A null
     * field passes through encryptString unchanged, because TextUtils.isEmpty(null) is true, so
     * setString receives null.
     */
    public synchronized void setRemoteAppInfoObjectValues(AppInfoKeysModel appInfoKeysObject) {
        if (prefs != null) {

            prefs.setString("xApiKey",
                    encryptString(appInfoKeysObject.getXApiKey()));
            prefs.setString("loginXApiKey",
                    encryptString(appInfoKeysObject.getLoginXApiKey()));
            prefs.setString("mfaXApiKey",
                    encryptString(appInfoKeysObject.getMfaXApiKey()));
            prefs.setString("clientSecret",
                    encryptString(appInfoKeysObject.getClientSecret()));
            prefs.setString("legacyApiKey",
                    encryptString(appInfoKeysObject.getLegacyApiKey()));
            prefs.setString("apiSecret",
                    encryptString(appInfoKeysObject.getApiSecret()));
            prefs.setString("localyticsDevKey",
                    encryptString(appInfoKeysObject.getLocalyticsDevKey()));
            prefs.setString("localyticsProdKey",
                    encryptString(appInfoKeysObject.getLocalyticsProdKey()));
            prefs.setString("localyticsUatKey",
                    encryptString(appInfoKeysObject.getLocalyticsUatKey()));
            prefs.setString("gsAuthenticationKey",
                    encryptString(appInfoKeysObject.getGsAuthenticationKey()));
            prefs.setString("gsAuthenticationSecretKey",
                    encryptString(appInfoKeysObject.getGsAuthenticationSecretKey()));
            prefs.setString("apiKeySit",
                    encryptString(appInfoKeysObject.getApiKeySit()));
            prefs.setString("apiSecretSit",
                    encryptString(appInfoKeysObject.getApiSecretSit()));
            prefs.setString("iceApiKeySit",
                    encryptString(appInfoKeysObject.getIceApiKeySit()));
            prefs.setString("iceApiSecretSit",
                    encryptString(appInfoKeysObject.getIceApiSecretSit()));
            prefs.setString("apiKeyPznSt",
                    encryptString(appInfoKeysObject.getApiKeyPznSt()));
            prefs.setString("apiSecretPznSt",
                    encryptString(appInfoKeysObject.getApiSecretPznSt()));
            prefs.setString("fakeDeviceToken",
                    encryptString(appInfoKeysObject.getFakeDeviceToken()));
            prefs.setString("apiKeyProd",
                    encryptString(appInfoKeysObject.getApiKeyProd()));
            prefs.setString("iceApiKeyProd",
                    encryptString(appInfoKeysObject.getIceApiKeyProd()));
            prefs.setString("iceApiSecretProd",
                    encryptString(appInfoKeysObject.getIceApiSecretProd()));
            prefs.setString("appNameForGSUrl",
                    encryptString(appInfoKeysObject.getAppNameForGSUrl()));
            prefs.setString("appUpgradeApiKeySit2",
                    encryptString(appInfoKeysObject.getAppUpgradeApiKeySit2()));
            prefs.setString("appUpgradeApiSecretSit2",
                    encryptString(appInfoKeysObject.getAppUpgradeApiSecretSit2()));
            prefs.setString("appUpgradeApiKeyProd",
                    encryptString(appInfoKeysObject.getAppUpgradeApiKeyProd()));
            prefs.setString("tokenServiceDeviceIdSit",
                    encryptString(appInfoKeysObject.getTokenServiceDeviceIdSit()));
            prefs.setString("tokenServiceDeviceTokenSit",
                    encryptString(appInfoKeysObject.getTokenServiceDeviceTokenSit()));
            prefs.setString("deviceTypeForGsUrl",
                    encryptString(appInfoKeysObject.getDeviceTypeForGsUrl()));
            prefs.setString("deviceType",
                    encryptString(appInfoKeysObject.getDeviceType()));
            prefs.setString("channelName",
                    encryptString(appInfoKeysObject.getChannelName()));
            prefs.setString("lineOfBusiness",
                    encryptString(appInfoKeysObject.getLineOfBusiness()));
            prefs.setString("localyticsQaKey",
                    encryptString(appInfoKeysObject.getLocalyticsQaKey()));
            prefs.setString("apiKeyLogout",
                    encryptString(appInfoKeysObject.getApiKeyLogout()));
            prefs.setString("eccrApiKey",
                    encryptString(appInfoKeysObject.getEccrApiKey()));
            prefs.setString("hcApiKey",
                    encryptString(appInfoKeysObject.getHcApiKey()));
            prefs.setString("tokenServiceDeviceIdProd",
                    encryptString(appInfoKeysObject.getTokenServiceDeviceIdProd()));
            prefs.setString("tokenServiceDeviceTokenProd",
                    encryptString(appInfoKeysObject.getTokenServiceDeviceTokenProd()));
            prefs.setString("qaEncryptionKey",
                    encryptString(appInfoKeysObject.getQaEncryptionKey()));
            prefs.setString("prodEncryptionKey",
                    encryptString(appInfoKeysObject.getProdEncryptionKey()));
            prefs.setString("apiKey",
                    encryptString(appInfoKeysObject.getApiKey()));
            prefs.setString("eccrUrl",
                    encryptString(appInfoKeysObject.getEccrUrl()));
            prefs.setString("medalliaToken",
                    encryptString(appInfoKeysObject.getMedalliaToken()));
            prefs.setString("ccNumEncodeKey",
                    encryptString(appInfoKeysObject.getCcNumEncodeKey()));
            prefs.setString("googleApiKey",
                    encryptString(appInfoKeysObject.getGoogleApiKey()));
            prefs.setString("environment",
                    encryptString(appInfoKeysObject.getEnvironment()));
            prefs.setString("i90XApiKey",
                    encryptString(appInfoKeysObject.getI90XApiKey()));
            // Key names here differ from the getter names: this value is read back with
            // "guestTokenEndPoint", not with a name built from getI90GuestTokenEndpoint.
            prefs.setString("guestTokenEndPoint",
                    encryptString(appInfoKeysObject.getI90GuestTokenEndpoint()));
            prefs.setString("guestTokenExperienceId",
                    encryptString(appInfoKeysObject.getI90GuestTokenExpId()));
            prefs.setString("manualLoginExperienceId",
                    encryptString(appInfoKeysObject.getI90ManualLoginExperienceId()));
            prefs.setString("initiateMfaEndpoint",
                    encryptString(appInfoKeysObject.getI90InitiateMfaEndpoint()));
            prefs.setString("initiateMfaExperienceId",
                    encryptString(appInfoKeysObject.getI90InitiateMfaExperienceId()));
            prefs.setString("generateOtpEndpoint",
                    encryptString(appInfoKeysObject.getI90GenerateOtpEndpoint()));
            prefs.setString("generateOtpExperienceId",
                    encryptString(appInfoKeysObject.getI90GenerateOtpExperienceId()));
            prefs.setString("validateOtpEndpoint",
                    encryptString(appInfoKeysObject.getI90ValidateOtpEndpoint()));
            prefs.setString("validateOtpExperienceId",
                    encryptString(appInfoKeysObject.getI90ValidateOtpExperienceId()));
            prefs.setString("enrollDeviceExpId",
                    encryptString(appInfoKeysObject.getI90EnrollDeviceExperienceId()));
            // The value from getI90AuthenticateDeviceExperienceId is stored under
            // "biometricsExpId"; lookups must use the key, not the getter name.
            prefs.setString("biometricsExpId",
                    encryptString(appInfoKeysObject.getI90AuthenticateDeviceExperienceId()));
            prefs.setString("pznExpID",
                    encryptString(appInfoKeysObject.getI90PZNExperienceId()));
            prefs.setString("resetPasswordExpId",
                    encryptString(appInfoKeysObject.getI90ResetPasswordExpId()));
            prefs.setString("logoutExpId",
                    encryptString(appInfoKeysObject.getI90LogoutExperienceId()));
            prefs.setString("i90PznXApiKey",
                    encryptString(appInfoKeysObject.getI90PZNApiKey()));
            prefs.setString("helpCenterAuth",
                    encryptString(appInfoKeysObject.getI90HelpCenterAuthApiKey()));
            prefs.setString("helpCenterUnAuth",
                    encryptString(appInfoKeysObject.getI90HelpCenterUnAuthApiKey()));
            prefs.setString("getPatientPlanDetailsByIdExpId",
                    encryptString(appInfoKeysObject.getI90GetPatientPlanDetailsByIdExpId()));
        }
    }

    /**
     * Order matters: the stores are opened first, then the secret is kept, then generateKey
     * prepares mCvsEncryption, which encryptString needs before the first encrypted write. Calling
     * init again replaces both stores and the key; values written under a different secret then go
     * through decryptString's failure paths on their next read.
     */
    public void init(Context context, String apiSecret){
        prefs = new DataPreferences(DORTEVIA_PREFS, context);
        mNoLoggedLabelsPrefs = new DataPreferences(PREFS_NO_LOGGED_LABELS,context);
        mApiSecret = apiSecret;
        mCvsEncryption = new CVSEncryption();
        mCvsEncryption.generateKey(mApiSecret);
    }

    /**
     * An empty username is stored as empty because encryptString leaves empty input untouched.
     */
    public synchronized void setUsername(String username) {
        if(prefs != null) {
            prefs.setString(USERNAME_KEY, encryptString(username));
        }
    }

    public synchronized String getUsername() {
        return decryptString(prefs !=null ? prefs.getString(USERNAME_KEY,EMPTY_STRING) : USERNAME_KEY,USERNAME_KEY);

    }

    /**
     * The masked ID is stored as plain text, while setUnMaskUserID encrypts the unmasked one.
     */
    public synchronized void setMaskUserID(String maskUserID) {
        if(prefs != null){
            prefs.setString(MASK_USERID_KEY,maskUserID);
        }
    }

    public synchronized String getMaskUserID() {
        return prefs != null ? prefs.getString(MASK_USERID_KEY,EMPTY_STRING) : EMPTY_STRING;
    }


    public synchronized void setUnMaskUserID(String unMaskUserID) {
        if(prefs != null){
            prefs.setString(UNMASK_USERID_KEY,encryptString(unMaskUserID));
        }
    }

    public synchronized String getUnMaskUserID() {
        return decryptString(prefs != null? prefs.getString(UNMASK_USERID_KEY, EMPTY_STRING)
                : UNMASK_USERID_KEY,UNMASK_USERID_KEY);
    }

    /**
     * Stored as plain text under the literal key "mfa_token".
     */
    public synchronized void setMfaTokenForResetPassword(String mfaToken) {
        if(prefs != null){
            prefs.setString("mfa_token",mfaToken);
        }
    }

    public synchronized String getMfaTokenForResetPassword() {
        return prefs != null? prefs.getString("mfa_token", EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * Stored as plain text under TOKEN.
     */
    public synchronized void setToken(String token) {
        if(prefs != null)
            prefs.setString(TOKEN, token);
    }

    public synchronized String getToken() {
        return prefs != null ? prefs.getString(TOKEN, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * The key is per user: with a crash-analysis username of "amy" the value goes under
     * "amy::preferred_pharmacy", so changing that username makes an earlier pharmacy unreachable.
     * The nested synchronized call is allowed because the monitor is reentrant.
     */
    public synchronized void setPreferredPharmacy(String preferred_pharmacy) {
        if (prefs != null) {
            prefs.setString(getUsernameForCrashanalysis() + "::" + PREFERRED_PHARMACY, preferred_pharmacy);
        }
    }

    /**
     * Builds the same composite key as setPreferredPharmacy from the current crash-analysis
     * username; it returns "" when that user has nothing stored.
     */
    public synchronized String getPreferredPharmacy() {
        return prefs == null ? EMPTY_STRING : prefs.getString(getUsernameForCrashanalysis()+"::"+PREFERRED_PHARMACY,"");
    }

    /**
     * Writes under FPUSER_NAME, which is a different key from the one setFpUsername uses, so the
     * two usernames are stored separately.
     */
    public void putFPUserName(String username) {
        if(prefs != null){
            prefs.setString(FPUSER_NAME, encryptString(username));
        }
    }

    public String getFPUserName(){
        return decryptString(prefs != null ? prefs.getString(FPUSER_NAME, EMPTY_STRING) : FPUSER_NAME, FPUSER_NAME);
    }

    /**
     * Writes the same value to two flags. IS_MFA_LOGIN_FINGER_PRINT_ENROLLED is also written by
     * setUserDeniedFP and setIsMFALoginFingerPrintEnrolled, so whichever runs last decides the
     * shared flag.
     */
    public void setFPEnrolledAlertShown(boolean isFPEnrolledAlertShown) {
        if(prefs != null){
            prefs.setBoolean(IS_FP_ENROLLED_ALERT_SHOWN,isFPEnrolledAlertShown);
        }
        if(prefs != null){
            prefs.setBoolean(IS_MFA_LOGIN_FINGER_PRINT_ENROLLED,isFPEnrolledAlertShown);
        }
    }

    public void setFPEnrolledSuccess(boolean isFPEnrolledAlertShown) {
        if(prefs != null){
            prefs.setBoolean(IS_FP_ENROLLED_SUCCESS,isFPEnrolledAlertShown);
        }
    }

    /**
     * Requires both flags to be true. Example: setFPEnrolledAlertShown(true) followed by
     * setIsMFALoginFingerPrintEnrolled(false) makes this return false.
     */
    public boolean isFPEnrolledAlertShown (){
        return prefs != null ? prefs.getBoolean(IS_FP_ENROLLED_ALERT_SHOWN ,false) && prefs.getBoolean(IS_MFA_LOGIN_FINGER_PRINT_ENROLLED,false)
                : false;
    }
    public boolean isFPEnrolledSuccess(){
    return prefs != null ? prefs.getBoolean(IS_FP_ENROLLED_SUCCESS,false):false;
    }
    /**
     * Encrypted on write; getMemberInfoToken decrypts and returns "" before init.
     */
    public synchronized void setMemberInfoToken(String token) {
        if(prefs != null){
            prefs.setString(MEMBER_INFO_TOKEN,encryptString(token));
        }
    }

    public synchronized String getMemberInfoToken(){
        return decryptString(prefs != null ? prefs.getString(MEMBER_INFO_TOKEN, EMPTY_STRING) : EMPTY_STRING, MEMBER_INFO_TOKEN);
    }

    /**
     * Stored as plain text; the getter falls back to null rather than "".
     */
    public synchronized void setDigitalFingerprint(String token) {
        if(prefs != null){
            prefs.setString(DIGITAL_FINGERPRINT,token);
        }
    }

    public synchronized String getDigitalFingerprint(){
        return prefs != null ? prefs.getString(DIGITAL_FINGERPRINT, null) : null;
    }

    public synchronized void setFpUsername(String fpUserName){

		if(prefs != null) {
            prefs.setString(FP_USERNAME_KEY, encryptString(fpUserName));
        }
    }

    public synchronized String getFpUsername(){
		return decryptString(prefs !=null ? prefs.getString(FP_USERNAME_KEY,EMPTY_STRING) : USERNAME_KEY,USERNAME_KEY);
    }

    /**
     * Stored through encryptString; if encryption throws, the plain password is what gets stored.
     */
    public synchronized void setPassword(String password) {
        if (prefs != null) {
            prefs.setString(PASSWORD_KEY, encryptString(password));
        }
    }

    public synchronized String getPassword() {
		return decryptString(prefs !=null ? prefs.getString(PASSWORD_KEY,EMPTY_STRING) : EMPTY_STRING, PASSWORD_KEY);
    }

    /**
     * The getter defaults to true, and it also returns true before init.
     */
    public synchronized void setPasswordHidden(boolean isHidden) {
        if (prefs != null) {
            prefs.setBoolean(IS_PASSWORD_HIDDEN, isHidden);
        }
    }

    public synchronized boolean getIsPasswordHidden() {
        return prefs == null || prefs.getBoolean(IS_PASSWORD_HIDDEN, true);
    }

    /**
     * Encrypts through putValue under ICEC_COOKIE, the same key used by setIcecCookie.
     */
    public synchronized void setICECCookie(String eieCookie) {
        putValue(ICEC_COOKIE, eieCookie);
    }

    /**
     * Returns the stored value without calling decryptString, so after setICECCookie or
     * setIcecCookie it yields the encrypted form; getIcecCookie reads the same key decrypted.
     */
    public synchronized String getICECCookie() {
        String refValue = EMPTY_STRING;
        if (prefs != null) {
            refValue = prefs.getString(ICEC_COOKIE, refValue);
        }
        return refValue;
    }

    /**
     * Stored as plain text under the MFACOOKIE key.
     */
    public synchronized void setJPMCCookie(String jpmcCookie) {
        if(prefs != null){
            prefs.setString(MFACOOKIE,jpmcCookie);
        }

    }

    public synchronized String getJPMCCookie() {
        return prefs != null ? prefs.getString(MFACOOKIE, EMPTY_STRING) : EMPTY_STRING;
    }

    public synchronized void setMaintenanceMsg(String message) {
        if(prefs != null){
            prefs.setString(MAINTENANCE_MESSAGE,message);
        }
    }

    public synchronized String getMaintenanceMsg() {
        return prefs != null ? prefs.getString(MAINTENANCE_MESSAGE, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * Stored encrypted; the getter decrypts and returns "" when unset.
     */
    public void setUserBeingRecruited(String article) {
        if(prefs != null){
            prefs.setString(USER_BEING_RECRUITED, encryptString(article));
        }
    }

    public String getUserBeingRecruited() {
        return decryptString(prefs != null ? prefs.getString(USER_BEING_RECRUITED, EMPTY_STRING) : EMPTY_STRING,USER_BEING_RECRUITED);
    }

    /**
     * Patient ID is stored encrypted and read back through decryptString.
     */
    public synchronized void setPatientId(String patientId) {
        if(prefs != null) {
            prefs.setString(PATIENT_ID, encryptString(patientId));
        }
    }

    public synchronized String getPatientId() {
        return decryptString(prefs !=null ? prefs.getString(PATIENT_ID,EMPTY_STRING) : EMPTY_STRING,PATIENT_ID);

    }

    /**
     * Serializes before checking prefs. Gson turns a null wrapper into the text "null", which
     * getCipherTextWrapper then parses back to null.
     */
    public void setCipherTextWrapper(CiphertextWrapper cipherTextWrapper){
        Gson gson = new Gson();
        String cipherTextWrapperJson = gson.toJson(cipherTextWrapper);

        if(prefs != null) {
            prefs.setString(CIPHER_TEXT_WRAPPER, cipherTextWrapperJson);
        }
    }
    /**
     * An empty string makes getCipherTextWrapper return null, the same as when nothing was ever
     * stored.
     */
    public void setCipherTextWrapperEmpty(){

        if(prefs != null) {
            prefs.setString(CIPHER_TEXT_WRAPPER, "");
        }
    }

    /**
     * Returns null for an empty or missing entry; otherwise Gson rebuilds the wrapper from the
     * stored JSON.
     */
    public CiphertextWrapper getCipherTextWrapper(){

        String cipherTextWrapperJson = prefs !=null ? prefs.getString(CIPHER_TEXT_WRAPPER,EMPTY_STRING) : EMPTY_STRING;
        if(!cipherTextWrapperJson.isEmpty()){
            Gson gson = new Gson();
            return gson.fromJson(cipherTextWrapperJson, CiphertextWrapper.class);
        }
            return null;
    }

    /**
     * Gets the plain value for a stored one. A non-empty input is decrypted with mApiSecret, and a
     * non-empty result is returned. An empty result rewrites the key with encryptString of the raw
     * input and returns the raw input, so a plain value is encrypted on its first read. Empty
     * input stays empty, and nothing is rewritten when prefs is null. Any exception returns the
     * input unchanged.
     */
    private String decryptString(String encStr, String key) {
        // A new instance on each call, tied to init's key only through mApiSecret.
        CVSEncryption cvsEncryption = new CVSEncryption();
        try {
            String decStr = encStr;
            // Null or empty input skips decryption and keeps decStr equal to the input.
            if (!TextUtils.isEmpty(encStr)) {
                decStr = cvsEncryption.decryptString(encStr, mApiSecret);;
            }

            // A value that does not decrypt is stored again in encrypted form
            if(TextUtils.isEmpty(decStr)) {
                if(prefs != null) {
                    prefs.setString(key, encryptString(encStr));
                }
            }
            else {
                // Only a non-empty decryption result replaces the value that is returned.
                encStr = decStr;
            }

        } catch (Exception e) {
            // On failure the stored value is returned unchanged
        }
        return encStr;
    }

    /**
     * Null or empty input is returned unchanged and never reaches mCvsEncryption; for other input,
     * any exception causes the plain text to be returned and then stored by the caller.
     */
    private String encryptString(String decryptText) {
        String encryptText = decryptText;
        try {
            if (!TextUtils.isEmpty(decryptText)) {
                encryptText = mCvsEncryption.encryptString(decryptText, mApiSecret);
            }
        } catch (Exception e) {
            // On failure the plain value is returned unchanged
        }
        return encryptText;
    }

    /**
     * Session-backed keys are answered from SessionData and never touch the store. The URL keys
     * come from string resources. Every other key, including COMPENSATION_CONTROL after its break,
     * falls through to the stored value for key.getValue(), decrypted.
     */
    public String getValue(PreferenceKey key) {
        switch (key) {
            // These values live in SessionData, so setValue for the same key stores a value that
            // this method never returns.
            case TOKEN_ID:
                return SessionData.getInstance().getTokenId();
            case AUTH_MEM_STATUS_CODE:
                return SessionData.getInstance().getAuthMemStatusCode();
            case ONESITE_TOKEN:
                return SessionData.getInstance().getOnesiteToken();
            case AUTH_MEM_SUCCESS:
                return SessionData.getInstance().getAuthMemSuccess();
            case B_FUTURE_PLAN:
                return SessionData.getInstance().getBFuturePlan();
            case PZN_ID:
                return SessionData.getInstance().getPznId();
            case ACITIVE_USER:
                return SessionData.getInstance().getActiveUser();
            case COMPENSATION_CONTROL:
                // the session value is read, but the stored preference is returned
                SessionData.getInstance().getCompensationControl();
                break;
            case COMPENSATION_CONTROL_ACTION:
                return SessionData.getInstance().getCompensationControlAction();
            case BENEFIT_CLIENT_ID:
                return SessionData.getInstance().getBenefitClientId();
            case EIS_NAME:
                return SessionData.getInstance().getEisName();
            case INTERNAL_ID:
                return SessionData.getInstance().getInternalId();
            case LOGIN_PAGE_NATIVE_URL:
                // no reply of this version stores these page addresses: the app's settings give them
                return DorteviaApp.getAppContext().getString(R.string.login_page_native_url);
            // Like the login page URL, the reset-password URL is read from resources each time.
            case RESET_PASSWORD:
                return DorteviaApp.getAppContext().getString(R.string.reset_password_url);
            default:
                break;
        }
        // Reached by the default branch and by COMPENSATION_CONTROL; it reads the stored entry
        // named by key.getValue().
        return getValue(key.getValue());
    }

    /**
     * Encrypts through putValue, which matches the decrypting read in getValue for keys that are
     * not session- or resource-backed.
     */
    public void setValue(PreferenceKey key, String value) {
        putValue(key.getValue(), value);
    }

    /**
     * Writes plain text to the labels store without a null check, so calling it before init throws
     * NullPointerException.
     */
    public void setValue(LabelKey key, String value) {
        mNoLoggedLabelsPrefs.setString(key.getValue(), value);
    }

    /**
     * Reads the labels store directly, without decryption and without a null check.
     */
    public String getLabelsValue(String key) {
        return mNoLoggedLabelsPrefs.getString(key, EMPTY_STRING);
    }

    /**
     * Reads the raw entry, with an empty fallback, then decrypts it; decryptString may write the
     * entry back under nameKey.
     */
    private String getValue(String nameKey) {
        String refValue = EMPTY_STRING;
        if (prefs != null) {
            refValue = prefs.getString(nameKey, refValue);
        }

        return decryptString(refValue, nameKey);
    }

    /**
     * Reads one of the literal keys written by setRemoteAppInfoObjectValues and decrypts it;
     * before init it returns "" without decrypting.
     */
    public synchronized String getAppInfoValue(String key) {
        return prefs == null ? EMPTY_STRING : decryptString(prefs.getString(key, EMPTY_STRING), key);
    }

    /**
     * Clears only the remember-me token; the access, I90 and other tokens keep their values.
     */
    private void doClearWhenLogout() {
        String empty = EMPTY_STRING;
        setRemembermeToken(empty);
    }

    /**
     * Shared write path for encrypted values; it does nothing before init.
     */
    private void putValue(String nameKey, String nameValue) {
        if (prefs != null) {
            prefs.setString(nameKey, encryptString(nameValue));
        }
    }

    public synchronized void setClientId(String value) {
        putValue(CLIENT_ID_AFTER_LOGIN, value);
    }

    /**
     * The fallback goes through decryptString like a stored value, so if it does not decrypt it
     * may be written back under CLIENT_ID_AFTER_LOGIN in encrypted form.
     */
    public synchronized String getClientId() {
        return decryptString(prefs != null ? prefs.getString(CLIENT_ID_AFTER_LOGIN, "99999") : "99999",
                CLIENT_ID_AFTER_LOGIN);
    }

    public synchronized void setAccessToken(String value) {
        if (prefs != null) {
            prefs.setString(ACCESS_TOKEN, encryptString(value));
        }
    }

    public synchronized String getAccessToken() {
        return decryptString(prefs !=null ? prefs.getString(ACCESS_TOKEN,EMPTY_STRING) : EMPTY_STRING,ACCESS_TOKEN);
    }

    /**
     * Stored as plain text. setUserLoggedOut(true) empties it through doClearWhenLogout.
     */
    public synchronized void setRemembermeToken(String value) {
        if (prefs != null) {
            prefs.setString(REMEMBERME_TOKEN, value);
        }
    }

    public synchronized String getRemembermeToken() {
        return prefs != null ? prefs.getString(REMEMBERME_TOKEN, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * Stored as plain text, and unlike REMEMBERME_TOKEN it is not cleared on logout.
     */
    public synchronized void setRememberMeUserIdToken(String value) {
        if (prefs != null) {
            prefs.setString(REMEMBER_ME_USERID_TOKEN, value);
        }
    }

    public synchronized String getRememberMeUserIdToken() {
        return prefs != null ? prefs.getString(REMEMBER_ME_USERID_TOKEN, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * Encrypted on write; the getter decrypts, and decryptString may rewrite the entry.
     */
    public synchronized void setHelpCenterGuestToken(String value) {
        if (prefs != null) {
            prefs.setString(HELP_CENTER_GUEST_TOKEN, encryptString(value));
        }
    }

    public synchronized String getHelpCenterGuestToken() {
        return decryptString(prefs !=null ? prefs.getString(HELP_CENTER_GUEST_TOKEN,EMPTY_STRING) : HELP_CENTER_GUEST_TOKEN,HELP_CENTER_GUEST_TOKEN);
    }

    /**
     * Stored as plain text; the getter falls back to null.
     */
    public synchronized void setLogoutUrlParam(String logOutUrl) {
        if(prefs != null) {
            prefs.setString(LOGOUT_URL, logOutUrl);
        }
    }

    public synchronized String getLogoutUrlParam() {
        return prefs != null? prefs.getString(LOGOUT_URL, null) : null;
    }

    /**
     * Writes the same key as setICECCookie; both encrypt, but only getIcecCookie decrypts on read.
     */
    public synchronized void setIcecCookie(String value) {
        putValue(ICEC_COOKIE, value);
    }

    public synchronized String getIcecCookie() {
        return getValue(ICEC_COOKIE);
    }



    /**
     * Stores the count as given; any incrementing is done by the caller.
     */
    public synchronized void setSearchButtonTapCount(int value) {
        if (prefs != null) {
            prefs.setInt(SEARCH_BUTTON_TAP_COUNT, value);
        }
    }

    public synchronized int getSearchButtonTapCount() {
        return prefs != null ? prefs.getInt(SEARCH_BUTTON_TAP_COUNT, 0) : 0;
    }

    public synchronized void setCurrentScreenName(String value) {
        if (prefs != null) {
            prefs.setString(CURRENT_SCREEN_NAME, value);
        }
    }

    /**
     * Falls back to null rather than "" both when unset and before init.
     */
    public synchronized String getCurrentScreenName() {
        String refValue = null;
        if (prefs != null) {
            refValue = prefs.getString(CURRENT_SCREEN_NAME, refValue);
        }

        return refValue;
    }

    /**
     * Builds a Location only when both stored coordinates are non-zero. Example: latitude 40.5 and
     * longitude 0.0 give null, while 40.5 and -3.7 give a Location with the stored provider, or
     * "passive" if none is stored, and the stored time, or 0.
     */
    public Location getLocation(Context context) {
        float longitude = prefs == null?UNKNOWN:prefs.getFloat(PreferencesHelper.LONGITUDE, UNKNOWN);
        float latitude = prefs == null? UNKNOWN: prefs.getFloat(PreferencesHelper.LATITUDE, UNKNOWN);
        Location location = null;
        if (longitude != UNKNOWN && latitude != UNKNOWN) {
            location = new Location(prefs != null ? prefs.getString(PreferencesHelper.PROVIDER, PASSIVE_PROVIDER) : PASSIVE_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            // TIME is read here, but nothing in this class writes it, so it stays 0 unless written
            // elsewhere.
            location.setTime(prefs != null ? prefs.getLong(PreferencesHelper.TIME, 0) : 0);
        }
        return location;
    }

    /**
     * Stored as Gson JSON under the literal key "pznData"; a null list is stored as the text
     * "null".
     */
    public synchronized void setPznData(ArrayList<PZNData> pznDataList){
        Gson gson = new Gson();
        String json = gson.toJson(pznDataList);
        if(prefs != null) {
            prefs.setString("pznData", json);
        }
    }

    /**
     * Empty storage makes Gson return null, so callers get null rather than an empty list;
     * otherwise Gson builds an ArrayList for the List type token.
     */
    public synchronized ArrayList<PZNData> getPznData(){
        Gson gson = new Gson();
        String json = prefs !=null ? prefs.getString("pznData",EMPTY_STRING) : EMPTY_STRING;
        Type type = new TypeToken<List<PZNData>>(){}.getType();
        return gson.fromJson(json,type);
    }



    /**
     * Encrypted on write. Changing it also changes which preferred-pharmacy entry is read and
     * written.
     */
    public synchronized void setUsernameForCrashanalysis(String username) {
        if(prefs != null) {
            prefs.setString(USERNAME_FOR_CRASHANALYSIS, encryptString(username));
        }
    }

    public synchronized String getUsernameForCrashanalysis() {
        return decryptString(prefs !=null ? prefs.getString(USERNAME_FOR_CRASHANALYSIS, EMPTY_STRING) : EMPTY_STRING,USERNAME_FOR_CRASHANALYSIS);

    }

    /**
     * Stored as plain text under PLAN_NAME.
     */
    public synchronized void setPlan(String value) {
        if (prefs != null) {
            prefs.setString(PLAN_NAME, value);
        }
    }

    public synchronized String getPlan() {
        return prefs != null ? prefs.getString(PLAN_NAME, EMPTY_STRING) : EMPTY_STRING;
    }

    public synchronized void setDoneButton(boolean donePressed ){
        if(prefs != null) {
            prefs.setBoolean(DONE, donePressed);
        }
    }

    public synchronized boolean isDoneButton(){
        return prefs != null && prefs.getBoolean(DONE, false);
    }

    /**
     * Copies each field as plain text, and the minimum OS version as an int, under generic keys. A
     * null model throws NullPointerException inside the guard.
     */
    public synchronized void saveMinOSWarningMessageAlertModel(MinOSWarningAlertModel minOSWarningAlertModel) {
        if(prefs != null) {

            prefs.setString(MIN_OS_WARNING_ALERT_TITLE, minOSWarningAlertModel.getTitle());
            prefs.setString(MIN_OS_WARNING_ALERT_MESSAGE, minOSWarningAlertModel.getMessage());
            prefs.setString(MIN_OS_WARNING_ALERT_POSITIVE_BUTTON, minOSWarningAlertModel.getPositiveButton());
            prefs.setString(MIN_OS_WARNING_ALERT_NEGATIVE_BUTTON, minOSWarningAlertModel.getNegativeButton());
            prefs.setString(MIN_OS_WARNING_ALERT_URL, minOSWarningAlertModel.getUrl());
            prefs.setInt(MIN_OS_WARNING_ALERT_OS_VERSION, minOSWarningAlertModel.getMinOsVersion());

        }
    }

    public String getMinOsWarningAlertTitle() {
        return prefs != null ? prefs.getString(MIN_OS_WARNING_ALERT_TITLE, EMPTY_STRING) : EMPTY_STRING;
    }

    public String getMinOsWarningAlertMessage() {
        return prefs != null ? prefs.getString(MIN_OS_WARNING_ALERT_MESSAGE, EMPTY_STRING) : EMPTY_STRING;
    }

    public String getMinOsWarningAlertPositiveButton() {
        return prefs != null ? prefs.getString(MIN_OS_WARNING_ALERT_POSITIVE_BUTTON, EMPTY_STRING) : EMPTY_STRING;
    }

    public String getMinOsWarningAlertNegativeButton() {
        return prefs != null ? prefs.getString(MIN_OS_WARNING_ALERT_NEGATIVE_BUTTON, EMPTY_STRING) : EMPTY_STRING;
    }

    public String getMinOsWarningAlertUrl() {
        return prefs != null ? prefs.getString(MIN_OS_WARNING_ALERT_URL, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * Falls back to 30 both when unset and before init.
     */
    public int getMinOsWarningAlertOsVersion() {
        return prefs != null ? prefs.getInt(MIN_OS_WARNING_ALERT_OS_VERSION, 30) : 30;
    }

    public synchronized void setPhotoListPage(boolean photoListPage) {
        if(prefs != null) {
            prefs.setBoolean(PHOTO_LIST_PAGE, photoListPage);
        }
    }

    public synchronized boolean isPhotoListPage(){
        return prefs != null && prefs.getBoolean(PHOTO_LIST_PAGE, false);
    }

    public synchronized void setCheckForceUpdate(boolean forceUpdate ){
        if(prefs != null) {
            prefs.setBoolean(IS_NEED_CHECK_FORCE_UPDATE, forceUpdate);
        }
    }

    /**
     * Defaults to true, also before init; the return type is a boxed Boolean.
     */
    public synchronized Boolean isCheckForceUpdate(){
        return prefs == null || prefs.getBoolean(IS_NEED_CHECK_FORCE_UPDATE, true);
    }

    /**
     * Defaults to 0 when unset.
     */
    public synchronized void setAppVersionCode(int versionCode ){
        if(prefs != null) {
            prefs.setInt(APP_VERSION_CODE,versionCode);
        }
    }

    public synchronized int getAppVersionCode(){
        return prefs != null? prefs.getInt(APP_VERSION_CODE, 0) :0;
    }

    public synchronized void setCurrentAppVersion(String appVersion){
        if(prefs != null) {
            prefs.setString(CURRENT_APP_VERSION, appVersion);
        }
    }

    public synchronized String getCurrentAppVersion(){
        return prefs != null? prefs.getString(CURRENT_APP_VERSION, EMPTY_STRING) : EMPTY_STRING;
    }


    /**
     * Draft claim text is stored encrypted and may be rewritten by decryptString on read.
     */
    public void setDraftClaimsListDetails(String txt){
        if(prefs != null) {
            prefs.setString(DRAFT_CLAIMS_LIST, encryptString(txt));
        }
    }
    public String getDraftClaimsListDetails(){
        return  decryptString(prefs != null? prefs.getString(DRAFT_CLAIMS_LIST, EMPTY_STRING) : EMPTY_STRING,DRAFT_CLAIMS_LIST);
    }

    public void setDraftClaimDetails(String txt){
        if(prefs != null) {
            prefs.setString(DRAFT_CLAIM_DETAILS, encryptString(txt));
        }
    }

    public String getDraftClaimDetails(){
        return decryptString(prefs != null? prefs.getString(DRAFT_CLAIM_DETAILS, EMPTY_STRING) : EMPTY_STRING,DRAFT_CLAIM_DETAILS);
    }

    /**
     * Read back by useBackBtn(), which defaults to false.
     */
    public synchronized void setUseBackBtn(boolean userBtn){
        if(prefs != null) {
            prefs.setBoolean(useBackBtn, userBtn);
        }
    }

    /**
     * The first-time flags default to true, and also return true before init, until they are
     * explicitly set to false.
     */
    public synchronized void setFirstTimeAppLaunch(boolean isFirst) {
        if(prefs != null) {
            prefs.setBoolean(FIRST_TIME_APP_LAUNCH, isFirst);
        }
    }

    public synchronized boolean isFirstTimeAppLaunch(){
        return prefs == null || prefs.getBoolean(FIRST_TIME_APP_LAUNCH, true);
    }

    public synchronized void setFirstTimePhotoUser(boolean isFirst) {
        if(prefs != null) {
            prefs.setBoolean(FIRST_TIME_PHOTO_USER, isFirst);
        }
    }

    public synchronized boolean isFirstTimePhotoUser(){
        return prefs == null || prefs.getBoolean(FIRST_TIME_PHOTO_USER, true);
    }

    public synchronized void setPhotoTipsFirstTime(boolean isFirst) {
        if(prefs != null) {
            prefs.setBoolean(FIRST_TIME_PHOTO_TIPS, isFirst);
        }
    }

    public synchronized boolean isPhotoTipsFirstTime(){
        return prefs == null || prefs.getBoolean(FIRST_TIME_PHOTO_TIPS, true);
    }

    /**
     * Defaults to false.
     */
    public void setShowRatingDialog(boolean shouldShowRatingDialog) {
        if(prefs != null) {
            prefs.setBoolean(SHOW_RATING_DIALOG, shouldShowRatingDialog);
        }
    }

    public boolean isShowRatingDialog(){
        return prefs != null && prefs.getBoolean(SHOW_RATING_DIALOG, false);
    }

    /**
     * The value is compared directly with System.currentTimeMillis in isSessionExpired.
     */
    public synchronized void setLastSessionAccessTime(long accessTime) {
        if(prefs != null) {
            prefs.setLong(LAST_ACCESS_TIME_KEY, accessTime);
        }
    }

    public synchronized long getLastSessionAccessTime(){
        return prefs != null? prefs.getLong(LAST_ACCESS_TIME_KEY, 0) :0;
    }

    public synchronized void setTimoutTime(long timoutSeconds) {
        if(prefs != null) {
            prefs.setLong(TIMOUT_TIME_KEY, timoutSeconds);
        }
    }

    public synchronized long getTimoutTime(){
        return prefs != null? prefs.getLong(TIMOUT_TIME_KEY, 0) :0;
    }

    /**
     * Elapsed time is currentTimeMillis minus the stored access time, compared directly with the
     * stored timeout. Example: last access 1000, timeout 500 and now 1600 give 600 > 500, so the
     * session is expired. With nothing stored, both values are 0 and any positive current time
     * counts as expired.
     */
    public boolean isSessionExpired(){
        return System.currentTimeMillis() - getLastSessionAccessTime() > getTimoutTime();
    }

    /**
     * Defaults to true, also before init.
     */
    public synchronized void setLogging(boolean isLogging) {
        if(prefs != null) {
            prefs.setBoolean(LOGGING, isLogging);
        }
    }

    public synchronized Boolean isLogging(){
        return prefs == null || prefs.getBoolean(LOGGING, true);
    }

    /**
     * Stored encrypted under ADOBE_LAST_VISITED_PAGE.
     */
    public void setLastVisitedPage(String lastVisitedPage) {
        if(prefs != null) {
            prefs.setString(ADOBE_LAST_VISITED_PAGE, encryptString(lastVisitedPage));
        }
    }

    public String getLastVisitedPage(){
        return decryptString(prefs != null ? prefs.getString(ADOBE_LAST_VISITED_PAGE, EMPTY_STRING) :
                        ADOBE_LAST_VISITED_PAGE,
                ADOBE_LAST_VISITED_PAGE);

    }

    /**
     * true means phone; the getter defaults to true, also before init.
     */
    public synchronized void setDeviceType(boolean isPhone) {
        if(prefs != null) {
            prefs.setBoolean(TYPE_DEVICE, isPhone);
        }
    }

    public synchronized boolean isPhone(){
        return prefs == null || prefs.getBoolean(TYPE_DEVICE, true);
    }

    /**
     * Defaults to false.
     */
    public void setSecureBiometricEnabled(boolean value) {
        if(prefs != null) {
            prefs.setBoolean(IS_SECURE_BIOMETRIC_ENABLED, value);
        }
    }

    public boolean getSecureBiometricEnabled(){
        return prefs != null && prefs.getBoolean(IS_SECURE_BIOMETRIC_ENABLED, false);
    }


    /** Whether the sign-in is still to be reported with the next screen tracked (which then clears it). */
    public boolean isLoginTrackingPending() {
        return prefs != null && prefs.getBoolean(LOGIN_TRACKING_PENDING, false);
    }

    /**
     * Plain boolean in the main store; it is false before init.
     */
    public void setLoginTrackingPending(boolean value) {
        if (prefs != null) {
            prefs.setBoolean(LOGIN_TRACKING_PENDING, value);
        }
    }

    public void setFingerPrintStatuModified(boolean value) {
        if(prefs != null) {
            prefs.setBoolean(IS_FINGERPRINT_STATUS_MODIFIED, value);
        }
    }

    public boolean isFingerPrintStatusModified(){
        return prefs != null && prefs.getBoolean(IS_FINGERPRINT_STATUS_MODIFIED, false);
    }

    public void setCurrentFingerPrintStatus(boolean value) {
        if(prefs != null) {
            prefs.setBoolean(UPDATE_FP_STATUS, value);
        }
    }

    /**
     * True only when both the stored status and the shared MFA fingerprint flag are true, so
     * setUserDeniedFP(false) or setIsMFALoginFingerPrintEnrolled(false) also turns this false.
     */
    public boolean getCurrentFingerPrintStatus(){
        return prefs != null && prefs.getBoolean(UPDATE_FP_STATUS, false)
                && prefs.getBoolean(IS_MFA_LOGIN_FINGER_PRINT_ENROLLED,false);
    }

    public synchronized void setLocationEnabled(boolean value) {
        if(prefs != null) {
            prefs.setBoolean(LOCATION_ENABLED, value);
        }
    }

    public synchronized boolean isLocationEnabled(){
        return prefs != null && prefs.getBoolean(LOCATION_ENABLED, false);
    }

    public synchronized void setLoginLaunched(boolean value) {
        if(prefs != null) {
            prefs.setBoolean(LOGIN_LAUNCHED, value);
        }
    }

    /**
     * Inverts LOGIN_LAUNCHED: it returns true until setLoginLaunched(true) is stored, and also
     * returns true before init.
     */
    public synchronized boolean isFirstLoginLaunched(){
        return !(prefs != null && prefs.getBoolean(LOGIN_LAUNCHED, false));
    }

    public synchronized void setIsMfaflow(boolean value) {
        if(prefs != null) {
            prefs.setBoolean(IS_MFAFLOW, value);
        }
    }

    /**
     * Defaults to false.
     */
    public synchronized boolean isMfaFlow() {
        return prefs !=null && prefs.getBoolean(IS_MFAFLOW,false);
    }

    public synchronized void setThirdPartyURL(String value) {
        if(prefs != null) {
            prefs.setString(THIRD_PARTY_URL, value);
        }
    }

    /**
     * Stored as plain text; the getter falls back to "".
     */
    public synchronized String getThirdPartyURL(){
        return prefs != null? prefs.getString(THIRD_PARTY_URL, EMPTY_STRING) : EMPTY_STRING;
    }

    public synchronized void setEditContactBack(boolean isEditContactBack) {
        if(prefs != null) {
            prefs.setBoolean(IS_EDIT_CONTACT_BACK, isEditContactBack);
        }
    }

    public synchronized boolean isEditContactBack() {
        return prefs != null && prefs.getBoolean(IS_EDIT_CONTACT_BACK, false);
    }

    public synchronized void setEditContactLoadedFromNotification(boolean isEditContactLoadedFromNotification) {
        if(prefs != null) {
            prefs.setBoolean(IS_EDIT_CONTACT_LOADED_FROM_NOTIFICATION, isEditContactLoadedFromNotification);
        }
    }

    public synchronized boolean isEditContactLoadedFromNotification() {
        return prefs != null && prefs.getBoolean(IS_EDIT_CONTACT_LOADED_FROM_NOTIFICATION, false);
    }

    /**
     * Not synchronized, unlike the neighbouring flag methods.
     */
    public void setFromLogin(boolean isFromLogin) {
        if(prefs != null) {
            prefs.setBoolean(IS_FROM_LOGIN, isFromLogin);
        }
    }

    public boolean isFromLogin() {
        return prefs != null && prefs.getBoolean(IS_FROM_LOGIN, false);
    }

    public synchronized void setShouldGoToHome(boolean shouldGoToHome) {
        if(prefs != null) {
            prefs.setBoolean(SHOULD_GO_TO_HOME, shouldGoToHome);
        }
    }

    /**
     * Defaults to true, also before init.
     */
    public synchronized boolean isShouldGoToHome() {
        return prefs == null || prefs.getBoolean(SHOULD_GO_TO_HOME, true);
    }

    public synchronized void setShouldHandleBack(boolean shouldHandleBack) {
        if(prefs != null) {
            prefs.setBoolean(SHOULD_HANDLE_BACK, shouldHandleBack);
        }
    }

    /**
     * Defaults to true, also before init.
     */
    public synchronized boolean isShouldHandleBack() {
        return prefs == null || prefs.getBoolean(SHOULD_HANDLE_BACK, true);
    }


    public synchronized void setCDCSuccessCount(int cdcCount) {
        if (prefs != null) {
            prefs.setInt(CDC_SUCCESS_COUNT, cdcCount);
        }
    }

    public synchronized int getCDCSuccessCount() {
        return prefs != null ? prefs.getInt(CDC_SUCCESS_COUNT, 0) : 0;
    }


    /**
     * Stores under EASY_REFILL_SUCCESS_COUNT, a different key from the one setRefillSuccessCount
     * uses.
     */
    public synchronized void setVelriTecSuccessCount(int refillCount) {
        if (prefs != null) {
            prefs.setInt(EASY_REFILL_SUCCESS_COUNT, refillCount);
        }
    }

    public synchronized int getVelriTecSuccessCount() {
        return prefs != null ? prefs.getInt(EASY_REFILL_SUCCESS_COUNT, 0) : 0;
    }

    public synchronized void setLatitude(float latitude) {
        if(prefs != null) {
            prefs.setFloat(LATITUDE, latitude);
        }
    }

    /**
     * The stored float is widened to double, so 12.34f comes back as about 12.34000015258789, not
     * exactly 12.34.
     */
    public synchronized double getLatitude(){
        return prefs == null?UNKNOWN:prefs.getFloat(LATITUDE, UNKNOWN);
    }

    public synchronized void setLongitude(float longitude) {
        if(prefs != null) {
            prefs.setFloat(LONGITUDE, longitude);
        }
    }

    public synchronized double getLongitude(){
        return prefs == null?UNKNOWN:prefs.getFloat(LONGITUDE, UNKNOWN);
    }

    /**
     * Uses REFILL_SUCCESS_COUNT and is not synchronized.
     */
    public void setRefillSuccessCount(int refillCount) {
        if (prefs != null) {
            prefs.setInt(REFILL_SUCCESS_COUNT, refillCount);
        }
    }

    public int getRefillSuccessCount() {
        return prefs != null ? prefs.getInt(REFILL_SUCCESS_COUNT, 0) : 0;
    }

    /**
     * Removes every hyphen before storing, so "ab-cd-12" is stored as "abcd12". A null ID throws
     * NullPointerException before the prefs check.
     */
    public synchronized void saveAdvertisingIdInPref(String advertisingId) {
        String strippedId = advertisingId.replace("-", "");
        if(prefs != null) {
            prefs.setString(ADVERTISING_ID, strippedId);
        }
    }

    public synchronized String getAdvertisingIdFromPref() {
        // check if exist in preference file, if yes return it.
        if(prefs == null) return EMPTY_STRING;
        return prefs.getString(ADVERTISING_ID, EMPTY_STRING);
    }

    /**
     * Uses the literal key "firstTimeUser" and defaults to false, unlike the other first-time
     * flags, which default to true.
     */
    public synchronized void setFirstTimeUser(boolean isFirst){
        if(prefs != null) {
            prefs.setBoolean("firstTimeUser", isFirst);
        }
    }

    public synchronized boolean isFirstTimeUser(){
        return prefs != null && prefs.getBoolean("firstTimeUser", false);
    }

    /**
     * Stores the whole response as Gson JSON under the literal key "APP_INFO_DATA".
     */
    public void setPreferenceAppInfoResponse(ResponseData responseData) {
        Gson gson = new Gson();
        String json = gson.toJson(responseData);
        if(prefs != null) {
            prefs.setString("APP_INFO_DATA", json);
        }
    }

    /**
     * Empty storage makes Gson return null, so this returns null before init or when nothing is
     * stored.
     */
    public ResponseData getPreferenceAppInfoResponse(){
        Gson gson = new Gson();
        String json = prefs !=null ? prefs.getString("APP_INFO_DATA",
                EMPTY_STRING) :
                EMPTY_STRING;
        return gson.fromJson(json,ResponseData.class);
    }

    /**
     * Defaults to false.
     */
    public synchronized void setShowHomeSwitch(boolean value) {
        if(prefs != null) {
            prefs.setBoolean(SHOW_HOME_SWITCH, value);
        }
    }

    public synchronized boolean isShowHomeSwitch(){
        return prefs != null && prefs.getBoolean(SHOW_HOME_SWITCH, false);
    }

    public synchronized void setClosePrivatePolicy(boolean closePrivacyPolicy) {
        if(prefs != null) {
            prefs.setBoolean(CLOSE_PRIVATE_POLICY, closePrivacyPolicy);
        }
    }

    public synchronized boolean isClosePrivatePolicy(){
        return prefs != null && prefs.getBoolean(CLOSE_PRIVATE_POLICY, false);
    }

    /**
     * Reads the flag written by setUseBackBtn; the constant useBackBtn is the key string
     * "useBackBtn".
     */
    public synchronized boolean useBackBtn(){
        return prefs != null && prefs.getBoolean(useBackBtn, false);
    }

    /**
     * Stores the count as given. Each call is synchronized on its own, but a caller's
     * read-add-write sequence across getLoginAttemptsCount and this method is not atomic.
     */
    public synchronized void setLoginAttemptsCount(int count){
        if (prefs != null) {
            prefs.setInt(LOGIN_ATTEMPTS_COUNT_KEY, count);
        }
    }

    public synchronized int getLoginAttemptsCount(){
        return prefs != null ? prefs.getInt(LOGIN_ATTEMPTS_COUNT_KEY,0) : 0;
    }
    /**
     * Same pattern as the login attempts count, under its own key.
     */
    public synchronized void setChallengeAttemptsCount(int count){
        if (prefs != null) {
            prefs.setInt(CHALLENGE_ATTEMPTS_COUNT_KEY, count);
        }
    }

    public synchronized int getChallengeAttemptsCount(){
        return prefs != null ? prefs.getInt(CHALLENGE_ATTEMPTS_COUNT_KEY,0) : 0;
    }

    /**
     * Defaults to position 0.
     */
    public synchronized int getEnvPosition(){
        return ( prefs != null ? prefs.getInt ( ENV_POSITION_KEY, 0 ) : 0 );
    }

    public synchronized void setEnvPosition(int pos){
        if ( prefs != null) {
            prefs.setInt( ENV_POSITION_KEY, pos);
        }
    }

    /**
     * Both service flags default to false.
     */
    public synchronized boolean isPrescServiceSuccessful(){
        return prefs != null && prefs.getBoolean(IS_PRESC_SERVICE_SUCCESSFUL, false);
    }

    public synchronized void setPrescServiceSuccessful(boolean isSuccess){
        if (prefs != null) {
            prefs.setBoolean(IS_PRESC_SERVICE_SUCCESSFUL, isSuccess);
        }
    }

    public synchronized void setPrescServiceFailedDueToNetwork(boolean isFailed){
        if (prefs != null) {
            prefs.setBoolean(IS_PRESC_SERVICE_FAILED_DUE_TO_NETWORK, isFailed);
        }
    }

    public synchronized boolean isPrescServiceFailedDueToNetwork(){
        return prefs != null && prefs.getBoolean(IS_PRESC_SERVICE_FAILED_DUE_TO_NETWORK, false);
    }

    /**
     * The drug-interaction strings are stored as plain text and fall back to null rather than "".
     */
    public synchronized void setSeverities(String value){
        if (prefs != null) {
            prefs.setString(DRUG_INTERACTION_RESULTS_PAGE_SEVERITIES, value);
        }
    }

    public synchronized String getSeverities(){
        return prefs != null ? prefs.getString(DRUG_INTERACTION_RESULTS_PAGE_SEVERITIES, null ):null;
    }

    public synchronized void setDrugInteractionResults(String value) {
        if (prefs != null) {
            prefs.setString(DRUG_INTERACTION_RESULTS, value);
        }
    }

    public synchronized String getDrugInteractionResults() {
        return prefs != null ? prefs.getString(DRUG_INTERACTION_RESULTS, null ):null;
    }

    public synchronized void setDrugInteractionResultsPage(String value) {
        if (prefs != null) {
            prefs.setString(DRUG_INTERACTION_RESULTS_PAGE, value);
        }
    }

    public synchronized String getDrugInteractionResultsPage() {
        return prefs != null ? prefs.getString(DRUG_INTERACTION_RESULTS_PAGE, null ):null;
    }

    /**
     * Defaults to 0.
     */
    public synchronized void setErFailsCount(int count) {
        if (prefs != null) {
            prefs.setInt(ER_FAILS_COUNT, count);
        }
    }

    public synchronized int getErFailsCount() {
        return prefs != null ? prefs.getInt(ER_FAILS_COUNT, 0 ) : 0;
    }

    /**
     * Encrypted through putValue; the getter returns "" before init without calling decryptString.
     */
    public synchronized void setLastRateAppVersion(String currentAppVersion) {
        putValue(LAST_RATE_APP_VERSION, currentAppVersion);
    }
    public synchronized String getLastRateAppVersion(){
        return prefs == null? EMPTY_STRING : getValue(LAST_RATE_APP_VERSION);
    }

    /**
     * The flag is written first, and only a true flag then clears the remember-me token; passing
     * false leaves the token unchanged.
     */
    public synchronized void setUserLoggedOut(boolean flag) {
        if (prefs != null ) {
            prefs.setBoolean(LOGGED_OUT, flag );
        }
        if (flag) {
            doClearWhenLogout();
        }
    }

    /**
     * Defaults to true, so a fresh install or an uninitialised helper reports the user as logged
     * out.
     */
    public synchronized boolean isUserLoggedOut() {
        return prefs == null || prefs.getBoolean(LOGGED_OUT, true);
    }

    public synchronized void setRememberMe(boolean value) {
        if ( prefs != null ) {
            prefs.setBoolean( REMEMBER_ME_KEY, value );
        }
    }

    /**
     * Defaults to true, while isRememberMeState defaults to false.
     */
    public synchronized boolean isRememberMe() {
        return prefs == null || prefs.getBoolean( REMEMBER_ME_KEY, true );
    }

    public synchronized void setRememberMeState(boolean value) {
        if ( prefs != null ) {
            prefs.setBoolean( REMEMBER_ME__STATE_KEY, value );
        }
    }

    public synchronized boolean isRememberMeState() {
        return prefs != null && prefs.getBoolean( REMEMBER_ME__STATE_KEY, false );
    }

    /**
     * Image data is stored as plain text under FRONT_RX, and under BACK_RX for the back image.
     */
    public synchronized void setFrontRxImgData(String data) {
        if ( prefs != null ) {
            prefs.setString(FRONT_RX, data);
        }
    }

    public synchronized String getFrontRxImgData() {
        return prefs != null ? prefs.getString(FRONT_RX, EMPTY_STRING ) : EMPTY_STRING;
    }

    public synchronized void setBackRxImgData(String data) {
        if ( prefs != null ) {
            prefs.setString(BACK_RX, data);
        }
    }

    public synchronized String getBackRxImgData() {
        return prefs != null ? prefs.getString(BACK_RX, EMPTY_STRING ) : EMPTY_STRING;
    }

    public synchronized void setRXBack(boolean value) {
        if ( prefs != null ) {
            prefs.setBoolean(IS_RX_BACK, value);
        }
    }

    /**
     * Defaults to false.
     */
    public synchronized boolean isRXBack() {
        return prefs != null && prefs.getBoolean(IS_RX_BACK, false);
    }

    public synchronized void setPhotoRxVisibility(boolean value) {
        if ( prefs != null ) {
            prefs.setBoolean(SHOW_PHOTO_RX, value);
        }
    }

    public synchronized boolean getPhotoRxVisibility() {
        return prefs != null && prefs.getBoolean(SHOW_PHOTO_RX, false);
    }

    public synchronized void setLoginStatus(boolean loginStatus) {
        if ( prefs != null ) {
            prefs.setBoolean(LOGIN_STATUS, loginStatus );
        }
    }

    /**
     * Defaults to false.
     */
    public synchronized boolean getLoginStatus() {
        return prefs != null && prefs.getBoolean(LOGIN_STATUS, false );
    }

    public synchronized void setLoginRefId(String refId) {
        if ( prefs != null ) {
            prefs.setString(LOGIN_REFID, refId);
        }
    }

    /**
     * Stored as plain text; it falls back to "".
     */
    public synchronized String getLoginRefId() {
        return prefs != null ? prefs.getString(LOGIN_REFID, EMPTY_STRING ) : EMPTY_STRING;
    }

    public synchronized void setMedicaFamilyBlock(boolean medicaFamilyBlock) {
        if( prefs != null ) {
            prefs.setBoolean( MEDICA_FAMILY_BLOCK, medicaFamilyBlock);
        }
    }

    /**
     * Both block flags default to false.
     */
    public synchronized boolean getMedicaFamilyBlock() {
        return prefs != null && prefs.getBoolean( MEDICA_FAMILY_BLOCK, false);
    }

    public synchronized void setMedicaBlock(boolean medicaBlock) {
        if( prefs != null ) {
            prefs.setBoolean( MEDICA_BLOCK, medicaBlock);
        }
    }

    public synchronized boolean getMedicaBlock() {
        return prefs != null && prefs.getBoolean( MEDICA_BLOCK, false);
    }

    public synchronized void setPrescCount(int prescCount) {
        if( prefs != null ) {
            prefs.setInt( PRESC_COUNT, prescCount);
        }
    }

    /**
     * The prescription and order counts default to 0.
     */
    public synchronized int getPrescCount() {
        return prefs != null ? prefs.getInt(PRESC_COUNT, 0 ) : 0;
    }

    public synchronized void setOrderCount(int orderCount) {
        if( prefs != null ) {
            prefs.setInt( ORDER_COUNT, orderCount);
        }
    }

    public synchronized int getOrderCount() {
        return prefs != null ? prefs.getInt(ORDER_COUNT, 0 ) : 0;
    }

    public synchronized void setRX(String rx) {
        if ( prefs != null ) {
            prefs.setString( RXNUMBER, rx );
        }
    }

    /**
     * Stored as plain text; it falls back to "".
     */
    public synchronized String getRX() {
        return ( prefs != null ? prefs.getString( RXNUMBER, EMPTY_STRING ) : EMPTY_STRING );
    }

    /**
     * The plan-summary flags are stored as strings and fall back to "".
     */
    public void setPlanSummaryEnabled(String componentBasedPLanSummary) {
        if ( prefs != null )
            prefs.setString(IS_PLAN_SUMMARY_ENABLED, componentBasedPLanSummary );
    }

    public String getPlanSummaryEnabled() {
        return ( prefs != null ? prefs.getString( IS_PLAN_SUMMARY_ENABLED, EMPTY_STRING ) : EMPTY_STRING);
    }

    public void setComponentBasedPlanSummary(String componentBasedPLanSummary) {
        if ( prefs != null )
            prefs.setString(IS_COMPONENT_BASED_PLAN_SUMMARY_ENABLED, componentBasedPLanSummary );
    }

    public String getComponentBasedPlanSummaryEnabled() {
        return ( prefs != null ? prefs.getString( IS_COMPONENT_BASED_PLAN_SUMMARY_ENABLED, EMPTY_STRING ) : EMPTY_STRING);
    }

    public synchronized void setLaunchCount(int launchCount) {
        if ( prefs != null ) {
            prefs.setInt(LAUNCH_COUNT, launchCount);
        }
    }

    /**
     * Defaults to 0.
     */
    public synchronized int getLaunchCount() {
        return prefs != null ? prefs.getInt(LAUNCH_COUNT, 0) : 0;
    }

    public synchronized void setGreyHeader(boolean value){
        if ( prefs != null) {
            prefs.setBoolean(GREY_HEADER, value);
        }
    }

    /**
     * Defaults to false.
     */
    public synchronized boolean isGreyHeader(){
        return prefs != null && prefs.getBoolean(GREY_HEADER, false);
    }

    /**
     * Returns a boxed Boolean; the value defaults to false.
     */
    public synchronized Boolean isNeedToUpdate() {
        return prefs != null && prefs.getBoolean(IS_NEED_TO_UPDATE, false);
    }

    public synchronized void setNeedToUpdate(boolean value) {
        if (prefs != null) {
            prefs.setBoolean(IS_NEED_TO_UPDATE, value);
        }
    }

    public synchronized boolean isIceOn() {
        return prefs != null && prefs.getBoolean(IS_ICE_ON, false);
    }

    public synchronized void setIceOn(boolean enable) {
        if (prefs != null) {
            prefs.setBoolean(IS_ICE_ON, enable);
        }
    }
    /**
     * Defaults to false.
     */
    public synchronized boolean isIceTemp() {
        return prefs != null && prefs.getBoolean(ICE_TEMP, false);
    }

    public synchronized void setIceTemp(boolean enable) {
        if (prefs != null) {
            prefs.setBoolean(ICE_TEMP, enable);
        }
    }

    public synchronized void setAboutUs(String aboutUs) {
        if (prefs != null) {
            prefs.setString(ABOUT_US, aboutUs);
        }
    }

    /**
     * Falls back to "1" when unset, but returns null before init, unlike most getters here.
     */
    public synchronized String getAboutUs() {
        return prefs != null ? prefs.getString(ABOUT_US, "1") : null;
    }

    public synchronized void setFinancialSummaryTermed(String termed) {
        if (prefs != null) {
            prefs.setString(FINANCIAL_SUMMARY_TERMED, termed);
        }
    }

    /**
     * Falls back to "0" when unset and returns null before init.
     */
    public synchronized String getFinancialSummaryTermed() {
        return prefs != null ? prefs.getString(FINANCIAL_SUMMARY_TERMED, "0") : null;
    }

    /**
     * The key is the decimal hashCode of the username, so "abc" maps to "96354". Different
     * usernames with equal hash codes share one entry, and a null username throws
     * NullPointerException. The info is stored as plain text.
     */
    public synchronized void setBlockLoginInfo(String username, String info) {
        if (prefs != null) {
            prefs.setString("" + username.hashCode(), info);
        }
    }

    public synchronized String getBlockLoginInfo(String username) {
        return prefs != null ? prefs.getString("" + username.hashCode(), EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * Removes the entry under the same hash-derived key used by setBlockLoginInfo.
     */
    public synchronized void deleteBlockLoginInfo(String username) {
        if (prefs != null) {
            prefs.removePreference("" + username.hashCode());
        }
    }

    /**
     * Stored encrypted, so any reader of WEAK_PASSWORD_HEADER must decrypt it; the message setter
     * below does the same.
     */
    public void setWeakPasswordHeader(String header) {
        if (prefs != null) {
            prefs.setString(WEAK_PASSWORD_HEADER, encryptString(header));
        }
    }

    public void setWeakPasswordMessage(String message) {
        if (prefs != null) {
            prefs.setString(WEAK_PASSWORD_MESSAGE, encryptString(message));
        }
    }


    /**
     * The claim flags are kept as strings, not booleans, and fall back to "".
     */
    public String getSubmitClaimStatus() {
        return prefs != null ? prefs.getString( IS_SUBMIT_CLAIMS_ENABLE, EMPTY_STRING ) : EMPTY_STRING;
    }

    public void setSubmitClaimStatus(String isSubmitClaims) {
        if ( prefs != null )
            prefs.setString(IS_SUBMIT_CLAIMS_ENABLE, isSubmitClaims);
    }

    public String getSubmitClaimsAORButton() {
        return prefs != null ? prefs.getString( IS_SUBMIT_CLAIM_AOR_BUTTON_ENABLE, EMPTY_STRING ) : EMPTY_STRING;
    }

    public void setIsSubmitClaimsAORButton(String isSubmitClaimsAOR) {
        if ( prefs != null )
            prefs.setString(IS_SUBMIT_CLAIM_AOR_BUTTON_ENABLE, isSubmitClaimsAOR);
    }

    /**
     * && binds tighter than ||, so this returns true when prefs exists and either the "never" flag
     * or the shared MFA fingerprint flag is true.
     */
    public boolean isUserDeniedFP() {
        return prefs != null && prefs.getBoolean(IS_USER_CLICKED_NEVER, false) || (prefs != null && prefs.getBoolean(IS_MFA_LOGIN_FINGER_PRINT_ENROLLED,false));
    }

    /**
     * Sets both flags to the same value. Passing false also clears the shared MFA flag, which
     * turns isFPEnrolledAlertShown and getCurrentFingerPrintStatus false.
     */
    public void setUserDeniedFP(boolean isNever) {
        if(prefs != null) {
            prefs.setBoolean(IS_USER_CLICKED_NEVER, isNever);
        }
        if(prefs != null) {
            prefs.setBoolean(IS_MFA_LOGIN_FINGER_PRINT_ENROLLED, isNever);
        }
    }

    public void setIsPcareButtonEnable(String isPcareBtnEnable) {
        if (prefs != null)
            prefs.setString(IS_PCARE_ENABLE, isPcareBtnEnable);
    }

    public String getIsPcareButtonEnable() {
        return (prefs != null) ? prefs.getString(IS_PCARE_ENABLE, "") : "";
    }

    /**
     * The permission name itself is the key in the main store, and the status defaults to false.
     */
    public boolean getPermissionStatus(String permission) {
        return (prefs != null) && prefs.getBoolean(permission, false);
    }

    public void setPermissionStatus(String permission, boolean status) {
        if (prefs != null) {
            prefs.setBoolean(permission, status);
        }
    }
    /**
     * Stored as a string under IS_EXTERNALLY_ADJUDICATED; it falls back to "".
     */
    public String getExternallyAdjudicatedStatus(){
        return prefs !=null ?prefs.getString(IS_EXTERNALLY_ADJUDICATED,""):"";
    }

    public void setExternallyAdjudicatedStatus(String status) {
                if(prefs != null){
                    prefs.setString(IS_EXTERNALLY_ADJUDICATED , status);
                }
    }

    public String getExternalMailClientStatus(){
        return prefs !=null ?prefs.getString(IS_EXTERNAL_MAIL_CLIENT,""):"";
    }

    public void setExternalMailClientStatus(String status) {
        if(prefs != null){
            prefs.setString(IS_EXTERNAL_MAIL_CLIENT, status);
        }
    }


    /**
     * Writes only the shared flag that isFPEnrolledAlertShown, getCurrentFingerPrintStatus and
     * isUserDeniedFP all read.
     */
    public void setIsMFALoginFingerPrintEnrolled(boolean isMFALoginFPEnrolled) {
        if(prefs != null){
            prefs.setBoolean(IS_MFA_LOGIN_FINGER_PRINT_ENROLLED, isMFALoginFPEnrolled);
        }

    }

    /**
     * These feature flags are read as strings with an empty fallback, not as booleans.
     */
    public String getCheckCostHiddenFlag() {
        return (prefs != null) ? prefs.getString(CHECK_COST_HIDDEN, "") : "";
    }

    public String getHidePrescriptionsFlag() {
        return (prefs != null) ? prefs.getString(HIDE_PRESCRIPTIONS, "") : "";
    }

    public String getIceSmrEnabled() {
        return (prefs != null) ? prefs.getString(ICE_SMR_ENABLED, "") : "";
    }

    public String getIceEnabledPref() {
        return (prefs != null) ? prefs.getString(ICE_ENABLED, "") : "";
    }

    /**
     * Defaults to true, also before init.
     */
    public boolean shouldShowUpdateMessage() {
        return prefs == null || prefs.getBoolean(SHOW_UPDATE_MESSAGE, true);
    }

    public void setShowUpdateMessage(boolean show) {
        if (prefs != null) {
            prefs.setBoolean(SHOW_UPDATE_MESSAGE, show);
        }
    }

    /**
     * Read as plain text with an empty fallback.
     */
    public String getPreviousUser() {
        return (prefs != null) ? prefs.getString(PREVIOUS_USER, "") : "";
    }

    /**
     * Defaults to false.
     */
    public boolean isCountReloadPending() {
        return prefs != null && prefs.getBoolean(COUNT_RELOAD_PENDING, false);
    }

    public void setCountReloadPending(boolean pending) {
        if (prefs != null) {
            prefs.setBoolean(COUNT_RELOAD_PENDING, pending);
        }
    }
}
