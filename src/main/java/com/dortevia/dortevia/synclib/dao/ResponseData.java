/*
 * Carries status values, version and upgrade strings, message text, many on/off switches and
 * several id lists. It also fronts one class-wide AppInfoKeysModel. Instance getters and setters
 * read or write plain fields with no checks, and every field except isSensitiveDataEnabled starts
 * at the Java default. The static setters forward each key or setting into the shared model, so
 * values stored through any caller are visible to all code using this class. setApiKey reads the
 * environment and both the prod and SIT keys from that model when it runs, so those must be stored
 * before it is called.
 */
package com.dortevia.dortevia.synclib.dao;

import java.util.ArrayList;

public class ResponseData {
    /**
     * Created once when the class loads and shared by every ResponseData object and every static
     * setter. The reference is final, but the model's contents change with each setter call.
     * getAppInfoKeysModel hands out this same object.
     */
    private static final AppInfoKeysModel appInfoKeysModel = new AppInfoKeysModel();
    /**
     * Starts false, the static boolean default. Only setIsAppInfoKeysModelSet writes it, so it
     * holds whatever callers record rather than anything checked against the model's contents.
     */
    private static boolean isAppInfoKeysModelSet;
    /**
     * The field name starts with a capital letter. That is why setComponentList can assign it
     * without "this.": the parameter componentList differs in case and does not shadow it.
     */
    private ArrayList<ComponentDetails> ComponentList;
    private String statusCode;
    private String statusDesc;
    private String refId;
    private String currentProdVersion;
    private String prefetchVersion;
    private String appVersion;
    private String appName;
    private String appUpgradeType;
    private String appUpgradeLocation;
    private String scheduleMessage;
    private String messageTitle;
    private String messageContent;
    private boolean scheduleMsgEnable;
    private boolean dmrEnable;
    private boolean memberEventEnable;
    private boolean welrorelSecurityEnable;
    private boolean deviceEnable;
    private boolean camera2Enable;
    private boolean enableFingerprint;
    private boolean logging;
    /**
     * clientIds and clientsBlocked stay null until set. Their getters return the stored list
     * itself, so a caller that adds to or removes from it changes this object's state.
     */
    private ArrayList<String> clientIds;
    private ArrayList<String> clientsBlocked;

    private boolean switchToICE;
    private boolean switchAlltoUnet;

    private boolean icePrefetch;
    private boolean useICEDisabled;// false
    private String iceVersion;

    private boolean iceSessionManager;// false

    private boolean enableHelpCenter;// default is false

    private boolean enableTermedUser;

    private boolean enableCntUsInstructionsPage;// default is false

    /**
     * The only field with a non-default starting value. A new ResponseData reports true here until
     * setSensitiveDataEnabled(false) is called.
     */
    private boolean isSensitiveDataEnabled = true;

    public boolean isSensitiveDataEnabled() {
        return isSensitiveDataEnabled;
    }

    public void setSensitiveDataEnabled(boolean sensitiveDataEnabled) {
        isSensitiveDataEnabled = sensitiveDataEnabled;
    }


    private boolean disableOnsiteCookie;// default is false
    /**
     * Null until set, like the other lists. A caller that needs to tell "no ids" from "never set"
     * must check for both null and empty.
     */
    private ArrayList<String> iceDisabledIds;
    private boolean pznEnable;

    /**
     * Explicitly set to false, which is also the Java default for a boolean field. The result is
     * the same as leaving the initializer out.
     */
    private boolean enableVelriTec = false;

    public boolean isEnableVelriTec() {
        return enableVelriTec;
    }

    public void setEnableVelriTec(boolean enableVelriTec) {
        this.enableVelriTec = enableVelriTec;
    }

    private boolean enableNativeVelriTec;

    private ArrayList<String> featureEnabledDevices;
    /**
     * Null until set. UserAlertMessage has only a five-argument constructor, so any value stored
     * here was built with all five parts supplied.
     */
    private UserAlertMessage userAlertMessage;

    private boolean hideRememberMeBanner;

// constructor
    public ResponseData() {
    }

    /**
     * The doubled "Is" comes from adding the "is" prefix to a field already named
     * isAppInfoKeysModelSet. Both accessors are static, so there is one flag for the whole class,
     * not one per instance.
     */
    public static boolean isIsAppInfoKeysModelSet() {
        return isAppInfoKeysModelSet;
    }

