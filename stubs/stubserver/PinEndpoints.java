// Stand-in for the account-verification PIN services (part "one-time code"): requestMFAPin sends a
// PIN to the channel the member chose (e-mail or text, the one given in the request) for the MFA
// token the sign-in handed out; verifyMFAPin checks it. The PIN is made from the server's secret, the
// token and the send count (never fixed) and kept in OtpEndpoints.OUTBOX, where tests read it like
// a phone would. Limits: MAX_PINS sends per token (then 3002), MAX_WRONG wrong PINs (3009, the last
// one 3010 and the token is locked), a PIN is good for PIN_LIFETIME_MS. A verified PIN opens a
// sign-in session (SignInEndpoints.SESSIONS); getMember describes the member of such a session, and
// pbmalternateMFA verifies by member id and one of the member's Rx numbers instead of a PIN (3004 for
// a wrong pair, 3011 and the token is locked at the MAX_WRONG-th).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PinEndpoints {
    public static final String REQUEST_PIN_PATH = "/PBMAGPv1/multiFactorAuthentication/requestMFAPin/V1";
    public static final String VERIFY_PIN_PATH = "/PBMAGPv1/multiFactorAuthentication/verifyMFAPin/V1";
    public static final int MAX_PINS = 3;
    public static final int MAX_WRONG = 3;
    public static final long PIN_LIFETIME_MS = 15 * 60 * 1000L;

    private static final String SECRET = UUID.randomUUID().toString();

    /** A member waiting to verify the account, known by the MFA token the sign-in gave the app. */
    static final class Pending {
        final String email;
        final String phone;
        int pinsSent;
        int wrong;
        String pin;
        long sentAt;
        boolean locked;

        Pending(String email, String phone) {
            this.email = email;
            this.phone = phone;
        }
    }

    static final Map<String, Pending> PENDING = new LinkedHashMap<>();

    private PinEndpoints() {
    }

    static synchronized void reset() {
        PENDING.clear();
    }

    static void register(StubServer s) {
        s.register(REQUEST_PIN_PATH, PinEndpoints::requestPin);
        s.register(VERIFY_PIN_PATH, PinEndpoints::verifyPin);
        s.register("/signin/getMember", PinEndpoints::getMember);
        s.register("/PBMAGPv1/multiFactorAuthentication/pbmalternateMFA/V1", PinEndpoints::alternateMfa);
    }

    /** The sign-in member whose contacts the verification was opened for. */
    private static SignInEndpoints.Account accountOf(Pending p) {
        synchronized (SignInEndpoints.class) {
            for (SignInEndpoints.Account a : SignInEndpoints.ACCOUNTS.values()) {
                if (p.email != null && p.email.equalsIgnoreCase(a.email)) return a;
            }
        }
        return null;
    }

    /** Ends a verification: the member gets a sign-in session; the reply's details carry its token. */
    private static String verified(String token, Pending p) {
        PENDING.remove(token);
        String tokenId = "tok-" + UUID.randomUUID();
        SignInEndpoints.Account account = accountOf(p);
        if (account != null) {
            synchronized (SignInEndpoints.class) {
                SignInEndpoints.SESSIONS.put(tokenId, account.userName);
            }
        }
        return "<session>" + UUID.randomUUID() + "</session><tokenID>" + tokenId + "</tokenID><access_token>"
                + UUID.randomUUID() + "</access_token>";
    }

    static StubServer.Reply getMember(StubServer.Request r) {
        String user;
        synchronized (SignInEndpoints.class) {
            user = SignInEndpoints.SESSIONS.get(tag(r.body, "tokenID"));
        }
        SignInEndpoints.Account a = user == null ? null : SignInEndpoints.ACCOUNTS.get(user);
        if (a == null) {
            return reply("getMemberResponse", "1001", "No open session has this token", "");
        }
        return reply("getMemberResponse", "0000", "Success", "<tokenID>" + tag(r.body, "tokenID") + "</tokenID><memberInfo><firstName>"
                + a.firstName + "</firstName><lastName>" + a.lastName + "</lastName><externalID>" + a.memberId
                + "</externalID><clientID>" + a.clientId + "</clientID><eligible>true</eligible><isFuturePlan>false</isFuturePlan></memberInfo>");
    }

    static synchronized StubServer.Reply alternateMfa(StubServer.Request r) {
        String token = tag(r.body, "MFAtoken");
        Pending p = PENDING.get(token);
        SignInEndpoints.Account a = p == null || p.locked ? null : accountOf(p);
        if (a == null) {
            return reply("pbmalternateMFAResponse", "3001", "The verification is not valid", "");
        }
        RefillEndpoints.Prescription rx = RefillEndpoints.PRESCRIPTIONS.get(tag(r.body, "rxNumber"));
        if (!a.memberId.equalsIgnoreCase(tag(r.body, "externalId")) || rx == null || !rx.memberId.equals(a.memberId)) {
            p.wrong++;
            p.locked = p.wrong >= MAX_WRONG;
            return reply("pbmalternateMFAResponse", p.locked ? "3011" : "3004", p.locked ? "The account is locked"
                    : "The member id or Rx number is not right", "<attemptedCount>" + p.wrong + "</attemptedCount>");
        }
        return reply("pbmalternateMFAResponse", "0000", "Success", verified(token, p));
    }

    /** Opens a verification for a member (as a sign-in from an unknown device does); returns the MFA token. */
    public static synchronized String openVerification(String email, String phone) {
        String token = "mfa-" + UUID.randomUUID();
        PENDING.put(token, new Pending(email, phone));
        return token;
    }

    static String tag(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body == null ? "" : body);
        return m.find() ? StubServer.xmlUnescape(m.group(1)).trim() : "";
    }

    static String makePin(String token, int count) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((SECRET + "|pin|" + token + "|" + count).getBytes(StandardCharsets.UTF_8));
            int v = ((h[0] & 0x7f) << 24) | ((h[1] & 0xff) << 16) | ((h[2] & 0xff) << 8) | (h[3] & 0xff);
            return String.format("%06d", v % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static StubServer.Reply reply(String root, String code, String desc, String details) {
        return StubServer.Reply.xml("<" + root + "><header><statusCode>" + code + "</statusCode><statusDesc>"
                + StubServer.xmlEscape(desc) + "</statusDesc></header><details>" + details + "</details></" + root + ">");
    }

    static synchronized StubServer.Reply requestPin(StubServer.Request r) {
        String token = tag(r.body, "MFAtoken");
        String email = tag(r.body, "email");
        String phone = tag(r.body, "phone");
        Pending p = PENDING.get(token);
        if (p == null || p.locked) {
            return reply("requestMFAPinResponse", "3001", "The verification is not valid", "");
        }
        boolean byMail = !email.isEmpty();
        if (byMail ? !email.equalsIgnoreCase(p.email) : !phone.equals(p.phone)) {
            return reply("requestMFAPinResponse", "3003", "This contact is not on file", "");
        }
        if (p.pinsSent >= MAX_PINS) {
            return reply("requestMFAPinResponse", "3002", "No more PINs can be sent", "");
        }
        p.pinsSent++;
        p.pin = makePin(token, p.pinsSent);
        p.sentAt = OtpEndpoints.now();
        p.wrong = 0;
        synchronized (OtpEndpoints.class) {
            OtpEndpoints.OUTBOX.add(new OtpEndpoints.Message(byMail ? "email" : "sms", byMail ? p.email : p.phone, p.pin));
        }
        return reply("requestMFAPinResponse", "0000", "Success", "<pinCount>" + p.pinsSent + "</pinCount><timeStamp>"
                + new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new java.util.Date(p.sentAt)) + "</timeStamp>");
    }

    static synchronized StubServer.Reply verifyPin(StubServer.Request r) {
        String token = tag(r.body, "MFAtoken");
        String pin = tag(r.body, "MFAPin");
        Pending p = PENDING.get(token);
        if (p == null || p.locked || p.pin == null) {
            return reply("verifyMFAPinResponse", "3001", "The verification is not valid", "");
        }
        if (OtpEndpoints.now() - p.sentAt > PIN_LIFETIME_MS) {
            p.pin = null;
            return reply("verifyMFAPinResponse", "3005", "The PIN has expired", "");
        }
        if (!p.pin.equals(pin)) {
            p.wrong++;
            if (p.wrong >= MAX_WRONG) {
                p.locked = true;
                return reply("verifyMFAPinResponse", "3010", "The account is locked", "");
            }
            return reply("verifyMFAPinResponse", "3009", "The PIN is not right", "");
        }
        return reply("verifyMFAPinResponse", "0000", "Success", verified(token, p));
    }
}
