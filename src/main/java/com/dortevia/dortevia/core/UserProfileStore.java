/*
 * Holds member profile, contact, plan and sign-in values in one lazily created object shared
 * through getInstance. Most values live in package-private fields behind plain setters. Most
 * getters turn null into an empty string through emptyIfNull, while a few return the field as is.
 * The access token, the guest auth token, the cookie passed to saveJpmcCookie, the value passed to
 * saveI90Bfp and the digital fingerprint go to PreferencesHelper and are read back from there.
 * clearAll blanks a fixed set of fields, and isTermDateFuture, isDateInPast and parseDate turn the
 * term date into the active-member check.
 */
package com.dortevia.dortevia.core;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class UserProfileStore {


    /**
     * Sent to Crashlytics as the class_name custom key when isDateInPast fails to parse a date.
     */
    private static final String logTag = "d";
    /**
     * Written by setLoggedIn and read by isLoggedIn. clearAll does not reset it, and it is
     * separate from SessionManager's own logged-in check.
     */
    boolean loggedIn;
    String userName;
    String fullName;
    private String dependentCode;
    String stateCode;
    String employerName;
    String coverageStatus;
    String primaryMemberId;
    String termDate;
    String contactPhone;
    String effectiveDate;
    String email;
    String accessLevel;
    String lastName;
    String firstName;
    String accountId;
    String recordId;
    String memberNumber;
    String lineOfBusiness;
    String subscriberId;
    String groupId;
    String clientId;
    String patientId;
    String phoneNumber;
    String address;
    String zipCode;
    String birthDate;
    String gender;
    String planCode;
    String planId;
    String pharmacyId;
    String memberId;
    String cardId;
    String contractNumber;
    String lastVisitDate;
    /**
     * setDigitalFingerprint writes this field and PreferencesHelper, but getDigitalFingerprint and
     * getDeviceId read the PreferencesHelper copy, not this field.
     */
    String digitalFingerprint;
    String userId;
    String cookieValue;
    String refreshToken;
    boolean biometricEnabled;
    /**
     * Starts as an empty string, and setSessionKey ignores null, so getSessionKey never returns
     * null even though it skips emptyIfNull.
     */
    String sessionKey = "";
    private String deviceToken;
    /** Result of the last authenticateMember call, as the sign-in code logs it. */
    String statusCode = "";
    String authMemSuccess = "";
    String authToken;
    String mfaToken;
    String loginTime;
    String guestAccessToken;
    String bfp;
    String dorteviaCard;
    String dorteviaCardLastFour;
    boolean isChapRxMember;
    boolean isSupplementalInfoSynced;
    String errorContent;
    String tokenId;
    String attemptCount;
    String knownDeviceFlag;
    String lastVerifyTime;
    String recipientId;
    String contactValue;
    String contactMessage;
    String careContactText;


    /**
     * private default Constructor
     */
    private UserProfileStore() {
    }

    /**
     * Used by most getters so callers get an empty string instead of null. Getters that return
     * their field directly, such as getStateCode or getZipCode, can still return null.
     */
    private String emptyIfNull(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }


    /**
     * Created on the first getInstance call. The constructor is private, so this is the only
     * instance the class makes.
     */
    private static UserProfileStore instance;

    public static UserProfileStore getInstance() {
        // Locking on the class makes the null check and the creation one step, so two threads
        // calling at once still get the same object. Every call takes the lock, even after
        // creation.
        synchronized (UserProfileStore.class) {
            if (instance == null) {
                instance = new UserProfileStore();
            }
            return instance;
        }
    }

    public void initialize(Context context) {


    }

    public String getUserName() {
        // SessionManager.endSession sets the user name to null, after which this returns an empty
        // string.
        return this.emptyIfNull(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return this.emptyIfNull(fullName);
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDependentCode() {
        return this.emptyIfNull(dependentCode);
    }

    public void setDependentCode(String dependentCode) {
        this.dependentCode = dependentCode;
    }

    /**
     * Returns the field as is, so it is null until set; clearAll sets it to an empty string.
     */
    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getEmployerName() {
        return this.emptyIfNull(employerName);
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getCoverageStatus() {
        return this.emptyIfNull(coverageStatus);
    }

    public void setCoverageStatus(String coverageStatus) {
        this.coverageStatus = coverageStatus;
    }

    public String getPrimaryMemberId() {
        return this.emptyIfNull(primaryMemberId);
    }

    public void setPrimaryMemberId(String primaryMemberId) {
        this.primaryMemberId = primaryMemberId;
    }

    /**
     * Returns the field as is and may be null. clearAll does not touch it, so the active-member
     * check keeps using the last term date after a clear.
     */
    public String getTermDate() {
        return termDate;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    /**
     * Negates isDateInPast, so a term date of today or later gives true. Because isDateInPast
     * gives false on any parse failure, a null or malformed term date also gives true.
     */
    public boolean isTermDateFuture() {
        return !isDateInPast(this.getTermDate());
    }

    /**
     * Compares whole dates against today in the system default time zone, so only a day strictly
     * before today counts as past. On any exception it tags Crashlytics with class, function and
     * flow keys, records the exception and returns false.
     */
    public boolean isDateInPast(String timestamp) {
        boolean isPast = false;
        try {
            LocalDate termDate = parseDate(timestamp);
            LocalDate now = LocalDate.now();
            isPast = termDate.isBefore(now);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", logTag);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "isTimestampInPast");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "termed user");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isPast;
    }

    /**
     * The whole text must match the pattern, so anything after the day, such as a time part,
     * throws DateTimeParseException, and null throws NullPointerException. isDateInPast catches
     * these, but other callers receive them.
     */
    public LocalDate parseDate(String timestampString){
        // A new DateTimeFormatter is built on each call. MM and dd need two digits each, so a
        // month or day written without a leading zero fails to parse.
        String formatter = "yyyy-MM-dd";
        DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(formatter);

        return LocalDate.parse(timestampString, FORMATTER);
    }

    /**
     * Returns the raw field, so it may be null until set or until clearAll blanks it.
     */
    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getEffectiveDate() {
        return this.emptyIfNull(effectiveDate);
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getEmail() {
        return this.emptyIfNull(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccessLevel() {
        return this.emptyIfNull(accessLevel);
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getLastName() {
        return this.emptyIfNull(lastName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return this.emptyIfNull(firstName);
    }

    public String getAddress() {
        return this.emptyIfNull(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * May return null; getZipcode passes this same value through unchanged.
     */
    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getBirthDate() {
        return this.emptyIfNull(birthDate);
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return this.emptyIfNull(gender);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAccountId() {
        return this.emptyIfNull(accountId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMemberNumber() {
        return this.emptyIfNull(memberNumber);
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getLineOfBusiness() {
        return this.emptyIfNull(lineOfBusiness);
    }

    public void setLineOfBusiness(String lineOfBusiness) {
        this.lineOfBusiness = lineOfBusiness;
    }

    public String getSubscriberId() {
        return this.emptyIfNull(subscriberId);
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getClientId() {
        return this.emptyIfNull(clientId);
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPatientId() {
        return this.emptyIfNull(patientId);
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPlanCode() {
        return this.emptyIfNull(planCode);
    }


    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    /**
     * Returns the raw field, which is why getHelpText wraps it in emptyIfNull.
     */
    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    /**
     * Returns the raw field; clearAll does not reset memberId.
     */
    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCardId() {
        return this.emptyIfNull(cardId);
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getPhoneNumber() {
        return emptyIfNull(phoneNumber);
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPlanId() {
        return this.emptyIfNull(planId);
    }


    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getDeviceToken() {
        return this.emptyIfNull(deviceToken);
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getRecordId() {
        return this.emptyIfNull(recordId);
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    /**
     * No field holds the token. It goes to PreferencesHelper, and getAccessToken reads it from
     * there, turning null into an empty string.
     */
    public void saveAccessToken(String accessToken) {
        PreferencesHelper.getInstance().setAccessToken(accessToken);
    }

    public String getAccessToken() {
        return this.emptyIfNull(PreferencesHelper.getInstance().getAccessToken());
    }

    /**
     * Passes the cookie to PreferencesHelper; this class keeps no copy and has no getter for it.
     */
    public void saveJpmcCookie(String jpmcCookie) {
        PreferencesHelper.getInstance().setJPMCCookie(jpmcCookie);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * May return null before setUserId runs; clearAll sets it to an empty string.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Stored through PreferencesHelper and read back by getI90Bfp. The separate bfp field set by
     * setBfp is not involved.
     */
    public void saveI90Bfp(String i90Bfp) {
        PreferencesHelper.getInstance().setI90Bfp(i90Bfp);
    }

    public String getI90Bfp() {
        return this.emptyIfNull(PreferencesHelper.getInstance().getI90Bfp());
    }

    public void setDigitalFingerprint(String digitalFingerprint) {
        this.digitalFingerprint = digitalFingerprint;
        PreferencesHelper.getInstance().setDigitalFingerprint(digitalFingerprint);
    }

    public String getDigitalFingerprint() {
        return this.emptyIfNull(PreferencesHelper.getInstance().getDigitalFingerprint());
    }

    /**
     * Changes only this flag. Unlike SessionManager.setLoggedIn, passing false does not end the
     * session or clear any values.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        this.loggedIn = isLoggedIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Returns the field as is, so it is null until set; clearAll leaves it unchanged.
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Goes to PreferencesHelper, separate from the guestAccessToken field that setGuestAccessToken
     * fills.
     */
    public void saveGuestAuthToken(String authToken) {
        PreferencesHelper.getInstance().setGuestAuthToken(authToken);
    }

    public String getGuestAuthToken() {
        return this.emptyIfNull(PreferencesHelper.getInstance().getGuestAuthToken());
    }

    public void setBiometricEnabled(boolean userStatus) {
        this.biometricEnabled = userStatus;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public String getCookieValue() {
        return this.emptyIfNull(cookieValue);
    }

    public void setSessionKey(String sessionKey) {
        // A null argument is ignored and the previous key stays. Pass an empty string, as clearAll
        // does, to reset it.
        if(null != sessionKey)
            this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Resets sixteen fields to empty strings rather than null, so getters that skip emptyIfNull
     * return an empty string afterwards. The name fields, tokens, termDate, loggedIn and the
     * values kept in PreferencesHelper are left as they are.
     */
    public void clearAll() {
        // Each call goes through getInstance, which returns this same object because the private
        // constructor is used only there.
        getInstance().setZipCode("");
        getInstance().setCardId("");
        getInstance().setEmployerName("");
        getInstance().setGender("");
        getInstance().setCoverageStatus("");
        getInstance().setUserId("");
        getInstance().setAccountId("");
        getInstance().setSubscriberId("");
        getInstance().setDependentCode("");
        getInstance().setPharmacyId("");
        getInstance().setPlanCode("");
        getInstance().setSessionKey("");

        getInstance().setStateCode("");
        getInstance().setRecordId("");
        getInstance().setBirthDate("");
        getInstance().setContactPhone("");
    }

    public String getStatusCode() {
        return emptyIfNull(statusCode);
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getAuthMemSuccess() {
        return emptyIfNull(authMemSuccess);
    }

    public void setAuthMemSuccess(String authMemSuccess) {
        this.authMemSuccess = authMemSuccess;
    }

    public String getAuthToken() {
        return emptyIfNull(authToken);
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getMfaToken() {
        return emptyIfNull(mfaToken);
    }

    public void setMfaToken(String mfaToken) {
        this.mfaToken = mfaToken;
    }

    /**
     * Kept as text and returned as is, so it is null until setLoginTime runs.
     */
    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getGuestAccessToken() {
        return emptyIfNull(guestAccessToken);
    }

    public void setGuestAccessToken(String guestAccessToken) {
        this.guestAccessToken = guestAccessToken;
    }

    public String getBfp() {
        return emptyIfNull(bfp);
    }

    public void setBfp(String bfp) {
        this.bfp = bfp;
    }

    public String getDorteviaCard() {
        return emptyIfNull(dorteviaCard);
    }

    public void setDorteviaCard(String dorteviaCard) {
        this.dorteviaCard = dorteviaCard;
    }

    public String getDorteviaCardLastFour() {
        return emptyIfNull(dorteviaCardLastFour);
    }

    public void setDorteviaCardLastFour(String dorteviaCardLastFour) {
        this.dorteviaCardLastFour = dorteviaCardLastFour;
    }

    public boolean isChapRxMember() {
        return isChapRxMember;
    }

    public void setChapRxMember(boolean chapRxMember) {
        this.isChapRxMember = chapRxMember;
    }

    public boolean isSupplementalInfoSynced() {
        return isSupplementalInfoSynced;
    }

    public void setSupplementalInfoSynced(boolean supplementalInfoSynced) {
        this.isSupplementalInfoSynced = supplementalInfoSynced;
    }

    public String getErrorContent() {
        return emptyIfNull(errorContent);
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }

    public String getTokenId() {
        return emptyIfNull(tokenId);
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /** A member counts as active while the coverage term has not ended. */
    public boolean isActiveMember() {
        // Follows isTermDateFuture's rules, so a missing term date makes the member count as
        // active.
        return isTermDateFuture();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * What the account-verification options screen reads: the device check's reply
     * (LoginResponseHandler) keeps its parts under these store names: Header -> subscriberId,
     * Detail/Line/Li -> accountId, HeaderMsg (the list markup) -> planCode, Banner -> birthDate,
     * CustomerCareMsg -> pharmacyId; the MFA token comes from the sign-in.
     */
    public String getCustomerId() {
        // Returns the MFA token through getMfaToken, so it is an empty string until setMfaToken
        // stores a value.
        return getMfaToken();
    }

    /**
     * Reads the digital fingerprint from PreferencesHelper, not the field of the same name.
     */
    public String getDeviceId() {
        return getDigitalFingerprint();
    }

    public String getTitle() {
        // Reads subscriberId, so setSubscriberId changes what this returns, and clearAll empties
        // it.
        return getSubscriberId();
    }

    public String getDescription() {
        // Reads the same accountId field as getAccountNumber, so both always return the same text.
        return getAccountId();
    }

    public String getBulletList() {
        // Reads planCode, so this and getPlanCode return one stored value, and clearAll blanks it.
        return getPlanCode();
    }

    public String getFootnote() {
        // Reads birthDate, the same field that getDateOfBirth and getBirthDate return.
        return getBirthDate();
    }

    public String getHelpText() {
        // emptyIfNull is applied here because getPharmacyId returns its field without it.
        return emptyIfNull(getPharmacyId());
    }

    /** The account number the verify-account step shows is the account id of the profile. */
    public String getAccountNumber() {
        // accountId is one of the fields clearAll resets, so this returns an empty string after a
        // clear.
        return getAccountId();
    }

    public String getDateOfBirth() {
        return getBirthDate();
    }

    public String getZipcode() {
        // Unlike most getters here, passes null through, since getZipCode does not use
        // emptyIfNull.
        return getZipCode();
    }

    public String getGroupId() {
        // clearAll does not reset groupId, so this keeps returning the last group id after a
        // clear.
        return emptyIfNull(groupId);
    }

    public String getAttemptCount() {
        // The count is kept as text and returned as is: null until set, with no numeric check on
        // what setAttemptCount stores.
        return attemptCount;
    }

    public void setAttemptCount(String attemptCount) {
        this.attemptCount = attemptCount;
    }

    public String getKnownDeviceFlag() {
        // Kept as a string flag and returned as is, so it is null until setKnownDeviceFlag runs.
        return knownDeviceFlag;
    }

    public void setKnownDeviceFlag(String knownDeviceFlag) {
        this.knownDeviceFlag = knownDeviceFlag;
    }

    public String getLastVerifyTime() {
        return lastVerifyTime;
    }

    public void setLastVerifyTime(String lastVerifyTime) {
        this.lastVerifyTime = lastVerifyTime;
    }

    public String getRecipientId() {
        return emptyIfNull(recipientId);
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getContactValue() {
        return emptyIfNull(contactValue);
    }

    public void setContactValue(String contactValue) {
        this.contactValue = contactValue;
    }

    public String getContactMessage() {
        return emptyIfNull(contactMessage);
    }

    public void setContactMessage(String contactMessage) {
        this.contactMessage = contactMessage;
    }

    public String getCareContactText() {
        return emptyIfNull(careContactText);
    }

    public void setCareContactText(String careContactText) {
        this.careContactText = careContactText;
    }
}