    public static void setIsAppInfoKeysModelSet(boolean isAppInfoKeysModelSet) {
        ResponseData.isAppInfoKeysModelSet = isAppInfoKeysModelSet;
    }

    // The argument is ignored; the key is picked from the prod or SIT key by environment.
    public static void setApiKey(String apiKey) {
        // The environment is read at call time, so setEnvironmentName must run first. If
        // getEnvironment returns null, the equalsIgnoreCase call on it throws a
        // NullPointerException before any key is stored.
        String environment = appInfoKeysModel.getEnvironment();
        // The match ignores case, so an environment of "Prod" or "PROD" takes the prod branch and
        // stores getApiKeyProd(). Every other environment name falls to the SIT branch.
        if (environment.equalsIgnoreCase("prod")) {
            apiKey = appInfoKeysModel.getApiKeyProd();
        } else {
            apiKey = appInfoKeysModel.getApiKeySit();
        }
        // The selected key is stored once, at the moment of the call. Changing the environment or
        // the prod/SIT keys afterwards does not update it unless setApiKey is called again.
        appInfoKeysModel.setApiKey(apiKey);
    }

    /**
     * Returns the shared model itself, not a copy. Reads see every value the static setters have
     * stored so far, and writes made through it reach every other user of this class.
     */
    public static AppInfoKeysModel getAppInfoKeysModel() {
        return appInfoKeysModel;
    }

    /**
     * From here to setMfaXApiKey, each static setter passes its argument unchanged to the matching
     * setter on the shared model. None of them checks its input, so null or empty values are
     * stored as given, and the last call for a key replaces earlier ones.
     */
    public static void setI90XApiKey(String i90XApiKey) {
        appInfoKeysModel.setI90XApiKey(i90XApiKey);
    }

    public static void setI90EnrollDeviceExperienceId(String i90EnrollDeviceExperienceId) {
        appInfoKeysModel.setI90EnrollDeviceExperienceId(i90EnrollDeviceExperienceId);
    }

    public static void setI90ValidateOtpEndpoint(String i90ValidateOtpEndpoint) {
        appInfoKeysModel.setI90ValidateOtpEndpoint(i90ValidateOtpEndpoint);
    }

    public static void setI90ValidateOtpExperienceId(String i90ValidateOtpExperienceId) {
        appInfoKeysModel.setI90ValidateOtpExperienceId(i90ValidateOtpExperienceId);
    }

    public static void setI90InitiateMfaEndpoint(String i90InitiateMfaEndpoint) {
        appInfoKeysModel.setI90InitiateMfaEndpoint(i90InitiateMfaEndpoint);
    }

    public static void setI90InitiateMfaExperienceId(String i90InitiateMfaExperienceId) {
        appInfoKeysModel.setI90InitiateMfaExperienceId(i90InitiateMfaExperienceId);
    }

    public static void setI90AuthenticateDeviceExperienceId(String i90AuthenticateDeviceExperienceId) {
        appInfoKeysModel.setI90AuthenticateDeviceExperienceId(i90AuthenticateDeviceExperienceId);
    }

    /**
     * Forwards to setI90PZNApiKey on the model. The capitalisation differs between this method's
     * name and the model's setter it calls.
     */
    public static void setI90PznApiKey(String i90PznApiKey) {
        appInfoKeysModel.setI90PZNApiKey(i90PznApiKey);
    }

    public static void setI90PznExperienceId(String i90PznExperienceId) {
        appInfoKeysModel.setI90PZNExperienceId(i90PznExperienceId);
    }

    public static void setI90ResetPasswordExperienceId(String i90ResetPasswordExperienceId) {
        appInfoKeysModel.setI90ResetPasswordExpId(i90ResetPasswordExperienceId);
    }

    public static void setI90LogoutExperienceId(String i90LogoutExperienceId) {
        appInfoKeysModel.setI90LogoutExperienceId(i90LogoutExperienceId);
    }

    public static void setI90GetPatientPlanDetailsByIDExpId(String i90GetPatientPlanDetailsByIDExpId) {
        appInfoKeysModel.setI90GetPatientPlanDetailsByIdExpId(i90GetPatientPlanDetailsByIDExpId);
    }

