/*
 * Holds a flat set of string configuration values (API keys, secrets, endpoints, experience ids,
 * and device and channel values), each in its own private field with a plain getter and setter.
 * Every field starts as an empty string except the view-ID-card experience id, which starts with a
 * fixed value, so an unset field reads back as "" rather than null. Nothing here chooses among the
 * per-environment variants (Sit, Sit2, PznSt, Prod, Qa, Uat, Dev). The environment field is stored
 * like any other value, and callers pick the getter they need. Setters store whatever they
 * receive, including null, and may be called in any order.
 */
package com.dortevia.dortevia.synclib.dao;

/**
 * Mutable holder with only the implicit no-argument constructor, so an instance starts with its
 * defaults and is filled by setter calls; fields are independent and no setter touches another
 * field.
 */
public class AppInfoKeysModel {
    /**
     * Starts as an empty string, like most fields, so reading it before any setter call gives ""
     * and callers can test with isEmpty() instead of checking for null.
     */
    private String xApiKey = "";
    private String loginXApiKey = "";
    private String mfaXApiKey = "";

    /**
     * These key and secret values carry no environment suffix; they sit beside the suffixed
     * variants further down and are set and read independently of them.
     */
    private String clientSecret = "";
    private String legacyApiKey = "";
    private String apiSecret = "";

    /**
     * One declaration with three declarators, and each of the three fields has its own ""
     * initializer, so none of them starts null.
     */
    private String localyticsDevKey = "",localyticsProdKey = "",localyticsUatKey = "";

    /**
     * This key and secret are stored next to appNameForGSUrl and deviceTypeForGsUrl below, but no
     * method here combines them into a URL or anything else.
     */
    private String gsAuthenticationKey = "";
    private String gsAuthenticationSecretKey = "";

    /**
     * The Sit key and secret form a separate pair from apiKeyProd below; setting one never changes
     * the other, so code switching environments must call the matching getter.
     */
    private String apiKeySit = "";
    private String apiSecretSit = "";

    /**
     * This Sit pair has a matching Prod pair in iceApiKeyProd and iceApiSecretProd, each field
     * held and set on its own.
     */
    private String iceApiKeySit = "";
    private String iceApiSecretSit = "";

    /**
     * fakeDeviceToken shares this declaration with the PznSt key and secret but is an unrelated
     * field with its own "" initializer.
     */
    private String apiKeyPznSt = "",apiSecretPznSt = "",fakeDeviceToken = "";

    /**
     * apiKeyProd has no Prod secret beside it here, while the Sit key has apiSecretSit.
     */
    private String apiKeyProd = "";
    private String iceApiKeyProd = "";
    private String iceApiSecretProd = "";
    private String appNameForGSUrl = "";

    /**
     * Only the Sit2 variant has both a key and a secret; the Prod side holds just a key, so there
     * is no Prod secret getter for app upgrade.
     */
    private String appUpgradeApiKeySit2 = "",appUpgradeApiSecretSit2 = "";
    private String appUpgradeApiKeyProd = "";

    /**
     * The Sit device id and token pair is declared apart from the Prod pair further down, and the
     * two pairs are not linked.
     */
    private String tokenServiceDeviceIdSit = "",tokenServiceDeviceTokenSit = "";
    private String deviceTypeForGsUrl = "";
    /**
     * deviceType and deviceTypeForGsUrl are separate fields, so setting one leaves the other at
     * its own value.
     */
    private String deviceType = "";

    private String channelName = "",lineOfBusiness = "";
    private String localyticsQaKey = "",apiKeyLogout = "";
    private String eccrApiKey = "",hcApiKey = "";

    private String tokenServiceDeviceIdProd = "",tokenServiceDeviceTokenProd = "";

    /**
     * The Prod and Qa encryption keys are held side by side as separate strings; no method here
     * reads them except their getters.
     */
    private String prodEncryptionKey = "", qaEncryptionKey = "";
    private String apiKey = "";

    /**
     * Holds a URL as a string; setting it performs no parsing or format check.
     */
    private String eccrUrl = "";
    private String medalliaToken = "";
    private String ccNumEncodeKey = "";
    //Google API
    private String googleApiKey = "";

    /**
     * Stored like every other value; no getter consults it, so setting it does not change what any
     * other getter returns.
     */
    private String environment = "";

