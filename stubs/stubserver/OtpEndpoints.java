// Stand-in for the one-time-code services of the app's backend (part "one-time code"): validate the
// user for a forgotten password (which opens a one-time-code session), generate and send the code
// (by text or e-mail), validate the code (with a maximum of wrong attempts and an expiry), reset the
// password with the MFA token the validation gave (the new password, sent JWE-encrypted, is decrypted,
// checked against the rules and becomes the sign-in member's password), and the account-verification
// PIN (send, verify).
// The server makes each code from its own secret, the session and the send count (never a fixed
// code) and keeps every message it "sends" in OUTBOX, where tests read it like a phone would.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OtpEndpoints {

    /** Experience ids of the one-time-code services (the app reads them from its app-info settings). */
    public static final String GENERATE_OTP_EXPERIENCE_ID = "generate-otp-7c1e";
    public static final String VALIDATE_OTP_EXPERIENCE_ID = "validate-otp-4b9d";
    public static final String INITIATE_MFA_EXPERIENCE_ID = "initiate-mfa-2f60";
    public static final String RESET_PASSWORD_EXPERIENCE_ID = "reset-password-91aa";

    /** Wrong codes allowed for one session; the last one ends it (MAX_ALLOWED_VALIDATION). */
    public static final int MAX_ATTEMPTS = 3;
    /** Codes sent for one session; after this no new code may be asked. */
    public static final int MAX_CODES = 5;
    /** How long a code stays good. */
    public static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** Added to the clock, so tests can let a code expire. */
    public static volatile long clockOffsetMs;

    private static final String SECRET = UUID.randomUUID().toString();

    /** A member as the one-time-code services know them, and the user name they sign in with. */
    static final class Member {
        final String email;
        final String dateOfBirth;
        final String firstName;
        final String phone;
        final String userName;
        final Set<String> trustedDevices = new HashSet<>();

        Member(String email, String dateOfBirth, String firstName, String phone, String userName) {
            this.email = email;
            this.dateOfBirth = dateOfBirth;
            this.firstName = firstName;
            this.phone = phone;
            this.userName = userName;
        }
    }

    /** One one-time-code session (mfaOTPSessionKey). */
    static final class Session {
        final String key;
        final Member member;
        String code;
        long sentAt;
        int codesSent;
        int wrongAttempts;
        boolean closed;

        Session(String key, Member member) {
            this.key = key;
            this.member = member;
        }
    }

    /** A message the server sent: channel ("sms"/"email"/"pin"), where to, and the code in it. */
    public static final class Message {
        public final String channel;
        public final String to;
        public final String code;

        Message(String channel, String to, String code) {
            this.channel = channel;
            this.to = to;
            this.code = code;
        }
    }

    public static final String KNOWN_EMAIL = "jane.doe@example.com";
    public static final String KNOWN_DOB = "1980-04-12";
    public static final String KNOWN_PHONE = "5551234567";

    static final Map<String, Member> MEMBERS = new LinkedHashMap<>();
    static final Map<String, Session> SESSIONS = new LinkedHashMap<>();
    /** MFA tokens a validated code gave: token -> member. */
    static final Map<String, Member> MFA_TOKENS = new LinkedHashMap<>();
    public static final List<Message> OUTBOX = new ArrayList<>();

    private OtpEndpoints() {
    }

    public static synchronized void reset() {
        MEMBERS.clear();
        SESSIONS.clear();
        MFA_TOKENS.clear();
        OUTBOX.clear();
        clockOffsetMs = 0;
        MEMBERS.put(KNOWN_EMAIL, new Member(KNOWN_EMAIL, KNOWN_DOB, "JANE", KNOWN_PHONE, SignInEndpoints.KNOWN_USER));
        PinEndpoints.reset();
    }

    public static void register(StubServer s) {
        reset();
        for (String prefix : new String[] {"/api/client/experience/v2/load/", "/client/experience/v2/load/"}) {
            s.register(prefix + GENERATE_OTP_EXPERIENCE_ID, OtpEndpoints::generateOtp);
            s.register(prefix + VALIDATE_OTP_EXPERIENCE_ID, OtpEndpoints::validateOtp);
            s.register(prefix + INITIATE_MFA_EXPERIENCE_ID, OtpEndpoints::validateUser);
            // the forgotten-password screen and the new-ID-card request both send the experience id written in their code
            s.register(prefix + "YOUR_CLIENT_ID", r -> r.body.contains("\"NEW_ID_CARD\"") ? IdHelpEndpoints.experienceLoad(r) : validateUser(r));
            s.register(prefix + RESET_PASSWORD_EXPERIENCE_ID, OtpEndpoints::resetPassword);
        }
        PinEndpoints.register(s);
    }

    /** The last code sent for a session (as the member would read it). */
    public static synchronized String lastCode() {
        return OUTBOX.isEmpty() ? null : OUTBOX.get(OUTBOX.size() - 1).code;
    }

    public static synchronized String passwordOf(String email) {
        Member m = MEMBERS.get(email);
        return m == null ? null : SignInEndpoints.passwordOf(m.userName);
    }

    static long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** A code made from the server's secret, the session key and the send count: six digits. */
    static String makeCode(String seed, int count) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((SECRET + "|" + seed + "|" + count).getBytes(StandardCharsets.UTF_8));
            int v = ((h[0] & 0x7f) << 24) | ((h[1] & 0xff) << 16) | ((h[2] & 0xff) << 8) | (h[3] & 0xff);
            return String.format("%06d", v % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- validate user (forgotten password) ----

    static synchronized StubServer.Reply validateUser(StubServer.Request r) {
        String email = StubServer.jsonField(r.body, "emailAddress");
        String dob = StubServer.jsonField(r.body, "dateOfBirth");
        Member m = email == null ? null : MEMBERS.get(email.trim().toLowerCase());
        if (m == null || dob == null || !m.dateOfBirth.equals(dob.trim())) {
            // an unknown e-mail is an invalid user name (type 2); a known one with another birth date is not found (type 10)
            String type = m == null ? "member.errortypes.2.UNPROCESSABLE_ENTITY" : "member.errortypes.10.UNPROCESSABLE_ENTITY";
            return StubServer.Reply.status(400, "{\"statusCode\":\"5023\",\"statusDescription\":\"We can't find an account with this information\","
                    + "\"fault\":{\"type\":\"" + type + "\",\"title\":\"We can't find an account with this information\",\"errors\":[{\"type\":\"" + type + "\"}]}}");
        }
        Session s = new Session(UUID.randomUUID().toString(), m);
        SESSIONS.put(s.key, s);
        String token = "fp-" + UUID.randomUUID();
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"initiateMfa\":{"
                + "\"mfaOTPSessionKey\":\"" + s.key + "\",\"firstName\":\"" + m.firstName + "\",\"isActive\":true,\"isExisting\":true,"
                + "\"accessToken\":\"" + token + "\",\"communicationDetails\":["
                + "{\"key\":\"sms\",\"value\":\"" + m.phone + "\"},{\"key\":\"email\",\"value\":\"" + m.email + "\"}]}},"
                + "\"mfaOTPSessionKey\":\"" + s.key + "\",\"firstName\":\"" + m.firstName + "\",\"isMfaRequired\":true,"
                + "\"accessToken\":\"" + token + "\",\"xperienceId\":\"" + INITIATE_MFA_EXPERIENCE_ID + "\",\"xClientId\":\"pbm\","
                + "\"initiateMfaUrl\":\"/api/client/experience/v2/load/" + INITIATE_MFA_EXPERIENCE_ID + "\",\"emailAddress\":\"" + m.email + "\","
                + "\"communicationDetails\":[{\"key\":\"sms\",\"value\":\"" + m.phone + "\"},{\"key\":\"email\",\"value\":\"" + m.email + "\"}]}");
    }

    /** Opens a session for a member known elsewhere (sign-in), keyed by the key the caller got. */
    public static synchronized String openSession(String email) {
        Member m = MEMBERS.get(email);
        if (m == null) return null;
        Session s = new Session(UUID.randomUUID().toString(), m);
        SESSIONS.put(s.key, s);
        return s.key;
    }

    /** A one-time-code session for a member signing in on a device they have not trusted (null: trusted, or no contacts on file). */
    static synchronized String openSessionFor(String userName, String device) {
        for (Member m : MEMBERS.values()) {
            if (m.userName.equals(userName)) return device != null && m.trustedDevices.contains(device) ? null : openSession(m.email);
        }
        return null;
    }

    /** The member's contacts as the JSON sign-in lists them. */
    static synchronized String contactsOf(String userName) {
        for (Member m : MEMBERS.values()) {
            if (m.userName.equals(userName)) {
                return "[{\"key\":\"sms\",\"value\":\"" + m.phone + "\"},{\"key\":\"email\",\"value\":\"" + m.email + "\"}]";
            }
        }
        return "[]";
    }

    /** Uses up the MFA token a validated code gave; the member's user name, or null. */
    static synchronized String redeem(String mfaToken) {
        Member m = mfaToken == null ? null : MFA_TOKENS.remove(mfaToken);
        return m == null ? null : m.userName;
    }

    // ---- generate and send the code ----

    static synchronized StubServer.Reply generateOtp(StubServer.Request r) {
        String key = StubServer.jsonField(r.body, "mfaOTPSessionKey");
        String method = StubServer.jsonField(r.body, "deliveryMethod");
        Session s = key == null ? null : SESSIONS.get(key);
        if (s == null || s.closed) {
            return fault(400, "5004", "The session is not valid", key, "INVALID_MFA_SESSION", "The session is not valid", 0, false, null);
        }
        if (s.codesSent >= MAX_CODES) {
            return fault(400, "1404", "No more codes can be sent", key, "MAX_ALLOWED_GENERATION", "No more codes can be sent", 0, false, null);
        }
        s.codesSent++;
        s.code = makeCode(s.key, s.codesSent);
        s.sentAt = now();
        s.wrongAttempts = 0;
        boolean sms = "sms".equals(method);
        OUTBOX.add(new Message(sms ? "sms" : "email", sms ? s.member.phone : s.member.email, s.code));
        String device = r.header("x-client-fingerprint-id");
        boolean consentNeeded = device == null || !s.member.trustedDevices.contains(device);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"source\":\"otp\",\"data\":{\"generateOtp\":{"
                + "\"generatedOTPCount\":" + s.codesSent + ",\"isOtpRegenerationAllowed\":" + (s.codesSent < MAX_CODES)
                + ",\"mfaOTPSessionKey\":\"" + s.key + "\",\"mno\":null,\"statusCode\":\"0000\",\"statusDescription\":\"Success\","
                + "\"userConsentNeeded\":" + consentNeeded + "}}}");
    }

    // ---- validate the code ----

    static synchronized StubServer.Reply validateOtp(StubServer.Request r) {
        String key = StubServer.jsonField(r.body, "mfaOTPSessionKey");
        String otp = StubServer.jsonField(r.body, "otp");
        boolean consent = "true".equals(StubServer.jsonField(r.body, "rbaConsentApproved"));
        Session s = key == null ? null : SESSIONS.get(key);
        if (s == null || s.closed || s.code == null) {
            return fault(400, "5004", "The session is not valid", key, "INVALID_MFA_SESSION", "The session is not valid", 0, false, null);
        }
        if (now() - s.sentAt > CODE_LIFETIME_MS) {
            s.code = null;
            return fault(400, "5001", "The code has expired", key, "INVALID_MFA_SESSION", "The code has expired", s.wrongAttempts, false, null);
        }
        if (!s.code.equals(otp)) {
            s.wrongAttempts++;
            if (s.wrongAttempts >= MAX_ATTEMPTS) {
                s.closed = true;
                return fault(400, "1404", "Too many wrong codes", key, "MAX_ALLOWED_VALIDATION", "Too many wrong codes", s.wrongAttempts, true, null);
            }
            return fault(400, "1404", "The code does not match", key, "OTP_MISMATCH", "The code does not match", s.wrongAttempts,
                    s.wrongAttempts == MAX_ATTEMPTS - 1, null);
        }
        s.closed = true;
        String mfaToken = "mfa-" + UUID.randomUUID();
        MFA_TOKENS.put(mfaToken, s.member);
        String bypass = null;
        String device = r.header("x-client-fingerprint-id");
        if (consent && device != null) {
            s.member.trustedDevices.add(device);
            bypass = "bypass-" + UUID.randomUUID();
        }
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"source\":\"otp\",\"data\":{\"validateOtp\":{"
                + "\"isLastAttempt\":false,\"mfaBypassToken\":" + (bypass == null ? "null" : "\"" + bypass + "\"")
                + ",\"mfaOTPSessionKey\":\"" + s.key + "\",\"mfaToken\":\"" + mfaToken + "\",\"statusCode\":\"0000\","
                + "\"statusDescription\":\"Success\",\"validatedOTPCount\":" + (s.wrongAttempts + 1) + "}}}");
    }

    // ---- reset the password ----

    static synchronized StubServer.Reply resetPassword(StubServer.Request r) {
        String mfaToken = StubServer.jsonField(r.body, "mfaToken");
        String password = SignInEndpoints.decryptPassword(StubServer.jsonField(r.body, "password"));
        Member m = mfaToken == null ? null : MFA_TOKENS.remove(mfaToken);
        if (m == null) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"5004\",\"statusDescription\":\"The MFA token is not valid\"}");
        }
        if (password == null || password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            MFA_TOKENS.put(mfaToken, m);
            return StubServer.Reply.status(400, "{\"statusCode\":\"5010\",\"statusDescription\":\"The password does not meet the rules\"}");
        }
        SignInEndpoints.setPassword(m.userName, password);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\"}");
    }

    static StubServer.Reply fault(int http, String status, String description, String key, String type, String title,
                                  int validated, boolean last, String mfaToken) {
        return StubServer.Reply.status(http, "{\"statusCode\":\"" + status + "\",\"statusDescription\":\"" + description + "\",\"source\":\"otp\","
                + "\"fault\":{\"errors\":[{\"title\":\"" + title + "\",\"type\":\"" + type + "\"}],\"generatedOTPCount\":0,"
                + "\"isOtpRegenerationAllowed\":false,\"mfaOTPSessionKey\":\"" + (key == null ? "" : key) + "\",\"moreInfo\":\"\","
                + "\"title\":\"" + title + "\",\"type\":\"" + type + "\",\"isLastAttempt\":" + last + ",\"validatedOTPCount\":" + validated
                + ",\"mfaToken\":" + (mfaToken == null ? "null" : "\"" + mfaToken + "\"") + "}}");
    }

}