    public static void setI90GenerateOtpEndpoint(String i90GenerateOtpEndpoint) {
        appInfoKeysModel.setI90GenerateOtpEndpoint(i90GenerateOtpEndpoint);
    }

    public static void setI90GenerateOtpExperienceId(String i90GenerateOtpExperienceId) {
        appInfoKeysModel.setI90GenerateOtpExperienceId(i90GenerateOtpExperienceId);
    }

    // experience id
    public static void setI90ViewIdCardExpId(String i90ViewIdCardExpId) {
        appInfoKeysModel.setI90ViewIdCardExpId(i90ViewIdCardExpId);
    }

    public static void setI90ManualLoginEndpoint(String i90ManualLoginEndpoint) {
        appInfoKeysModel.setI90ManualLoginEndpoint(i90ManualLoginEndpoint);
    }

    public static void setI90ManualLoginExperienceId(String i90ManualLoginExperienceId) {
        appInfoKeysModel.setI90ManualLoginExperienceId(i90ManualLoginExperienceId);
    }

    public static void setI90HelpCenterUnAuthApiKey(String i90HelpCenterUnAuthApiKey) {
        appInfoKeysModel.setI90HelpCenterUnAuthApiKey(i90HelpCenterUnAuthApiKey);
    }

    public static void setI90HelpCenterAuthApiKey(String i90HelpCenterAuthApiKey) {
        appInfoKeysModel.setI90HelpCenterAuthApiKey(i90HelpCenterAuthApiKey);
    }

    public static void setI90GuestTokenExperienceId(String i90GuestTokenExperienceId) {
        appInfoKeysModel.setI90GuestTokenExpId(i90GuestTokenExperienceId);
    }

    public static void setI90GuestTokenEndpoint(String i90GuestTokenEndpoint) {
        appInfoKeysModel.setI90GuestTokenEndpoint(i90GuestTokenEndpoint);
    }

    public static void setMedalliaToken(String medalliaToken) {
        appInfoKeysModel.setMedalliaToken(medalliaToken);
    }

    public static void setGoogleApiKey(String googleApiKey) {
        appInfoKeysModel.setGoogleApiKey(googleApiKey);
    }

    public static void setHcApiKey(String hcApiKey) {
        appInfoKeysModel.setHcApiKey(hcApiKey);
    }

    /**
     * The value stored here is what setApiKey compares with "prod" when choosing a key, so it must
     * be set before setApiKey runs.
     */
    public static void setEnvironmentName(String environmentName) {
        appInfoKeysModel.setEnvironment(environmentName);
    }

    public static void setDeviceTypeForGsUrl(String deviceTypeForGsUrl) {
        appInfoKeysModel.setDeviceTypeForGsUrl(deviceTypeForGsUrl);
    }

    public static void setAppNameForGSUrl(String appNameForGSUrl) {
        appInfoKeysModel.setAppNameForGSUrl(appNameForGSUrl);
    }

    public static void setGsAuthenticationSecretKey(String gsAuthenticationSecretKey) {
        appInfoKeysModel.setGsAuthenticationSecretKey(gsAuthenticationSecretKey);
    }

    public static void setGsAuthenticationKey(String gsAuthenticationKey) {
        appInfoKeysModel.setGsAuthenticationKey(gsAuthenticationKey);
    }

    public static void setEccrApiKey(String eccrApiKey) {
        appInfoKeysModel.setEccrApiKey(eccrApiKey);
    }

    public static void setEccrUrl(String eccrUrl) {
        appInfoKeysModel.setEccrUrl(eccrUrl);
    }

    public static void setFakeDeviceToken(String fakeDeviceToken) {
        appInfoKeysModel.setFakeDeviceToken(fakeDeviceToken);
    }

    public static void setChannelName(String channelName) {
        appInfoKeysModel.setChannelName(channelName);
    }

    public static void setLocalyticsDevKey(String localyticsDevKey) {
        appInfoKeysModel.setLocalyticsDevKey(localyticsDevKey);
    }

    public static void setLocalyticsProdKey(String localyticsProdKey) {
        appInfoKeysModel.setLocalyticsProdKey(localyticsProdKey);
    }

