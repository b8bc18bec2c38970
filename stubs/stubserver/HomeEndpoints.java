// Stand-in server endpoints of the "home" part: the dashboard counts (prescriptions ready to refill, orders
// ready for pick-up), the web pages the web-page screen loads for menu items, and the experience-API loads
// of the account screens (member plans, consent, delete account). State: members with their plans,
// prescriptions and consent, keyed by the member id and by the remember-me token the app sends.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HomeEndpoints {

    /**
     * Experience ids of the loads this part answers: the path segment each view model sends (through
     * MemberRepository and MemberApiClient) for member plans, consent, consent update and delete account.
     */
    public static final String MEMBER_PLANS_EXPERIENCE = "YOUR_MEMBER_PLAN_ID";
    public static final String CONSENT_EXPERIENCE = "YOUR_CONSENT_INFO_ID";
    public static final String UPDATE_CONSENT_EXPERIENCE = "YOUR_UPDATE_CONSENT_ID";
    public static final String DELETE_ACCOUNT_EXPERIENCE = "00000000-0000-0000-0000-000000000000";

    public static final class Prescription {
        final String rxNumber;
        final String drug;
        /** READY_TO_REFILL, READY_FOR_PICKUP or FILLED. */
        String status;
        final LocalDate lastFill;

        Prescription(String rxNumber, String drug, String status, LocalDate lastFill) {
            this.rxNumber = rxNumber;
            this.drug = drug;
            this.status = status;
            this.lastFill = lastFill;
        }
    }

    public static final class Plan {
        final String internalId;
        final String name;
        final boolean registered;
        final LocalDate effective;
        final LocalDate expires;

        Plan(String internalId, String name, boolean registered, LocalDate effective, LocalDate expires) {
            this.internalId = internalId;
            this.name = name;
            this.registered = registered;
            this.effective = effective;
            this.expires = expires;
        }
    }

    public static final class Member {
        final String memberId;
        final String name;
        final List<Prescription> prescriptions = new ArrayList<>();
        final List<Plan> plans = new ArrayList<>();
        boolean consentGiven = true;
        boolean registered = true;

        Member(String memberId, String name) {
            this.memberId = memberId;
            this.name = name;
        }
    }

    private static final Map<String, Member> MEMBERS = new LinkedHashMap<>();
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();

    static {
        LocalDate today = LocalDate.now();
        Member demo = addMember("M100234", "Jane Doe", "rm-M100234");
        demo.prescriptions.add(new Prescription("RX1001", "Atorvastatin 20 mg", "READY_TO_REFILL", today.minusDays(80)));
        demo.prescriptions.add(new Prescription("RX1002", "Lisinopril 10 mg", "READY_TO_REFILL", today.minusDays(35)));
        demo.prescriptions.add(new Prescription("RX1003", "Metformin 500 mg", "READY_FOR_PICKUP", today.minusDays(2)));
        demo.prescriptions.add(new Prescription("RX0950", "Amoxicillin 250 mg", "READY_TO_REFILL", today.minusMonths(14)));
        demo.plans.add(new Plan("P-100", "Employer Rx Plan", true, today.minusYears(1), today.plusYears(1)));
        demo.plans.add(new Plan("P-200", "Family Dental Rx", false, today.minusMonths(2), today.plusMonths(10)));
    }

    private HomeEndpoints() {
    }

    /** Adds a member the app can be signed in as; {@code rememberMeToken} is the token its dashboard call carries. */
    public static synchronized Member addMember(String memberId, String name, String rememberMeToken) {
        Member member = new Member(memberId, name);
        MEMBERS.put(memberId, member);
        TOKENS.put(rememberMeToken, memberId);
        return member;
    }

    public static synchronized Member member(String memberId) {
        return MEMBERS.get(memberId);
    }

    public static synchronized boolean isRegistered(String memberId) {
        Member m = MEMBERS.get(memberId);
        return m != null && m.registered;
    }

    public static void register(StubServer s) {
        s.register("/ice/dashboard", HomeEndpoints::dashboard);
        s.register("/web/*", HomeEndpoints::webPage);
        s.register("/client/experience/v2/load/" + MEMBER_PLANS_EXPERIENCE, HomeEndpoints::memberPlans);
        s.register("/client/experience/v2/load/" + CONSENT_EXPERIENCE, HomeEndpoints::consent);
        s.register("/client/experience/v2/load/" + UPDATE_CONSENT_EXPERIENCE, HomeEndpoints::updateConsent);
        s.register("/client/experience/v2/load/" + DELETE_ACCOUNT_EXPERIENCE, HomeEndpoints::deleteAccount);
    }

    // ---- dashboard counts ----

    /** Counts the member's prescriptions in the asked date range that are ready to refill / ready for pick-up. */
    static synchronized StubServer.Reply dashboard(StubServer.Request r) {
        String token = StubServer.jsonField(r.body, "rememberMeToken");
        String memberId = token == null ? null : TOKENS.get(token);
        Member member = memberId == null ? null : MEMBERS.get(memberId);
        if (member == null || !member.registered) {
            return StubServer.Reply.json("{\"response\":{\"header\":{\"statusCode\":\"5001\","
                    + "\"statusDesc\":\"Unknown remember-me token\"}}}");
        }
        LocalDate start = date(StubServer.jsonField(r.body, "startDate"), LocalDate.MIN);
        LocalDate end = date(StubServer.jsonField(r.body, "endDate"), LocalDate.MAX);
        int refill = 0;
        int pickup = 0;
        for (Prescription p : member.prescriptions) {
            if (p.lastFill.isBefore(start) || p.lastFill.isAfter(end)) continue;
            if ("READY_TO_REFILL".equals(p.status)) refill++;
            if ("READY_FOR_PICKUP".equals(p.status)) pickup++;
        }
        return StubServer.Reply.json("{\"response\":{\"header\":{\"statusCode\":\"0000\",\"statusDesc\":\"Success\"},"
                + "\"detail\":{\"dashboardDataDetails\":{\"rxReadyRefillCount\":\"" + refill
                + "\",\"rxReadyToPickupCount\":\"" + pickup + "\"}}}}");
    }

    // ---- web pages ----

    /**
     * A menu item's page: its title from the path, the member's prescriptions for the prescription pages,
     * and a script that names the page to the app's header and offers the way back to the dashboard.
     */
    static synchronized StubServer.Reply webPage(StubServer.Request r) {
        String page = r.path.substring("/web/".length());
        if (page.isEmpty()) {
            return new StubServer.Reply(404, "text/html", "<html><body>No page</body></html>");
        }
        String title = page.replace('-', ' ');
        Member member = r.param("member") == null ? null : MEMBERS.get(r.param("member"));
        StringBuilder html = new StringBuilder("<html><head><title>").append(StubServer.xmlEscape(title)).append("</title></head><body>");
        html.append("<h1 id=\"title\">").append(StubServer.xmlEscape(title)).append("</h1>");
        if (member != null) {
            html.append("<p id=\"member\">").append(StubServer.xmlEscape(member.name)).append("</p><ul>");
            for (Prescription p : member.prescriptions) {
                if (page.startsWith("orders") && !"READY_FOR_PICKUP".equals(p.status)) continue;
                if (page.startsWith("refill") && !"READY_TO_REFILL".equals(p.status)) continue;
                html.append("<li>").append(StubServer.xmlEscape(p.rxNumber)).append(' ').append(StubServer.xmlEscape(p.drug)).append(" - ")
                        .append(p.status).append("</li>");
            }
            html.append("</ul>");
        }
        html.append("<button onclick=\"native.webToNative(JSON.stringify({action:'gotoDashboard'}))\">Home</button>");
        html.append("<script>if (window.native) native.webToNative(JSON.stringify({action:'ice.header',"
                + "actionParams:JSON.stringify({pageName:'").append(StubServer.xmlEscape(title)).append("'})}));</script>");
        html.append("</body></html>");
        return new StubServer.Reply(200, "text/html", html.toString());
    }

    // ---- experience loads ----

    static synchronized StubServer.Reply memberPlans(StubServer.Request r) {
        String id = StubServer.jsonField(r.body, "id");
        Member member = id == null ? null : MEMBERS.get(id);
        // the id is the participant id of one of the member's plans: the member holding that plan is meant
        for (Member m : MEMBERS.values()) {
            for (Plan p : m.plans) {
                if (p.internalId.equals(id)) member = m;
            }
        }
        if (member == null || !member.registered) {
            return StubServer.Reply.status(404, "{\"statusCode\":\"4040\",\"statusDescription\":\"Member not found\"}");
        }
        StringBuilder registered = new StringBuilder();
        StringBuilder unregistered = new StringBuilder();
        LocalDate today = LocalDate.now();
        for (Plan p : member.plans) {
            StringBuilder target = p.registered ? registered : unregistered;
            if (target.length() > 0) target.append(',');
            target.append("{\"internalid\":\"").append(p.internalId).append("\",\"isRegistered\":").append(p.registered)
                    .append(",\"planName\":\"").append(StubServer.xmlEscape(p.name)).append("\",\"planStatus\":\"")
                    .append(p.expires.isBefore(today) ? "TERMED" : p.effective.isAfter(today) ? "FUTURE" : "ACTIVE")
                    .append("\",\"clientCD\":\"").append(p.internalId.replace("P-", "C")).append("\",\"defaultPlan\":")
                    .append(p == member.plans.get(0)).append(",\"effectiveDate\":\"").append(p.effective)
                    .append("\",\"expirationDate\":\"").append(p.expires).append("\"}");
        }
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"dorteviaMemberPlan\":"
                + "{\"statusCode\":\"0000\",\"statusDesc\":\"Success\",\"memberPlanResponse\":{\"cvsID\":\"" + member.memberId
                + "\",\"registeredPlans\":[" + registered + "],\"unregisteredPlans\":[" + unregistered + "]}}}}");
    }

    /** The member's consent to share data, as the consent sheet shows it (status ACTIVE or INACTIVE). */
    static synchronized StubServer.Reply consent(StubServer.Request r) {
        Member member = memberOf(r);
        if (member == null) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"4010\",\"statusDescription\":\"Not signed in\"}");
        }
        LocalDate today = LocalDate.now();
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"memberConsents\":"
                + "{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"consents\":[{\"consentCategory\":\"DATA_SHARING\","
                + "\"consentType\":\"HEALTH_DATA_ACCESS\",\"id\":\"C-" + member.memberId + "\",\"lob\":\"PBM\","
                + "\"period\":{\"start\":\"" + today.minusYears(1) + "\",\"end\":\"" + today.plusYears(1) + "\"},"
                + "\"policy\":{\"title\":\"Share your health data\",\"description\":[{\"text\":\"Allow apps you choose to read your plan data.\"}]},"
                + "\"provisions\":[{\"type\":\"PERMIT\",\"actions\":[{\"key\":\"ACCEPT\",\"label\":\"Allow\"},{\"key\":\"DECLINE\",\"label\":\"Don't allow\"}]}],"
                + "\"status\":\"" + (member.consentGiven ? "ACTIVE" : "INACTIVE") + "\",\"version\":\"1\"}]}}}");
    }

    /** Stores the status the member chose (the first consent's status in the request). */
    static synchronized StubServer.Reply updateConsent(StubServer.Request r) {
        Member member = memberOf(r);
        if (member == null) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"4010\",\"statusDescription\":\"Not signed in\"}");
        }
        String status = StubServer.jsonField(r.body, "status");
        if (status == null) {
            return StubServer.Reply.status(400, "{\"statusCode\":\"4000\",\"statusDescription\":\"No consent status\"}");
        }
        member.consentGiven = "ACTIVE".equalsIgnoreCase(status) || "ACCEPT".equalsIgnoreCase(status);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"updateMemberconsents\":"
                + "{\"statusCode\":\"0000\",\"statusDescription\":\"Consent " + (member.consentGiven ? "given" : "withdrawn") + "\"}}}");
    }

    /** Removes the signed-in member's registration; a second call finds nothing to delete. */
    static synchronized StubServer.Reply deleteAccount(StubServer.Request r) {
        Member member = memberOf(r);
        if (member == null) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"4010\",\"statusDescription\":\"Not signed in\"}");
        }
        if (!member.registered) {
            return StubServer.Reply.json("{\"statusCode\":\"4004\",\"statusDescription\":\"No registration to delete\","
                    + "\"data\":{\"deleteRegistration\":{\"statusCode\":\"4004\",\"statusDesc\":\"Not found\"}}}");
        }
        member.registered = false;
        TOKENS.values().removeIf(member.memberId::equals);
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\","
                + "\"data\":{\"deleteRegistration\":{\"statusCode\":\"0000\",\"statusDesc\":\"Deleted\"}}}");
    }

    /**
     * The member a call is made for: the one whose token the bearer or cookie carries, a token this part
     * knows or an access token ("at-" + session token) of a session the sign-in stand-in opened.
     */
    private static Member memberOf(StubServer.Request r) {
        for (String h : new String[]{r.header("Authorization"), r.header("Cookie")}) {
            if (h == null) continue;
            for (Map.Entry<String, String> e : TOKENS.entrySet()) {
                if (h.contains(e.getKey())) return MEMBERS.get(e.getValue());
            }
            Matcher m = Pattern.compile("at-([\\w-]+)").matcher(h);
            if (m.find()) {
                String memberId = signedInMember(m.group(1));
                if (memberId != null && MEMBERS.containsKey(memberId)) return MEMBERS.get(memberId);
            }
        }
        return null;
    }

    /** Lets an access token stand for a member (as the sign-in reply hands it out). */
    public static synchronized void addToken(String token, String memberId) {
        TOKENS.put(token, memberId);
    }

    /** The member id of the sign-in stand-in's open session with this token, when that part is present. */
    private static String signedInMember(String sessionToken) {
        try {
            Class<?> signIn = Class.forName("stubserver.SignInEndpoints");
            java.lang.reflect.Field sessions = signIn.getDeclaredField("SESSIONS");
            java.lang.reflect.Field accounts = signIn.getDeclaredField("ACCOUNTS");
            sessions.setAccessible(true);
            accounts.setAccessible(true);
            Object user = ((Map<?, ?>) sessions.get(null)).get(sessionToken);
            Object account = user == null ? null : ((Map<?, ?>) accounts.get(null)).get(user);
            if (account == null) return null;
            java.lang.reflect.Field memberId = account.getClass().getDeclaredField("memberId");
            memberId.setAccessible(true);
            return (String) memberId.get(account);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    // ---- small helpers ----


    private static LocalDate date(String text, LocalDate fallback) {
        try {
            return text == null ? fallback : LocalDate.parse(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