    //i90 app services keys
    private String i90XApiKey = "";
    /**
     * Endpoint and experience-id fields come in pairs for guest token, manual login, initiate MFA,
     * generate OTP and validate OTP. Enroll device, authenticate device, PZN, reset password,
     * logout and plan details have only an experience id here.
     */
    private String i90GuestTokenEndpoint = "";
    private String i90GuestTokenExpId = "";
    private String i90ManualLoginEndpoint = "";
    private String i90ManualLoginExperienceId = "";
    private String i90InitiateMfaEndpoint = "";
    private String i90InitiateMfaExperienceId = "";
    private String i90GenerateOtpEndpoint = "";
    private String i90GenerateOtpExperienceId = "";
    private String i90ValidateOtpEndpoint = "";
    private String i90ValidateOtpExperienceId = "";
    private String i90EnrollDeviceExperienceId = "";
    private String i90AuthenticateDeviceExperienceId = "";
    private String i90PZNExperienceId = "";
    private String i90ResetPasswordExpId = "";
    private String i90LogoutExperienceId = "";
    /**
     * Three independent API-key fields on one line, each defaulting to "".
     */
    private String i90PZNApiKey = "",i90HelpCenterUnAuthApiKey = "",i90HelpCenterAuthApiKey = "";
    private String i90GetPatientPlanDetailsByIdExpId = "";


    /**
     * This is the only field with a non-empty default, so getI90ViewIdCardExpId returns this value
     * until setI90ViewIdCardExpId replaces it, while the other i90 experience ids stay "" until
     * set.
     */
    private String i90ViewIdCardExpId = "750ec4fd-5653-42e6-86e2-b3964e2732a2";

    /**
     * Returns the stored reference directly. On a fresh instance this is "", and after
     * setXApiKey(null) it is null.
     */
    public String getXApiKey() {
        return xApiKey;
    }

    public String getLoginXApiKey() {
        return loginXApiKey;
    }

