// Stand-in endpoints of the claims part (history side): the claim services that list a member's
// submitted claims (claim status), their whole claim history (archive), one claim's details, and
// the completed prescriptions a member may submit again (clone). They sit on the claim services
// host (/rxservices/<module>/<operation>, JSON posted as the app's RxHelper.Settings.post sends it).
// State: the claims on file, each with its member and prescriptions. The members and families are
// the claims part's (ClaimsEndpoints.families), and each claim submitted through the claim flow
// (ClaimsEndpoints.claims) is filed here as in progress when a list is next asked for. Replies are
// computed from the request and that state.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClaimsHistoryEndpoints {

    public static final String COMPLETED = "Evnoro - Completed";
    public static final String IN_PROGRESS = "Evnoro - In Progress";
    /** Claims on the status list are those submitted within this many days; the history has all. */
    static final int STATUS_WINDOW_DAYS = 365;

    /** One prescription of a claim. */
    public static final class Prescription {
        public final String drugName, rxNumber, claimType;
        public final String prescriberFirstName, prescriberLastName;
        public final String pharmacyName, pharmacyAddr1, pharmacyCity, pharmacyState, pharmacyZip;
        public final String amount;
        /** "a" paid (approved), "c" closed without payment, "" still in process. */
        public String decision = "";
        public String decisionText = "";

        public Prescription(String drugName, String rxNumber, String claimType, String prescriberFirstName,
                String prescriberLastName, String pharmacyName, String pharmacyAddr1, String pharmacyCity,
                String pharmacyState, String pharmacyZip, String amount) {
            this.drugName = drugName;
            this.rxNumber = rxNumber;
            this.claimType = claimType;
            this.prescriberFirstName = prescriberFirstName;
            this.prescriberLastName = prescriberLastName;
            this.pharmacyName = pharmacyName;
            this.pharmacyAddr1 = pharmacyAddr1;
            this.pharmacyCity = pharmacyCity;
            this.pharmacyState = pharmacyState;
            this.pharmacyZip = pharmacyZip;
            this.amount = amount;
        }
    }

    /** One claim on file. */
    public static final class Claim {
        public final String wfrId, staticNo, memberExtId, memberFirstName, memberLastName, memberDob;
        public final Date created;
        public Date updated;
        public String status;
        public final List<Prescription> prescriptions = new ArrayList<>();

        Claim(String wfrId, String staticNo, String memberExtId, String memberFirstName, String memberLastName,
                String memberDob, Date created, String status) {
            this.wfrId = wfrId;
            this.staticNo = staticNo;
            this.memberExtId = memberExtId;
            this.memberFirstName = memberFirstName;
            this.memberLastName = memberLastName;
            this.memberDob = memberDob;
            this.created = created;
            this.updated = created;
            this.status = status;
        }

        String requestedAmount() {
            double sum = 0;
            for (Prescription p : prescriptions) sum += Double.parseDouble(p.amount);
            return String.format(Locale.US, "%.2f", sum);
        }
    }

    public static final List<Claim> CLAIMS = new ArrayList<>();
    /** Claim numbers of the claims part's submitted claims already filed here. */
    private static final java.util.Set<String> filed = new java.util.HashSet<>();
    private static int nextId = 1;

    private ClaimsHistoryEndpoints() {
    }

    /** The claims on file at start: an account holder's (M100234) and a dependent's (M100235). */
    public static synchronized void reset() {
        CLAIMS.clear();
        filed.clear();
        filed.addAll(submittedClaimNumbers());
        nextId = 1;
        Claim c = addClaim("M100234", "Jane", "Doe", "01/15/1980", daysAgo(40), COMPLETED);
        Prescription p = new Prescription("Amoxicillin 500 mg capsule", "4410021", "03", "Alan", "Grant",
                "Main Street Pharmacy", "12 Main St", "Springfield", "IL", "62701", "42.50");
        p.decision = "a";
        p.decisionText = "Paid $38.25";
        c.prescriptions.add(p);
        c.updated = daysAgo(30);
        c = addClaim("M100234", "Jane", "Doe", "01/15/1980", daysAgo(6), IN_PROGRESS);
        c.prescriptions.add(new Prescription("Allergen extract vial", "", "02", "Ellie", "Sattler",
                "Lakeside Clinic", "8 Lake Rd", "Madison", "WI", "53703", "120.00"));
        c = addClaim("M100234", "Jane", "Doe", "01/15/1980", daysAgo(500), COMPLETED);
        p = new Prescription("Hydrocortisone compound cream", "3300017", "01", "Alan", "Grant",
                "Main Street Pharmacy", "12 Main St", "Springfield", "IL", "62701", "65.00");
        p.decision = "c";
        p.decisionText = "Not covered by the plan";
        c.prescriptions.add(p);
        c.updated = daysAgo(480);
        c = addClaim("M100235", "Sam", "Doe", "06/02/2010", daysAgo(90), COMPLETED);
        p = new Prescription("Albuterol inhaler", "5120044", "03", "Ian", "Malcolm",
                "Main Street Pharmacy", "12 Main St", "Springfield", "IL", "62701", "28.00");
        p.decision = "a";
        p.decisionText = "Paid $25.00";
        c.prescriptions.add(p);
        c.updated = daysAgo(80);
    }

    static {
        reset();
    }

    /** Files a claim (the claim flow's submit adds the claims it accepts here). */
    public static synchronized Claim addClaim(String memberExtId, String firstName, String lastName, String dob,
            Date created, String status) {
        int n = nextId++;
        Claim c = new Claim("WFR" + (7000 + n), String.format(Locale.US, "CLM-%06d", 500000 + n), memberExtId,
                firstName, lastName, dob, created, status);
        CLAIMS.add(c);
        // Newest first, as every list of the claim services shows them.
        CLAIMS.sort((a, b) -> b.created.compareTo(a.created));
        return c;
    }

    public static void register(StubServer s) {
        s.register("/rxservices/claims/getMemberDetails", ClaimsHistoryEndpoints::memberDetails);
        s.register("/rxservices/claims/getSubmittedClaims", r -> list(r, true));
        s.register("/rxservices/claims/getClaimHistory", r -> list(r, false));
        s.register("/rxservices/claims/getClaimDetails", ClaimsHistoryEndpoints::details);
        s.register("/rxservices/claims/getCompletedClaims", ClaimsHistoryEndpoints::completed);
    }

    private static JSONObject body(StubServer.Request r) {
        try {
            return new JSONObject(r.body);
        } catch (Exception e) {
            return null;
        }
    }

    private static StubServer.Reply error(int status, String code, String text) {
        return StubServer.Reply.status(status, "{\"Header\":{\"StatusCode\":\"" + code + "\",\"StatusDesc\":\""
                + text + "\"}}");
    }

    private static StubServer.Reply ok(JSONObject details) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("Header", new JSONObject().put("StatusCode", "0000").put("StatusDesc", "Success"));
        reply.put("Details", details);
        return StubServer.Reply.json(reply.toString());
    }

    private static JSONObject member(JSONObject m) throws Exception {
        return new JSONObject().put("externalID", m.optString("memberExtID")).put("firstName", m.optString("firstName"))
                .put("lastName", m.optString("lastName")).put("dateOfBirth", m.optString("dateOfBirth")).put("medicare", "false");
    }

    /** The account holder (by memberId) with the dependents of the family: {memberId}. */
    private static StubServer.Reply memberDetails(StubServer.Request r) throws Exception {
        JSONObject in = body(r);
        List<JSONObject> family = in == null ? null : ClaimsEndpoints.families.get(ClaimsEndpoints.memberOf(in.optString("memberId")));
        if (family == null || family.isEmpty()) {
            return error(404, "0003", "no such cardholder");
        }
        JSONArray dependents = new JSONArray();
        for (int i = 1; i < family.size(); i++) dependents.put(member(family.get(i)));
        JSONObject info = member(family.get(0)).put("family", new JSONObject().put("cardholderId", ClaimsEndpoints.memberOf(in.optString("memberId")))
                .put("dependentList", new JSONObject().put("memberInfo", dependents)));
        return ok(new JSONObject().put("Results", new JSONObject().put("memberInfo", info)));
    }

    private static java.util.Set<String> submittedClaimNumbers() {
        java.util.Set<String> numbers = new java.util.HashSet<>();
        synchronized (ClaimsEndpoints.claims) {
            for (JSONObject c : ClaimsEndpoints.claims) numbers.add(c.optString("claimNumber"));
        }
        return numbers;
    }

    /** Files the claims submitted through the claim flow since the last look, as claims in progress. */
    private static void fileSubmittedClaims() throws Exception {
        List<JSONObject> submitted;
        synchronized (ClaimsEndpoints.claims) {
            submitted = new ArrayList<>(ClaimsEndpoints.claims);
        }
        for (JSONObject in : submitted) {
            if (!filed.add(in.optString("claimNumber"))) continue;
            Claim c = new Claim("WFR-" + in.optString("claimNumber"), in.optString("claimNumber"), in.optString("memberExtID"),
                    in.optString("memberFirstNM"), in.optString("memberLastNM"), "", new Date(), IN_PROGRESS);
            String[] prescriber = in.optString("prescriberName").split(" ", 2);
            c.prescriptions.add(new Prescription(in.optString("drugName"), in.optString("rxNumber"), in.optString("claimType"),
                    prescriber[0], prescriber.length > 1 ? prescriber[1] : "", in.optString("pharmacyName"), "", "", "", "",
                    String.format(Locale.US, "%.2f", Double.parseDouble(in.optString("amount", "0")))));
            CLAIMS.add(c);
        }
        CLAIMS.sort((a, b) -> b.created.compareTo(a.created));
    }

    /** A page of a member's claims, newest first: {memberExtId, startRow (1-based), pageSize}. */
    private static synchronized StubServer.Reply list(StubServer.Request r, boolean statusWindowOnly) throws Exception {
        JSONObject in = body(r);
        if (in == null || in.optString("memberExtId").isEmpty()) {
            return error(400, "0001", "memberExtId is required");
        }
        int start = Math.max(1, in.optInt("startRow", 1));
        int size = in.optInt("pageSize", 10);
        if (size < 1) {
            return error(400, "0002", "pageSize must be positive");
        }
        fileSubmittedClaims();
        Date since = daysAgo(STATUS_WINDOW_DAYS);
        List<Claim> mine = new ArrayList<>();
        for (Claim c : CLAIMS) {
            if (c.memberExtId.equals(in.optString("memberExtId")) && (!statusWindowOnly || c.created.after(since))) {
                mine.add(c);
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = start - 1; i < mine.size() && i < start - 1 + size; i++) {
            Claim c = mine.get(i);
            rows.put(new JSONObject()
                    .put("wfrid", c.wfrId).put("staticNo", c.staticNo).put("status", c.status)
                    .put("requestedAmt", c.requestedAmount()).put("create_ts", day(c.created))
                    .put("update_ts", day(c.updated)).put("memberExtId", c.memberExtId)
                    .put("memberFName", c.memberFirstName).put("memberLName", c.memberLastName)
                    .put("memberDOB", c.memberDob).put("startRow", String.valueOf(i + 1))
                    .put("totalRow", String.valueOf(mine.size())).put("pageState", i + 1 < mine.size() ? "more" : "last"));
        }
        return ok(new JSONObject().put("wfrIds", rows).put("totalRow", mine.size()));
    }

    /** One claim and its prescriptions: {wfrId}. */
    private static synchronized StubServer.Reply details(StubServer.Request r) throws Exception {
        JSONObject in = body(r);
        Claim c = in == null ? null : find(in.optString("wfrId"));
        if (c == null) {
            return error(404, "0004", "no such claim");
        }
        JSONArray items = new JSONArray();
        for (Prescription p : c.prescriptions) {
            items.put(new JSONObject().put("drugName", p.drugName).put("rxNumber", p.rxNumber)
                    .put("prescriberFirstName", p.prescriberFirstName).put("prescriberLastName", p.prescriberLastName)
                    .put("pharmacyName", p.pharmacyName).put("pharmacyAddr1", p.pharmacyAddr1)
                    .put("pharmacyCity", p.pharmacyCity).put("pharmacyState", p.pharmacyState)
                    .put("pharmacyZip", p.pharmacyZip).put("amount", p.amount));
        }
        return ok(new JSONObject().put("wfrid", c.wfrId).put("staticNo", c.staticNo).put("status", c.status)
                .put("requestedAmt", c.requestedAmount()).put("create_ts", day(c.created))
                .put("update_ts", day(c.updated)).put("memberFName", c.memberFirstName)
                .put("memberLName", c.memberLastName).put("prescriptions", items));
    }

    /**
     * A page of the prescriptions of a member's completed claims, newest first, each with what
     * the clone form needs: {memberExtId, startRow (1-based), pageSize}.
     */
    private static synchronized StubServer.Reply completed(StubServer.Request r) throws Exception {
        JSONObject in = body(r);
        if (in == null || in.optString("memberExtId").isEmpty()) {
            return error(400, "0001", "memberExtId is required");
        }
        int start = Math.max(1, in.optInt("startRow", 1));
        int size = Math.max(1, in.optInt("pageSize", 10));
        List<JSONObject> all = new ArrayList<>();
        for (Claim c : CLAIMS) {
            if (!c.memberExtId.equals(in.optString("memberExtId")) || !COMPLETED.equals(c.status)) continue;
            for (Prescription p : c.prescriptions) {
                all.add(new JSONObject().put("wfrid", c.wfrId).put("staticNo", c.staticNo)
                        .put("submitted", day(c.created)).put("closed", day(c.updated))
                        .put("processState", "Closed").put("decision", p.decision).put("decisionText", p.decisionText)
                        .put("claimType", p.claimType).put("drugName", p.drugName).put("rxNumber", p.rxNumber)
                        .put("amount", p.amount)
                        .put("prescriberFirstName", p.prescriberFirstName).put("prescriberLastName", p.prescriberLastName)
                        .put("pharmacyName", p.pharmacyName).put("pharmacyAddr1", p.pharmacyAddr1)
                        .put("pharmacyCity", p.pharmacyCity).put("pharmacyState", p.pharmacyState)
                        .put("pharmacyZip", p.pharmacyZip)
                        // A prescription can be submitted again only from a claim closed within three years.
                        .put("cloneBlockedReason", c.created.before(daysAgo(3 * 365)) ? "Older than three years" : ""));
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = start - 1; i < all.size() && i < start - 1 + size; i++) rows.put(all.get(i));
        return ok(new JSONObject().put("claims", rows).put("totalRow", all.size()));
    }

    static Claim find(String wfrId) {
        for (Claim c : CLAIMS) if (c.wfrId.equals(wfrId)) return c;
        return null;
    }

    static Date daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return cal.getTime();
    }

    static String day(Date d) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(d);
    }
}
