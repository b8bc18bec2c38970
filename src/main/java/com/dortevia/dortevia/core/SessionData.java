/*
 * Eagerly created singleton of plain mutable strings: sign-in code calls the setters and later
 * screens read the getters. Nothing is persisted, so a new process starts with every value unset.
 * Two getters have no field of their own and forward to UserProfileStore instead, so their values
 * change whenever that store changes.
 */
package com.dortevia.dortevia.core;

/**
 * Values of the signed-in session held in memory for the running process (token id, member status,
 * personalisation id, plan and client ids). PreferencesHelper.getValue reads them by key.
 */
public final class SessionData {
    /**
     * Created when the class loads, so getInstance needs no lock and never returns null.
     */
    private static final SessionData INSTANCE = new SessionData();

    /**
     * None of these fields has a default: each getter returns null until its setter runs, and a
     * setter stores null exactly as given.
     */
    private String tokenId;
    private String authMemStatusCode;
    private String onesiteToken;
    private String authMemSuccess;
    private String bFuturePlan;
    private String compensationControl;
    private String compensationControlAction;
    private String benefitClientId;
    private String eisName;
    private String internalId;

    private SessionData() {
    }

    /**
     * Returns the same object on every call, so a value set anywhere is seen by every later reader
     * in the process.
     */
    public static SessionData getInstance() {
        return INSTANCE;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String value) {
        this.tokenId = value;
    }

    public String getAuthMemStatusCode() {
        return authMemStatusCode;
    }

    public void setAuthMemStatusCode(String value) {
        this.authMemStatusCode = value;
    }

    public String getOnesiteToken() {
        return onesiteToken;
    }

    public void setOnesiteToken(String value) {
        this.onesiteToken = value;
    }

    public String getAuthMemSuccess() {
        return authMemSuccess;
    }

    public void setAuthMemSuccess(String value) {
        this.authMemSuccess = value;
    }

    public String getBFuturePlan() {
        return bFuturePlan;
    }

    public void setBFuturePlan(String value) {
        this.bFuturePlan = value;
    }

    /** The sign-in reply's personalizationId, kept in the profile store where the sign-in replies put it. */
    public String getPznId() {
        return UserProfileStore.getInstance().getEmail();
    }

    /** The sign-in reply's securityDueInactivity, kept in the profile store (cleared at each sign-in). */
    public String getActiveUser() {
        return UserProfileStore.getInstance().getCookieValue();
    }

    public String getCompensationControl() {
        return compensationControl;
    }

    public void setCompensationControl(String value) {
        this.compensationControl = value;
    }

    public String getCompensationControlAction() {
        return compensationControlAction;
    }

    public void setCompensationControlAction(String value) {
        this.compensationControlAction = value;
    }

    public String getBenefitClientId() {
        return benefitClientId;
    }

    public void setBenefitClientId(String value) {
        this.benefitClientId = value;
    }

    public String getEisName() {
        return eisName;
    }

    public void setEisName(String value) {
        this.eisName = value;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String value) {
        this.internalId = value;
    }

}