    public static void setLocalyticsUatKey(String localyticsUatKey) {
        appInfoKeysModel.setLocalyticsUatKey(localyticsUatKey);
    }

    public static void setLocalyticsQaKey(String localyticsQaKey) {
        appInfoKeysModel.setLocalyticsQaKey(localyticsQaKey);
    }

    public static void setTokenServiceDeviceIdProd(String tokenServiceDeviceIdProd) {
        appInfoKeysModel.setTokenServiceDeviceIdProd(tokenServiceDeviceIdProd);
    }

    public static void setTokenServiceDeviceIdSit(String tokenServiceDeviceIdSit) {
        appInfoKeysModel.setTokenServiceDeviceIdSit(tokenServiceDeviceIdSit);
    }

    public static void setTokenServiceDeviceTokenProd(String tokenDeviceTokenProd) {
        appInfoKeysModel.setTokenServiceDeviceTokenProd(tokenDeviceTokenProd);
    }

    public static void setTokenServiceDeviceTokenSit(String tokenDeviceTokenSit) {
        appInfoKeysModel.setTokenServiceDeviceTokenSit(tokenDeviceTokenSit);
    }

    public static void setProdEncryptionKey(String prodEncryptionKey) {
        appInfoKeysModel.setProdEncryptionKey(prodEncryptionKey);
    }

    public static void setQaEncryptionKey(String qaEncryptionKey) {
        appInfoKeysModel.setQaEncryptionKey(qaEncryptionKey);
    }

    public static void setClientSecret(String clientSecret) {
        appInfoKeysModel.setClientSecret(clientSecret);
    }

    public static void setCcNumEncodeKey(String ccNumEncodeKey) {
        appInfoKeysModel.setCcNumEncodeKey(ccNumEncodeKey);
    }

    public static void setLegacyApiKey(String legacyApiKey) {
        appInfoKeysModel.setLegacyApiKey(legacyApiKey);
    }


    public static void setIceApiKeySit(String iceApiKeySit) {
        appInfoKeysModel.setIceApiKeySit(iceApiKeySit);
    }

    public static void setIceApiSecretSit(String iceApiSecretSit) {
        appInfoKeysModel.setIceApiSecretSit(iceApiSecretSit);
    }

    public static void setIceApiKeyProd(String iceApiKeyProd) {
        appInfoKeysModel.setIceApiKeyProd(iceApiKeyProd);
    }

    public static void setIceApiSecretProd(String iceApiSecretProd) {
        appInfoKeysModel.setIceApiSecretProd(iceApiSecretProd);
    }

    public static void setApiSecretPznSt(String apiSecretPznSt) {
        appInfoKeysModel.setApiSecretPznSt(apiSecretPznSt);
    }

    /**
     * Writes through setApiKeySit, the slot setApiKey selects for any environment other than prod.
     * setApiSecretSit just below writes a different slot on the model.
     */
    public static void setApiKeySit(String apiSecretSit) {
        appInfoKeysModel.setApiKeySit(apiSecretSit);
    }

    public static void setApiSecretSit(String apiSecretSit) {
        appInfoKeysModel.setApiSecretSit(apiSecretSit);
    }

    public static void setApiKeyPznSt(String apiKeyPznSt) {
        appInfoKeysModel.setApiKeyPznSt(apiKeyPznSt);
    }

    /**
     * Holds the key that setApiKey copies into the active api key when the environment matches
     * "prod".
     */
    public static void setApiKeyProd(String apiKeyProd) {
        appInfoKeysModel.setApiKeyProd(apiKeyProd);
    }

    public static void setApiSecret(String apiSecret) {
        appInfoKeysModel.setApiSecret(apiSecret);
    }

    public static void setApiKeyLogout(String apiKeyLogout) {
        appInfoKeysModel.setApiKeyLogout(apiKeyLogout);
    }

    public static void setXApiKey(String xApiKey) {
        appInfoKeysModel.setXApiKey(xApiKey);
    }


    public static void setAppUpgradeApiSecretSit2(String appUpgradeApiSecretSit2) {
        appInfoKeysModel.setAppUpgradeApiSecretSit2(appUpgradeApiSecretSit2);
    }

    public static void setAppUpgradeApiKeySit2(String appUpgradeApiKeySit2) {
        appInfoKeysModel.setAppUpgradeApiKeySit2(appUpgradeApiKeySit2);
    }

