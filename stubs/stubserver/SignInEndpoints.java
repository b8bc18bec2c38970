// Stand-in for the sign-in services of the app's backend (part "sign-in"): the XML authenticate-member,
// validate-user-id (challenge question), validate-answers, authenticate-device (fingerprint), JSON enroll-device (fingerprint enrolment) and
// expire-token services, the device-status check of a sign-in from an unknown device, and the JSON
// guest-token service, and the JSON sign-in: the auth experience (user id and password; a device the
// member has not trusted gets a one-time-code session, OtpEndpoints), the one-time code's MFA token
// exchanged for a session, the plan details of the signed-in member, the beneficiary-id sign-in and
// the personalisation of the home menu (per member: the personalizationId the sign-ins hand out).
// Passwords sent JWE-encrypted (RSA-OAEP-256, A256GCM) to the key this server
// holds (its public modulus is the app's jose_key_* setting) are decrypted here. Replies are computed from the request and a
// small account store: one known member, one signing in from a device to verify (MFA token), its challenge question, its enrolled fingerprint device, the
// open sessions and the count of failed password attempts.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SignInEndpoints {
    /** The personalisation experience id the app info hands out ("pznExpID"); the app appends it to its load path. */
    public static final String PZN_EXPERIENCE_ID = "pzn";

    /** A member of the plan as the sign-in services know it. */
    static final class Account {
        final String userName;
        String password;
        final String memberId;
        final String firstName;
        final String lastName;
        final String clientId;
        final String question;
        final String answer;
        int failedAttempts;
        /** Contacts on file of a member signing in from a device not yet verified (null: the device is known). */
        String email;
        String phone;

        Account(String userName, String password, String memberId, String firstName, String lastName,
                String clientId, String question, String answer) {
            this.userName = userName;
            this.password = password;
            this.memberId = memberId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.clientId = clientId;
            this.question = question;
            this.answer = answer;
        }
    }

    /**
     * A fingerprint enrolment: the device proves itself with randomKey + incrementalKey, which the app
     * sends AES-encrypted with the enrolment's registration key (then a comma and a timestamp).
     */
    static final class Device {
        final String userName;
        final int randomKey;
        final int incrementalKey;
        final String registrationKey = KNOWN_DEVICE_KEY;

        Device(String userName, int randomKey, int incrementalKey) {
            this.userName = userName;
            this.randomKey = randomKey;
            this.incrementalKey = incrementalKey;
        }
    }

    public static final String KNOWN_USER = "jdoe";
    public static final String KNOWN_PASSWORD = "Secret#2024";
    /** A member whose security question is due: the sign-in asks it before the member gets in. */
    public static final String QUESTION_DUE_USER = "asmith";
    public static final String QUESTION_DUE_PASSWORD = "Answer#2024";
    /** A member signing in from a device the plan does not know: the sign-in leads to verifying the account by PIN. */
    public static final String NEW_DEVICE_USER = "bwong";
    public static final String NEW_DEVICE_PASSWORD = "Verify#2024";
    public static final String NEW_DEVICE_EMAIL = "bo.wong@example.com";
    public static final String NEW_DEVICE_PHONE = "5559876543";
    public static final String KNOWN_DEVICE = "REG-7731";
    /** The registration key of the known device's enrolment (AES-256, 32 bytes). */
    public static final String KNOWN_DEVICE_KEY = "k7Q2vX9pL4mN8rT1wZ6yB3cF5hJ0sD2a";
    /** Failed passwords in a row after which the account is blocked (status 8101). */
    static final int MAX_FAILED = 3;

    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    /** Open sessions: token id -> user name. */
    static final Map<String, String> SESSIONS = new LinkedHashMap<>();
    /** JSON sign-ins waiting for their one-time code: access token -> user name. */
    static final Map<String, String> PENDING_MFA = new LinkedHashMap<>();
    /** Challenge tokens handed out with a question: token id -> user name. */
    static final Map<String, String> CHALLENGES = new LinkedHashMap<>();
    /** The home menu tiles the personalisation lists for a member of the plan (element, title). */
    public static final java.util.List<String[]> PLAN_TILES = new java.util.ArrayList<>();

    private SignInEndpoints() {
    }

    public static synchronized void reset() {
        ACCOUNTS.clear();
        DEVICES.clear();
        SESSIONS.clear();
        CHALLENGES.clear();
        PENDING_MFA.clear();
        PLAN_TILES.clear();
        PLAN_TILES.addAll(java.util.Arrays.asList(new String[][] {{"PlanBenefits", "Plan &amp; benefits"}, {"planSummary", "Plan summary"},
                {"healthInfoCenter", "Health information"}}));
        ACCOUNTS.put(KNOWN_USER, new Account(KNOWN_USER, KNOWN_PASSWORD, "M100234", "Jane", "Doe", "CL77",
                "What was the name of your first pet?", "rex"));
        ACCOUNTS.put(QUESTION_DUE_USER, new Account(QUESTION_DUE_USER, QUESTION_DUE_PASSWORD, "M100871", "Amy", "Smith", "CL77",
                "In what city were you born?", "dayton"));
        Account newDevice = new Account(NEW_DEVICE_USER, NEW_DEVICE_PASSWORD, "M100915", "Bo", "Wong", "CL77",
                "What was your first car?", "civic");
        newDevice.email = NEW_DEVICE_EMAIL;
        newDevice.phone = NEW_DEVICE_PHONE;
        ACCOUNTS.put(NEW_DEVICE_USER, newDevice);
        DEVICES.put(KNOWN_DEVICE, new Device(KNOWN_USER, 4100, 211));
    }

    public static void register(StubServer s) {
        reset();
        s.register("/signin/authenticateMember", r -> authenticateMember(r.body));
        s.register("/signin/validateUserID", r -> validateUserId(r.body));
        s.register("/signin/validateAnswers", r -> validateAnswers(r));
        s.register("/signin/authenticateDevice", r -> authenticateDevice(r.body));
        s.register("/auth/experience/v2/load/*", r -> "GetPatientPlanDetailsById".equals(r.param("frn")) ? planDetails(r)
                : r.body != null && r.body.contains("\"grantType\":\"mfa\"") ? verifyMfa(r) : enrollDevice(r));
        s.register("/api/auth/experience/v2/load/*", SignInEndpoints::loadAuth);
        s.register("/api/user-authentication/rxportal/v1/beneficiary-id", SignInEndpoints::beneficiaryId);
        s.register("/api/client/experience/v2/load/" + PZN_EXPERIENCE_ID, SignInEndpoints::personalization);
        s.register("/signin/expireToken", r -> expireToken(r.param("tokenID")));
        s.register("/PBMAGPv1/multiFactorAuthentication/devicesStatusCheckMFA/V1", r -> devicesStatus(r.body));
        s.register("/api/guest/v1/token", r -> guestToken(r.header("x-api-key")));
    }

    /** The member a fingerprint registration id is enrolled for, or null. */
    public static synchronized String enrolledUser(String registrationId) {
        Device device = DEVICES.get(registrationId);
        return device == null ? null : device.userName;
    }

    /** The private half of the key the app encrypts passwords to (PKCS#8, Base64). */
    private static final String PASSWORD_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCdq4/XJucxs/Yx5eovR03gnOhNfP7R8PbK7hRtbIejwi9f8jinynU1DwTwVpUmHhWH7w/ZV6Opzq4FTjeWBW/Tqw9dItonujjvIhlFoK96PzjXsGMIHWguxgeWSdxfAUUWC8Ur1J0C+cczIgVY9kkALQug1At5kSm8QassMKt1k/X9nZ3UcOsgaO8txlE9z/MsiHeE9G5cu8dKM31G+MRgNv9hBVrrw8h4CCvR8Dmo2BETMHxYSzaLdKLgRWZDoDuqaxKiki1/Z5W+aC8AsF6vO1ma7CMoph/NHXU3YK9jZrBQa3nnh+Xt5xBtmcKl5rtTMMrzUoIDvnDMSpcSRy0lAgMBAAECggEAFb2kHCX2X6Vht4AtMj86BxSDuLmZVoAMO6+n++2o52T9jNSUyNgzILGVPAGoV8TysZd+fzjlLaM83ijqo8JUqOJvwCcv3yX/t0OjqfTt9WSV1THyedo6NSbjwW6mVyhQ6ykM004iJ1ijRdL1W068gqxza8YJXgYs89M3Q+TjI5dft/YbPLqPJm0kH9XKQCDRdJ88NWANe9TB1Dv1FDWaifX4c9taZsmtP8JXYYjvwA/D95rNVOs8uQyEm5tdpaLwtifxL3YJARUsAGvVgCnS0p6buEay1xmuAZc6bYFAgMRz3vvMTGLLq5O+cOD7O1aSfhbFdl8si71UVAKR1G6z6QKBgQDPB7HBgOVEWkIbUfXfpLFMUrN7rAsI485NuT0en1J4/6tsbuSNtxxmCz3ZhaUntXMMmCV9yjD7m45udtZnKXzQS6pYzRMFuRoJBJf6Uonj5qIjXFkdoAoPTLfK1Ly5g0fwC/u/4hBum2xhUc9c2AHLVjPeT1B1HwgwfCNabAUtPQKBgQDC9vl1vQbAHyGUBwveNLMK5UkZ4wgmuGmkdM10Qgd0gGhgwltvUCUK8pIDmq1SBC3PnaG/aTzZ3hhJGjvyrDwDWeseCRr//2ii/ycSMnjNrNhnXNpdRDWRZZk7ARBjeprwwPqkl67VRWTOfkyNErQNyujPOzkd4tMS5kjTQJBOCQKBgQDCVLmhJmmOoJ5+4I9ID2KxfsulIdf1z0geouthLDIRDASQMwNslt4cVx8GaLGfNW45+zLuAXW7J8gpnnkgusvDBdNvqYfajmaG4n355bIzb5DwWkX4TfpDZEL9LHW+OSG0jLsR4ZSFDnVMYKuhvczpXhAv9AlU9v0L7eqNfOnbDQKBgD9oFyVlfoaJGWCNEh0IQppui2Gx5nrBSwpDOnZu6wHGqSueyiHfjMyMq1Qkv+2GkmeNOoeH8FRi2L8dmxWHUlU8ryyrhW5wYFVyagCPDZ7GcfLbzeC7SDirNDRuWiggPbfC60EQW7ncwbYueTMAPDKoJSMQfbjshf0Fi/W4b7YRAoGANRBO67mbypRp66p8xeLf29vK95J4JeNssqZF+OUMjekkVxxcEdKxX/gh3BkAncaU/PPVEwKOQsiB5arUfp7yyxAC+jPnCxgvgIB1s5DosW5vNOPDtT7THIpWB+VVEeBQtCLa0r6j91Wn9d3TtmMIU2wSSJjJh90oTdazCv7/uhI=";

    /** A password as the app sends it JWE-encrypted, decrypted (null when it is no such JWE). */
    static String decryptPassword(String jwe) {
        try {
            java.security.PrivateKey key = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(PASSWORD_KEY)));
            org.jose4j.jwe.JsonWebEncryption decrypter = new org.jose4j.jwe.JsonWebEncryption();
            decrypter.setCompactSerialization(jwe);
            decrypter.setKey(key);
            return decrypter.getPayload();
        } catch (Exception e) {
            return null;
        }
    }

    /** The password a member signs in with now. */
    public static synchronized String passwordOf(String userName) {
        Account account = ACCOUNTS.get(userName);
        return account == null ? null : account.password;
    }

    static synchronized boolean setPassword(String userName, String password) {
        Account account = ACCOUNTS.get(userName);
        if (account == null) return false;
        account.password = password;
        account.failedAttempts = 0;
        return true;
    }

    /** Whether a session with this token id is open. */
    public static synchronized boolean isOpen(String tokenId) {
        return SESSIONS.containsKey(tokenId);
    }

    static synchronized StubServer.Reply authenticateMember(String body) {
        String user = element(body, "userName");
        String password = element(body, "password");
        Account account = user == null ? null : ACCOUNTS.get(user.trim().toLowerCase());
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            return status("authenticateMemberResponse", "1002", "User name and password are required");
        }
        if (account == null) {
            return status("authenticateMemberResponse", "1001", "The user name or password is not correct");
        }
        if (account.failedAttempts >= MAX_FAILED) {
            return status("authenticateMemberResponse", "8101", "The account is blocked after too many attempts");
        }
        if (!account.password.equals(password)) {
            account.failedAttempts++;
            return account.failedAttempts >= MAX_FAILED
                    ? status("authenticateMemberResponse", "8101", "The account is blocked after too many attempts")
                    : status("authenticateMemberResponse", "1001", "The user name or password is not correct");
        }
        account.failedAttempts = 0;
        return StubServer.Reply.xml(session(account, "authenticateMemberResponse"));
    }

    static synchronized StubServer.Reply validateUserId(String body) {
        String user = element(body, "userName");
        Account account = user == null ? null : ACCOUNTS.get(user.trim().toLowerCase());
        if (account == null) {
            return status("validateUserIDResponse", "1002", "No member has this user name");
        }
        if (account.failedAttempts >= MAX_FAILED) {
            return status("validateUserIDResponse", "7070", "The account is locked");
        }
        String token = UUID.randomUUID().toString();
        CHALLENGES.put(token, account.userName);
        return StubServer.Reply.xml("<validateUserIDResponse><header><statusCode>0000</statusCode><statusDesc>Success</statusDesc>"
                + "</header><details><memberId>" + account.memberId + "</memberId><tokenID>" + token + "</tokenID>"
                + "<challengeQuestions><question><questionId>Q1</questionId><desc>" + StubServer.xmlEscape(account.question)
                + "</desc></question></challengeQuestions></details></validateUserIDResponse>");
    }

    static synchronized StubServer.Reply validateAnswers(StubServer.Request r) {
        String user = CHALLENGES.get(String.valueOf(r.param("tokenID")));
        Account account = user == null ? null : ACCOUNTS.get(user);
        if (account == null || !account.memberId.equals(r.param("memberID"))) {
            return status("validateAnswersResponse", "9999", "The challenge has expired");
        }
        String answer = r.param("answer");
        if (answer == null || !answer.trim().equalsIgnoreCase(account.answer)) {
            return status("validateAnswersResponse", "1001", "The answer is not correct");
        }
        CHALLENGES.remove(r.param("tokenID"));
        return status("validateAnswersResponse", "0000", "Success");
    }

    static synchronized StubServer.Reply authenticateDevice(String body) {
        Device device = DEVICES.get(String.valueOf(element(body, "registrationID")));
        String dynamicPassword = element(body, "dynamicPassword");
        if (device == null) {
            return status("authenticateDeviceResponse", "5004", "The device is not enrolled");
        }
        if (!String.valueOf(device.randomKey + device.incrementalKey).equals(dynamicValue(dynamicPassword, device))) {
            return status("authenticateDeviceResponse", "5023", "The device could not be verified");
        }
        return StubServer.Reply.xml(session(ACCOUNTS.get(device.userName), "authenticateDeviceResponse"));
    }

    /**
     * The JSON fingerprint enrolment of the signed-in member's device (session from the Cookie
     * "access_token=at-<token>"): a new registration with its keys, stored for authenticate-device.
     */
    static synchronized StubServer.Reply enrollDevice(StubServer.Request r) {
        String cookie = String.valueOf(r.header("Cookie"));
        String user = SESSIONS.get(cookie.replaceFirst("^access_token=at-", ""));
        String deviceId = r.body == null ? null : r.body.replaceAll("(?s).*\"deviceID\"\\s*:\\s*\"([^\"]*)\".*", "$1");
        if (!"enrollDeviceFingerprint".equals(r.param("frn")) || user == null || deviceId == null || deviceId.equals(r.body)) {
            return StubServer.Reply.json("{\"statusCode\":\"4010\",\"statusDescription\":\"Not signed in\"}");
        }
        Device device = new Device(user, 1000 + DEVICES.size() * 37, 100 + deviceId.length());
        String id = "REG-" + (7731 + DEVICES.size());
        DEVICES.put(id, device);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"response\":{"
                + "\"id\":\"" + id + "\",\"incrementalKey\":\"" + device.incrementalKey + "\",\"registrationKey\":\""
                + device.registrationKey + "\",\"randomKey\":\"" + device.randomKey + "\"}}}");
    }

    /**
     * The dynamic password as the app sends it ("<URL-encoded Base64 AES/CBC of the value>,<timestamp>",
     * zero IV, the registration key as AES key) decrypted; a value without the comma is taken as it is.
     */
    private static String dynamicValue(String dynamicPassword, Device device) {
        if (dynamicPassword == null || !dynamicPassword.contains(",")) return dynamicPassword;
        try {
            String encoded = java.net.URLDecoder.decode(dynamicPassword.substring(0, dynamicPassword.indexOf(',')), "UTF-8");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(device.registrationKey.getBytes("UTF-8"), "AES"),
                    new javax.crypto.spec.IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(encoded)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The device check of a sign-in that handed out an MFA token: the member's contacts to send the PIN to. */
    static StubServer.Reply devicesStatus(String body) {
        String token = String.valueOf(element(body, "MFAtoken")).trim();
        PinEndpoints.Pending pending;
        synchronized (PinEndpoints.class) {
            pending = PinEndpoints.PENDING.get(token);
        }
        if (pending == null) {
            return status("devicesStatusCheckMFAResponse", "3001", "The verification is not valid");
        }
        return StubServer.Reply.xml("<devicesStatusCheckMFAResponse><header><statusCode>0000</statusCode><statusDesc>Success</statusDesc>"
                + "</header><details><phone>" + StubServer.xmlEscape(pending.phone) + "</phone><email>"
                + StubServer.xmlEscape(pending.email) + "</email></details></devicesStatusCheckMFAResponse>");
    }

    static synchronized StubServer.Reply expireToken(String tokenId) {
        if (tokenId == null || SESSIONS.remove(tokenId) == null) {
            return status("expireTokenResponse", "1001", "No open session has this token");
        }
        return status("expireTokenResponse", "0000", "Success");
    }

    static synchronized StubServer.Reply guestToken(String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"401\",\"statusDescription\":\"An api key is required\"}");
        }
        String token = "guest-" + UUID.randomUUID();
        return StubServer.Reply.json("{\"access_token\":\"" + token + "\",\"bfp\":\"" + Math.abs(apiKey.hashCode())
                + "\",\"bfp_cp\":\"555555555\",\"expires_in\":\"900\",\"fpId\":\"fp-" + Math.abs(token.hashCode())
                + "\",\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"token_type\":\"Bearer\"}");
    }

    /** Opens a session for the member and describes it the way the authenticate replies do. */
    private static String session(Account account, String root) {
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, account.userName);
        return "<" + root + "><header><statusCode>0000</statusCode><statusDesc>Success</statusDesc></header><details>"
                + "<tokenID>" + token + "</tokenID><oneSiteToken>os-" + token + "</oneSiteToken>"
                + "<rememberMeToken>rm-" + account.memberId + "</rememberMeToken>"
                + "<memberInfo><firstName>" + account.firstName + "</firstName><lastName>" + account.lastName + "</lastName>"
                + "<externalID>" + account.memberId + "</externalID><clientId>" + account.clientId + "</clientId>"
                + "<benefactorClientInternalID>" + account.clientId + "</benefactorClientInternalID>"
                + "<eligible>true</eligible><isFuturePlan>false</isFuturePlan><personalizationId>PZN-" + account.memberId
                + "</personalizationId></memberInfo>"
                + (QUESTION_DUE_USER.equals(account.userName) ? "<securityDueInactivity>SECURITY_QUESTION_REQUIRED</securityDueInactivity>" : "")
                + (account.email != null ? "<MFAtoken>" + PinEndpoints.openVerification(account.email, account.phone) + "</MFAtoken>" : "")
                + "<access_token>at-" + token + "</access_token></details></" + root + ">";
    }

    /** A JSON sign-in refused: the account is unknown, the password wrong (5023 type 2) or the account blocked (type 4). */
    private static StubServer.Reply refused(Account account, String password) {
        if (account != null && account.failedAttempts < MAX_FAILED && !account.password.equals(password)) account.failedAttempts++;
        String type = account != null && account.failedAttempts >= MAX_FAILED ? "4" : "2";
        String content = "4".equals(type) ? "The account is locked after " + MAX_FAILED + " wrong passwords"
                : "The user name or password is not right";
        return StubServer.Reply.status(400, "{\"statusCode\":\"5023\",\"statusDescription\":\"Sign-in refused\",\"content\":\"" + content
                + "\",\"fault\":{\"type\":\"member.errortypes." + type + ".UNPROCESSABLE_ENTITY\",\"errors\":[{\"type\":\"member.errortypes." + type + ".UNPROCESSABLE_ENTITY\"}]}}");
    }

    /** The JSON sign-in (auth experience): the password arrives JWE-encrypted; an untrusted device first gets a one-time code. */
    static synchronized StubServer.Reply loadAuth(StubServer.Request r) {
        String user = StubServer.jsonField(r.body, "userName");
        Account account = user == null ? null : ACCOUNTS.get(user.trim().toLowerCase());
        String password = decryptPassword(StubServer.jsonField(r.body, "password"));
        if (account == null || password == null || account.failedAttempts >= MAX_FAILED || !account.password.equals(password)) {
            return refused(account, password);
        }
        account.failedAttempts = 0;
        String token = "at-" + UUID.randomUUID();
        String session = OtpEndpoints.openSessionFor(account.userName, r.header("x-client-fingerprint-id"));
        String contacts = OtpEndpoints.contactsOf(account.userName);
        if (session == null) SESSIONS.put(token.substring(3), account.userName);
        else PENDING_MFA.put(token, account.userName);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"response\":{"
                + "\"responseStatusCode\":\"" + (session == null ? "0000" : "0003") + "\",\"responseStatusDescription\":\""
                + (session == null ? "Success" : "MFA required") + "\",\"accountMergedRequired\":\"false\",\"maskUserId\":\""
                + account.userName.charAt(0) + "***\",\"rememberMeToken\":\"rm-" + account.memberId + "\",\"mfaOTPSessionKey\":"
                + (session == null ? "null" : "\"" + session + "\"") + ",\"communicationDetails\":" + contacts
                + ",\"token\":{\"access_token\":\"" + token + "\",\"accessToken\":\"" + token + "\",\"token_type\":\"Bearer\"}}}}");
    }

    /** The one-time code's MFA token (for the member of the pending sign-in in the cookie) exchanged for a session. */
    static synchronized StubServer.Reply verifyMfa(StubServer.Request r) {
        String pending = String.valueOf(r.header("Cookie")).replaceFirst("^access_token=", "");
        String user = PENDING_MFA.get(pending);
        if (user == null || !user.equals(OtpEndpoints.redeem(StubServer.jsonField(r.body, "authCode")))) {
            return StubServer.Reply.json("{\"statusCode\":\"5004\",\"statusDescription\":\"The code was not verified\"}");
        }
        PENDING_MFA.remove(pending);
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, user);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"data\":{"
                + "\"responseStatusCode\":\"0000\",\"token\":{\"access_token\":\"at-" + token + "\",\"token_type\":\"Bearer\"}}}}");
    }

    /** The plan details of the signed-in member (Cookie "access_token=at-<token>"). */
    static synchronized StubServer.Reply planDetails(StubServer.Request r) {
        String user = SESSIONS.get(String.valueOf(r.header("Cookie")).replaceFirst("^access_token=at-", ""));
        Account a = user == null ? null : ACCOUNTS.get(user);
        if (a == null) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"4010\",\"statusDescription\":\"Not signed in\"}");
        }
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"getPatient\":{"
                + "\"id\":\"" + a.memberId + "\",\"firstName\":\"" + a.firstName + "\",\"lastName\":\"" + a.lastName
                + "\",\"dateOfBirth\":\"1980-04-12\"},\"getPlanDetailsById\":{\"coverageEffectiveDate\":\"2020-01-01\","
                + "\"coverageTerminationDate\":\"2099-12-31\",\"personalizationId\":\"PZN-" + a.memberId + "\",\"beneficiaryKey\":{"
                + "\"clientId\":\"" + a.clientId + "\",\"cardholderInternalID\":\"" + a.memberId + "\"}}}}");
    }

    /** The beneficiary-id sign-in (the fingerprint device sign-in of the JSON flow): user id and password in clear. */
    static synchronized StubServer.Reply beneficiaryId(StubServer.Request r) {
        String user = StubServer.jsonField(r.body, "userId");
        Account account = user == null ? null : ACCOUNTS.get(user.trim().toLowerCase());
        String password = StubServer.jsonField(r.body, "pwrd");
        if (account == null || account.failedAttempts >= MAX_FAILED || !account.password.equals(password)) {
            return refused(account, password);
        }
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, account.userName);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDesc\":\"Success\",\"memberToken\":\"at-" + token
                + "\",\"maskUserId\":\"" + account.userName.charAt(0) + "***\",\"aRememberMeToken\":\"rm-" + account.memberId
                + "\",\"firstName\":\"" + account.firstName + "\",\"isMfaRequired\":false}");
    }

    /**
     * The home menu's personalisation (the native refill's store list asks the same load): for the member a
     * personalizationId names, the plan tiles they have (resource tag 117, Base64 component XML) and the
     * switch of each other tag asked; "" for another id.
     */
    static synchronized StubServer.Reply personalization(StubServer.Request r) {
        String id = StubServer.jsonField(r.body, "personalizationId");
        Account member = null;
        for (Account a : ACCOUNTS.values()) if (("PZN-" + a.memberId).equals(id)) member = a;
        StringBuilder list = new StringBuilder();
        Matcher m = Pattern.compile("\"resourceTag\"\\s*:\\s*\"([^\"]*)\"").matcher(r.body == null ? "" : r.body);
        while (m.find()) {
            String content = "";
            if ("117".equals(m.group(1)) && member != null) {
                StringBuilder xml = new StringBuilder("<Components>");
                for (String[] tile : PLAN_TILES) {
                    xml.append('<').append(tile[0]).append("><title>").append(tile[1]).append("</title><pageTitle>").append(tile[1])
                       .append("</pageTitle><iconImage>").append(tile[0]).append(".png</iconImage><logoImage>").append(tile[0])
                       .append(".png</logoImage><isHidden>NO</isHidden></").append(tile[0]).append('>');
                }
                content = java.util.Base64.getEncoder().encodeToString(xml.append("</Components>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            if (list.length() > 0) list.append(',');
            list.append("{\"personalizationId\":\"").append(id).append("\",\"resourceTagId\":\"").append(m.group(1))
                .append("\",\"contentText\":\"").append(content).append("\",\"resourceVisibleIndicator\":\"")
                .append(member != null ? "1" : "0").append("\"}");
        }
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"clientPersonalizationDetails\":["
                + list + "]}}");
    }

    private static StubServer.Reply status(String root, String code, String desc) {
        return StubServer.Reply.xml("<" + root + "><header><statusCode>" + code + "</statusCode><statusDesc>" + StubServer.xmlEscape(desc)
                + "</statusDesc></header></" + root + ">");
    }

    /** The text of the first element with this name, CDATA unwrapped. */
    static String element(String xml, String name) {
        if (xml == null) return null;
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return null;
        String text = m.group(1);
        StringBuilder out = new StringBuilder();
        Matcher c = Pattern.compile("<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL).matcher(text);
        int last = 0;
        while (c.find()) {
            out.append(text, last, c.start()).append(c.group(1));
            last = c.end();
        }
        out.append(text.substring(last));
        return out.toString();
    }
}