    public String getMfaXApiKey() {
        return mfaXApiKey;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getLegacyApiKey() {
        return legacyApiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    /**
     * The Dev, Prod, Uat and Qa variants each have their own getter, and there is no lookup by
     * environment name.
     */
    public String getLocalyticsDevKey() {
        return localyticsDevKey;
    }

    public String getLocalyticsProdKey() {
        return localyticsProdKey;
    }

    public String getLocalyticsUatKey() {
        return localyticsUatKey;
    }

    public String getGsAuthenticationKey() {
        return gsAuthenticationKey;
    }

    public String getGsAuthenticationSecretKey() {
        return gsAuthenticationSecretKey;
    }

    /**
     * Reads only the Sit field and never falls back to apiKeyProd or apiKey when this one is
     * empty.
     */
    public String getApiKeySit() {
        return apiKeySit;
    }

    public String getApiSecretSit() {
        return apiSecretSit;
    }

    public String getIceApiKeySit() {
        return iceApiKeySit;
    }

    public String getIceApiSecretSit() {
        return iceApiSecretSit;
    }

    public String getApiKeyPznSt() {
        return apiKeyPznSt;
    }

    public String getApiSecretPznSt() {
        return apiSecretPznSt;
    }

    public String getFakeDeviceToken() {
        return fakeDeviceToken;
    }

    public String getApiKeyProd() {
        return apiKeyProd;
    }

    public String getIceApiKeyProd() {
        return iceApiKeyProd;
    }

    public String getIceApiSecretProd() {
        return iceApiSecretProd;
    }

    /**
     * Returns the stored string unchanged; no URL is built from it here.
     */
    public String getAppNameForGSUrl() {
        return appNameForGSUrl;
    }

    public String getAppUpgradeApiKeySit2() {
        return appUpgradeApiKeySit2;
    }

    public String getAppUpgradeApiSecretSit2() {
        return appUpgradeApiSecretSit2;
    }

    public String getAppUpgradeApiKeyProd() {
        return appUpgradeApiKeyProd;
    }

    public String getTokenServiceDeviceIdSit() {
        return tokenServiceDeviceIdSit;
    }

    public String getTokenServiceDeviceTokenSit() {
        return tokenServiceDeviceTokenSit;
    }

    public String getDeviceTypeForGsUrl() {
        return deviceTypeForGsUrl;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getLineOfBusiness() {
        return lineOfBusiness;
    }

    public String getLocalyticsQaKey() {
        return localyticsQaKey;
    }

    public String getApiKeyLogout() {
        return apiKeyLogout;
    }

    public String getEccrApiKey() {
        return eccrApiKey;
    }

    public String getHcApiKey() {
        return hcApiKey;
    }

    public String getTokenServiceDeviceIdProd() {
        return tokenServiceDeviceIdProd;
    }

    public String getTokenServiceDeviceTokenProd() {
        return tokenServiceDeviceTokenProd;
    }

    /**
     * Returns the stored string as set, with no decoding or conversion applied.
     */
    public String getProdEncryptionKey() {
        return prodEncryptionKey;
    }

    public String getQaEncryptionKey() {
        return qaEncryptionKey;
    }

    /**
     * apiKey is separate from xApiKey, apiKeySit and apiKeyProd, and each getter reads only its
     * own field.
     */
    public String getApiKey() {
        return apiKey;
    }

    public String getEccrUrl() {
        return eccrUrl;
    }

    public String getMedalliaToken() {
        return medalliaToken;
    }

    public String getCcNumEncodeKey() {
        return ccNumEncodeKey;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    /**
     * Returns the label as set; the other getters return the same values whatever it holds.
     */
    public String getEnvironment() {
        return environment;
    }

    public String getI90XApiKey() {
        return i90XApiKey;
    }

    /**
     * Unlike the other i90 getters, this one returns a non-empty value on a fresh instance because
     * of the field's initializer.
     */
    public String getI90ViewIdCardExpId(){
        return i90ViewIdCardExpId;
    }

    public String getI90PZNExperienceId() {
        return i90PZNExperienceId;
    }

    public String getI90GuestTokenEndpoint() {
        return i90GuestTokenEndpoint;
    }

    public String getI90GuestTokenExpId() {
        return i90GuestTokenExpId;
    }

    public String getI90ManualLoginEndpoint() {
        return i90ManualLoginEndpoint;
    }

    public String getI90ManualLoginExperienceId() {
        return i90ManualLoginExperienceId;
    }

    public String getI90InitiateMfaExperienceId() {
        return i90InitiateMfaExperienceId;
    }

    /**
     * Written on one line, but like the other getters it returns the field as stored.
     */
    public String getI90InitiateMfaEndpoint() { return i90InitiateMfaEndpoint;}

    public String getI90GenerateOtpExperienceId() {
        return i90GenerateOtpExperienceId;
    }

    public String getI90ValidateOtpEndpoint() {
        return i90ValidateOtpEndpoint;
    }

    public String getI90GenerateOtpEndpoint() {
        return i90GenerateOtpEndpoint;
    }

    public String getI90ValidateOtpExperienceId() {
        return i90ValidateOtpExperienceId;
    }

    public String getI90EnrollDeviceExperienceId() {
        return i90EnrollDeviceExperienceId;
    }

    public String getI90AuthenticateDeviceExperienceId() {
        return i90AuthenticateDeviceExperienceId;
    }

    public String getI90ResetPasswordExpId() {
        return i90ResetPasswordExpId;
    }

    public String getI90LogoutExperienceId() {
        return i90LogoutExperienceId;
    }

    public String getI90PZNApiKey() {
        return i90PZNApiKey;
    }

    public String getI90HelpCenterUnAuthApiKey() {
        return i90HelpCenterUnAuthApiKey;
    }

    public String getI90HelpCenterAuthApiKey() {
        return i90HelpCenterAuthApiKey;
    }

    public String getI90GetPatientPlanDetailsByIdExpId() {
        return i90GetPatientPlanDetailsByIdExpId;
    }

    /**
     * There is no validation or trimming: the argument replaces the field as is, so passing null
     * or "" overwrites the default and the getter returns exactly that.
     */
    public void setXApiKey(String xApiKey) {
        this.xApiKey = xApiKey;
    }

    public void setLoginXApiKey(String loginXApiKey) {
        this.loginXApiKey = loginXApiKey;
    }

    public void setMfaXApiKey(String mfaXApiKey) {
        this.mfaXApiKey = mfaXApiKey;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setLegacyApiKey(String legacyApiKey) {
        this.legacyApiKey = legacyApiKey;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public void setLocalyticsDevKey(String localyticsDevKey) {
        this.localyticsDevKey = localyticsDevKey;
    }

    public void setLocalyticsProdKey(String localyticsProdKey) {
        this.localyticsProdKey = localyticsProdKey;
    }

    public void setLocalyticsUatKey(String localyticsUatKey) {
        this.localyticsUatKey = localyticsUatKey;
    }

    public void setGsAuthenticationKey(String gsAuthenticationKey) {
        this.gsAuthenticationKey = gsAuthenticationKey;
    }

    public void setGsAuthenticationSecretKey(String gsAuthenticationSecretKey) {
        this.gsAuthenticationSecretKey = gsAuthenticationSecretKey;
    }

    /**
     * Sets only the Sit key, so apiKeyProd and apiKey keep their values.
     */
    public void setApiKeySit(String apiKeySit) {
        this.apiKeySit = apiKeySit;
    }

    public void setApiSecretSit(String apiSecretSit) {
        this.apiSecretSit = apiSecretSit;
    }

    public void setIceApiKeySit(String iceApiKeySit) {
        this.iceApiKeySit = iceApiKeySit;
    }

    public void setIceApiSecretSit(String iceApiSecretSit) {
        this.iceApiSecretSit = iceApiSecretSit;
    }

    public void setApiKeyPznSt(String apiKeyPznSt) {
        this.apiKeyPznSt = apiKeyPznSt;
    }

    public void setApiSecretPznSt(String apiSecretPznSt) {
        this.apiSecretPznSt = apiSecretPznSt;
    }

    /**
     * Overwrites only fakeDeviceToken; the PznSt key and secret declared beside it are untouched.
     */
    public void setFakeDeviceToken(String fakeDeviceToken) {
        this.fakeDeviceToken = fakeDeviceToken;
    }

    public void setApiKeyProd(String apiKeyProd) {
        this.apiKeyProd = apiKeyProd;
    }

    public void setIceApiKeyProd(String iceApiKeyProd) {
        this.iceApiKeyProd = iceApiKeyProd;
    }

    public void setIceApiSecretProd(String iceApiSecretProd) {
        this.iceApiSecretProd = iceApiSecretProd;
    }

    public void setAppNameForGSUrl(String appNameForGSUrl) {
        this.appNameForGSUrl = appNameForGSUrl;
    }

    public void setAppUpgradeApiKeySit2(String appUpgradeApiKeySit2) {
        this.appUpgradeApiKeySit2 = appUpgradeApiKeySit2;
    }

    public void setAppUpgradeApiSecretSit2(String appUpgradeApiSecretSit2) {
        this.appUpgradeApiSecretSit2 = appUpgradeApiSecretSit2;
    }

    public void setAppUpgradeApiKeyProd(String appUpgradeApiKeyProd) {
        this.appUpgradeApiKeyProd = appUpgradeApiKeyProd;
    }

    public void setTokenServiceDeviceIdSit(String tokenServiceDeviceIdSit) {
        this.tokenServiceDeviceIdSit = tokenServiceDeviceIdSit;
    }

    public void setTokenServiceDeviceTokenSit(String tokenServiceDeviceTokenSit) {
        this.tokenServiceDeviceTokenSit = tokenServiceDeviceTokenSit;
    }

    public void setDeviceTypeForGsUrl(String deviceTypeForGsUrl) {
        this.deviceTypeForGsUrl = deviceTypeForGsUrl;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setLineOfBusiness(String lineOfBusiness) {
        this.lineOfBusiness = lineOfBusiness;
    }

    public void setLocalyticsQaKey(String localyticsQaKey) {
        this.localyticsQaKey = localyticsQaKey;
    }

    public void setApiKeyLogout(String apiKeyLogout) {
        this.apiKeyLogout = apiKeyLogout;
    }

    public void setEccrApiKey(String eccrApiKey) {
        this.eccrApiKey = eccrApiKey;
    }

    public void setHcApiKey(String hcApiKey) {
        this.hcApiKey = hcApiKey;
    }

    /**
     * Sets only the Prod device id; the Sit id and both tokens are separate fields.
     */
    public void setTokenServiceDeviceIdProd(String tokenServiceDeviceIdProd) {
        this.tokenServiceDeviceIdProd = tokenServiceDeviceIdProd;
    }

    public void setTokenServiceDeviceTokenProd(String tokenServiceDeviceTokenProd) {
        this.tokenServiceDeviceTokenProd = tokenServiceDeviceTokenProd;
    }

    public void setProdEncryptionKey(String prodEncryptionKey) {
        this.prodEncryptionKey = prodEncryptionKey;
    }

    public void setQaEncryptionKey(String qaEncryptionKey) {
        this.qaEncryptionKey = qaEncryptionKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setEccrUrl(String eccrUrl) {
        this.eccrUrl = eccrUrl;
    }

    public void setMedalliaToken(String medalliaToken) {
        this.medalliaToken = medalliaToken;
    }

    public void setCcNumEncodeKey(String ccNumEncodeKey) {
        this.ccNumEncodeKey = ccNumEncodeKey;
    }

    public void setGoogleApiKey(String googleApiKey) {
        this.googleApiKey = googleApiKey;
    }

    /**
     * Changing the environment does not reset or swap any key, and the per-environment fields keep
     * whatever was set on them.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * The i90 fields have no shared setter, so each one must be set with its own call.
     */
    public void setI90XApiKey(String i90XApiKey){
        this.i90XApiKey = i90XApiKey;
    }

    public void setI90PZNExperienceId(String i90PZNExperienceId) {
        this.i90PZNExperienceId = i90PZNExperienceId;
    }

    public void setI90GuestTokenEndpoint(String i90GuestTokenEndpoint) {
        this.i90GuestTokenEndpoint = i90GuestTokenEndpoint;
    }

    public void setI90GuestTokenExpId(String i90GuestTokenExpId) {
        this.i90GuestTokenExpId = i90GuestTokenExpId;
    }

    public void setI90ManualLoginEndpoint(String i90ManualLoginEndpoint) {
        this.i90ManualLoginEndpoint = i90ManualLoginEndpoint;
    }

    public void setI90ManualLoginExperienceId(String i90ManualLoginExperienceId) {
        this.i90ManualLoginExperienceId = i90ManualLoginExperienceId;
    }

    public void setI90InitiateMfaExperienceId(String i90InitiateMfaExperienceId) {
        this.i90InitiateMfaExperienceId = i90InitiateMfaExperienceId;
    }

    /**
     * A one-line setter that does the same direct assignment as the rest.
     */
    public void setI90InitiateMfaEndpoint(String i90InitiateMfaEndpoint) { this.i90InitiateMfaEndpoint = i90InitiateMfaEndpoint;}

    public void setI90GenerateOtpExperienceId(String i90GenerateOtpExperienceId) {
        this.i90GenerateOtpExperienceId = i90GenerateOtpExperienceId;
    }

    public void setI90GenerateOtpEndpoint(String i90GenerateOtpEndpoint) {
        this.i90GenerateOtpEndpoint = i90GenerateOtpEndpoint;
    }

    public void setI90ValidateOtpEndpoint(String i90ValidateOtpEndpoint) {
        this.i90ValidateOtpEndpoint = i90ValidateOtpEndpoint;
    }

    public void setI90ValidateOtpExperienceId(String i90ValidateOtpExperienceId) {
        this.i90ValidateOtpExperienceId = i90ValidateOtpExperienceId;
    }

    public void setI90EnrollDeviceExperienceId(String i90EnrollDeviceExperienceId) {
        this.i90EnrollDeviceExperienceId = i90EnrollDeviceExperienceId;
    }

    public void setI90AuthenticateDeviceExperienceId(String i90AuthenticateDeviceExperienceId) {
        this.i90AuthenticateDeviceExperienceId = i90AuthenticateDeviceExperienceId;
    }

    public void setI90ResetPasswordExpId(String i90ResetPasswordExpId) {
        this.i90ResetPasswordExpId = i90ResetPasswordExpId;
    }

    public void setI90LogoutExperienceId(String i90LogoutExperienceId) {
        this.i90LogoutExperienceId = i90LogoutExperienceId;
    }

    public void setI90PZNApiKey(String i90PZNApiKey) {
        this.i90PZNApiKey = i90PZNApiKey;
    }

    public void setI90HelpCenterUnAuthApiKey(String i90HelpCenterUnAuthApiKey) {
        this.i90HelpCenterUnAuthApiKey = i90HelpCenterUnAuthApiKey;
    }

    public void setI90HelpCenterAuthApiKey(String i90HelpCenterAuthApiKey) {
        this.i90HelpCenterAuthApiKey = i90HelpCenterAuthApiKey;
    }

    public void setI90GetPatientPlanDetailsByIdExpId(String i90GetPatientPlanDetailsByIdExpId) {
        this.i90GetPatientPlanDetailsByIdExpId = i90GetPatientPlanDetailsByIdExpId;
    }

    /**
     * Replacing this value discards the fixed default, and only another call here with that same
     * value brings it back.
     */
    public void setI90ViewIdCardExpId(String i90ViewIdCardExpId){
        this.i90ViewIdCardExpId = i90ViewIdCardExpId;
    }
}