    public static void setAppUpgradeApiKeyProd(String appUpgradeApiKeyProd) {
        appInfoKeysModel.setAppUpgradeApiKeyProd(appUpgradeApiKeyProd);
    }

    public static void setLineOfBusiness(String lineOfBusiness) {
        appInfoKeysModel.setLineOfBusiness(lineOfBusiness);
    }

    public static void setLoginXApiKey(String loginXApiKey) {
        appInfoKeysModel.setLoginXApiKey(loginXApiKey);
    }

    public static void setMfaXApiKey(String mfaXApiKey) {
        appInfoKeysModel.setMfaXApiKey(mfaXApiKey);
    }

    /**
     * From here on, each instance getter and setter reads or writes one field of this object, with
     * no validation and no copying. The one exception is setDeviceType.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUpgradeLocation() {
        return appUpgradeLocation;
    }

    public void setAppUpgradeLocation(String appUpgradeLocation) {
        this.appUpgradeLocation = appUpgradeLocation;
    }

    public String getAppUpgradeType() {
        return appUpgradeType;
    }

    public void setAppUpgradeType(String appUpgradeType) {
        this.appUpgradeType = appUpgradeType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public ArrayList<String> getClientIds() {
        return clientIds;
    }

    public void setClientIds(ArrayList<String> clientIds) {
        this.clientIds = clientIds;
    }

    public ArrayList<String> getClientsBlocked() {
        return clientsBlocked;
    }

    public void setClientsBlocked(ArrayList<String> clientsBlocked) {
        this.clientsBlocked = clientsBlocked;
    }

    public String getCurrentProdVersion() {
        return currentProdVersion;
    }

    public void setCurrentProdVersion(String currentProdVersion) {
        this.currentProdVersion = currentProdVersion;
    }

    public boolean isDeviceEnable() {
        return deviceEnable;
    }

    public void setDeviceEnable(boolean deviceEnable) {
        this.deviceEnable = deviceEnable;
    }

    public boolean isCamera2Enable() {
        return camera2Enable;
    }

    public void setCamera2Enable(boolean camera2Enable) {
        this.camera2Enable = camera2Enable;
    }

    /**
     * Unlike its instance neighbours, this writes to the shared static model rather than to a
     * field of this object. Calling it on any instance changes the device type seen by every
     * caller of the model.
     */
    public void setDeviceType(String deviceType) {
        appInfoKeysModel.setDeviceType(deviceType);
    }

    public boolean isWelrorelSecurityEnable() {
        return welrorelSecurityEnable;
    }

    public void setWelrorelSecurityEnable(boolean welrorelSecurityEnable) {
        this.welrorelSecurityEnable = welrorelSecurityEnable;
    }

    /**
     * Returns the stored list itself, which is null if never set. Changes the caller makes to the
     * list change this object's component list.
     */
    public ArrayList<ComponentDetails> getComponentList() {
        return ComponentList;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list also show through
     * getComponentList.
     */
    public void setComponentList(ArrayList<ComponentDetails> componentList) {
        ComponentList = componentList;
    }

    public boolean isMemberEventEnable() {
        return memberEventEnable;
    }

    public void setMemberEventEnable(boolean memberEventEnable) {
        this.memberEventEnable = memberEventEnable;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public boolean isDmrEnable() {
        return dmrEnable;
    }

    public void setDmrEnable(boolean dmrEnable) {
        this.dmrEnable = dmrEnable;
    }

    public String getPrefetchVersion() {
        return prefetchVersion;
    }

    public void setPrefetchVersion(String prefetchVersion) {
        this.prefetchVersion = prefetchVersion;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getScheduleMessage() {
        return scheduleMessage;
    }

    public void setScheduleMessage(String scheduleMessage) {
        this.scheduleMessage = scheduleMessage;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public boolean isScheduleMsgEnable() {
        return scheduleMsgEnable;
    }

    public void setScheduleMsgEnable(boolean scheduleMsgEnable) {
        this.scheduleMsgEnable = scheduleMsgEnable;
    }

    public boolean isSwitchToICE() {
        return switchToICE;
    }

    public void setSwitchToICE(boolean switchToICE) {
        this.switchToICE = switchToICE;
    }

    public boolean isSwitchAlltoUnet() {
        return switchAlltoUnet;
    }

    public void setSwitchAlltoUnet(boolean switchAlltoUnet) {
        this.switchAlltoUnet = switchAlltoUnet;
    }

    public boolean isPznEnable() {
        return pznEnable;
    }

    public void setPznEnable(boolean pznEnable) {
        this.pznEnable = pznEnable;
    }

    /**
     * The accessor names, such as isNativeVelriTecEnable, differ from the field names. Bean or
     * serialization tools that match on names may treat them as separate properties.
     */
    public boolean isNativeVelriTecEnable() {
        return enableNativeVelriTec;
    }

    public void setNativeVelriTecEnable(boolean enableNativeVelriTec) {
        this.enableNativeVelriTec = enableNativeVelriTec;
    }

    /**
     * The property name here is fingerprintEnable, while the field is enableFingerprint. The help
     * center and termed user accessors below follow the same pattern, so name-matching tools map
     * them by accessor name, not field name.
     */
    public boolean isFingerprintEnable() {
        return enableFingerprint;
    }

    public void setFingerprintEnable(boolean enableFingerprint) {
        this.enableFingerprint = enableFingerprint;
    }

    public boolean isIcePrefetch() {
        return icePrefetch;
    }

    public void setIcePrefetch(boolean icePrefetch) {
        this.icePrefetch = icePrefetch;
    }

    public boolean isUseICEDisabled() {
        return useICEDisabled;
    }

    public void setUseICEDisabled(boolean useICEDisabled) {
        this.useICEDisabled = useICEDisabled;
    }

    public String getIceVersion() {
        return iceVersion;
    }

    public void setIceVersion(String iceVersion) {
        this.iceVersion = iceVersion;
    }

    public boolean isIceSessionManager() {
        return iceSessionManager;
    }

    public void setIceSessionManager(boolean iceSessionManager) {
        this.iceSessionManager = iceSessionManager;
    }

    public boolean isHelpCenterEnable() {
        return enableHelpCenter;
    }

    public void setHelpCenterEnable(boolean enableHelpCenter) {
        this.enableHelpCenter = enableHelpCenter;
    }

    public boolean isTermedUserEnable() {
        return enableTermedUser;
    }

    public void setTermedUserEnable(boolean enableTermedUser) {
        this.enableTermedUser = enableTermedUser;
    }

    public boolean isDisableOnsiteCookie() {
        return disableOnsiteCookie;
    }

    public void setDisableOnsiteCookie(boolean disableOnsiteCookie) {
        this.disableOnsiteCookie = disableOnsiteCookie;
    }

    public ArrayList<String> getIceDisabledIds() {
        return iceDisabledIds;
    }

    public void setIceDisabledIds(ArrayList<String> iceDisabledIds) {
        this.iceDisabledIds = iceDisabledIds;
    }

    public boolean isLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * The getter ends in "Enabled" but the setter ends in "Enable". Tools that pair accessors by
     * name therefore see two separate properties here, one read-only and one write-only.
     */
    public boolean isContactUsInstructionPageEnabled() {
        return enableCntUsInstructionsPage;
    }

    public void setContactUsInstructionPageEnable(boolean enableCntUsInstructionsPage) {
        this.enableCntUsInstructionsPage = enableCntUsInstructionsPage;
    }

    /**
     * Null until set, and returned without copying, like the other list fields.
     */
    public ArrayList<String> getFeatureEnabledDevices() {
        return featureEnabledDevices;
    }

    public void setFeatureEnabledDevices(ArrayList<String> featureEnabledDevices) {
        this.featureEnabledDevices = featureEnabledDevices;
    }

    /**
     * Returns null if setUserAlertMessage was never called, so callers must check before reading
     * the alert's title, content or link.
     */
    public UserAlertMessage getUserAlertMessage() {
        return userAlertMessage;
    }

    public void setUserAlertMessage(UserAlertMessage userAlertMessage) {
        this.userAlertMessage = userAlertMessage;
    }

    public boolean isHideRememberMeBanner() {
        return hideRememberMeBanner;
    }

    public void setHideRememberMeBanner(boolean hideRememberMeBanner) {
        this.hideRememberMeBanner = hideRememberMeBanner;
    }
}
