// Stand-in endpoints of the claims part: the claim services the reimbursement-claim screens post to
// (/rxservices/claims/<operation>, JSON in and out): family members a claim can be for, pharmacy,
// prescriber and compound-ingredient search, receipt upload to the document buffer, claim drafts (save, list, get) and claim
// submission; and the claims web page (/pages/reimbursementClaims) the home screen's claims tile opens. Its
// state: the members of each account, the pharmacies and prescribers it knows, and the documents, drafts and
// claims sent to it. The app names the account by its sign-in's token id, which the sign-in stand-in's open
// sessions turn into the member id. Replies are computed from the request and that state.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClaimsEndpoints {

    /** Account member id (the sign-in's) -> the members of that account (the account holder first). */
    static final Map<String, List<JSONObject>> families = new LinkedHashMap<>();
    static final List<JSONObject> pharmacies = new ArrayList<>();
    static final List<JSONObject> prescribers = new ArrayList<>();
    static final List<JSONObject> ingredients = new ArrayList<>();
    /** Document id -> size in bytes of the receipt sent. */
    public static final Map<String, Integer> documents = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Draft id -> the draft as saved. */
    public static final Map<String, JSONObject> drafts = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Claims submitted, with their claim number. */
    public static final List<JSONObject> claims = Collections.synchronizedList(new ArrayList<>());

    private static int nextId = 1000;

    private ClaimsEndpoints() {
    }

    static {
        try {
            family("M100234", member("M100234", "Jane", "Doe", "01/15/1980"), member("M100235", "Sam", "Doe", "06/02/2010"));
            family("M200", member("M200", "Lee", "Holder", "03/30/1975"));
            pharmacies.add(pharmacy("0312345", "Corner Pharmacy", "Providence", "RI", "02903", "4015550100"));
            pharmacies.add(pharmacy("0312346", "Main Street Drugs", "Providence", "RI", "02903", "4015550101"));
            pharmacies.add(pharmacy("0498765", "Harbor Pharmacy", "Boston", "MA", "02110", "6175550102"));
            prescribers.add(prescriber("1234567890", "Ann", "Carter", "12 Elm St", "Providence", "RI", "02903"));
            prescribers.add(prescriber("1234567891", "Ann", "Carter", "400 Bay Rd", "Boston", "MA", "02110"));
            prescribers.add(prescriber("1987654321", "Omar", "Haddad", "9 Oak Ave", "Providence", "RI", "02906"));
            ingredients.add(new JSONObject().put("drugID", "38779052405").put("name", "Ketoprofen Powder"));
            ingredients.add(new JSONObject().put("drugID", "51927183600").put("name", "Lidocaine HCl Powder"));
            ingredients.add(new JSONObject().put("drugID", "38779246209").put("name", "Versapro Cream Base"));
            // a claim Jane Doe began and saved at the member step: it resumes on the getting-started screen
            String id = "DR" + next();
            drafts.put(id, results(new JSONObject().put("draftID", id).put("memberExtID", "M100234").put("memberFirstNM", "Jane")
                    .put("memberLastNM", "Doe").put("memberDOB", "01/15/1980")).put("claimType", "").put("savePoint", "RxGettingStartedActivity")
                    .put("lastUpdatedDate", new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()))
                    .put("documents", new JSONArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void register(StubServer s) {
        s.register("/rxservices/claims/findMembers", r -> {
            JSONObject in = new JSONObject(r.body);
            List<JSONObject> family = families.get(memberOf(in.optString("memberId")));
            if (family == null) {
                return reply("0001", "Member not found", new JSONObject().put("members", new JSONArray()));
            }
            return reply("0000", "Success", new JSONObject().put("members", new JSONArray(family)));
        });
        s.register("/rxservices/claims/findPharmaciesEvnoro", r -> {
            JSONObject in = new JSONObject(r.body);
            String zip = in.optString("pharmacyZipCode");
            String name = in.optString("pharmacyName").toLowerCase();
            JSONArray found = new JSONArray();
            for (JSONObject p : pharmacies) {
                if (p.getString("pharmacyZip").equals(zip) && p.getString("pharmacyName").toLowerCase().contains(name)) {
                    found.put(p);
                }
            }
            return reply("0000", "Success", new JSONObject().put("pharmacies", found));
        });
        s.register("/rxservices/claims/findPrescriberEvnoro", r -> {
            JSONObject in = new JSONObject(r.body);
            String npi = in.optString("npi");
            JSONArray found = new JSONArray();
            for (JSONObject p : prescribers) {
                boolean byNpi = !npi.isEmpty() && p.getString("npi").equals(npi);
                boolean byName = npi.isEmpty() && p.getString("firstName").equalsIgnoreCase(in.optString("firstName"))
                        && p.getString("lastName").equalsIgnoreCase(in.optString("lastName"))
                        && p.getString("zip").equals(in.optString("zip"));
                if (byNpi || byName) {
                    found.put(p);
                }
            }
            return reply("0000", "Success", new JSONObject().put("physician", found));
        });
        s.register("/rxservices/claims/searchIngredients", r -> {
            String query = new JSONObject(r.body).optString("query").toLowerCase();
            JSONArray found = new JSONArray();
            for (JSONObject i : ingredients) {
                if (query.length() >= 3 && (i.getString("name").toLowerCase().contains(query) || i.getString("drugID").startsWith(query))) {
                    found.put(i);
                }
            }
            return reply("0000", "Success", new JSONObject().put("ingredients", found));
        });
        s.register("/rxservices/claims/saveDocumentToBuffer", r -> {
            JSONObject in = new JSONObject(r.body);
            byte[] content = Base64.getDecoder().decode(in.optString("content"));
            if (content.length == 0 || in.optString("fileName").isEmpty()) {
                return reply("0002", "Empty document", new JSONObject());
            }
            String id = "DOC" + next();
            documents.put(id, content.length);
            return reply("0000", "Success", new JSONObject().put("documentID", id));
        });
        s.register("/rxservices/claims/saveDraft", r -> {
            JSONObject in = new JSONObject(r.body);
            if (accountOf(in.optString("memberExtID")) == null) {
                return reply("0001", "Member not found", new JSONObject());
            }
            String id = in.optString("draftID");
            if (id.isEmpty() || !drafts.containsKey(id)) {
                id = "DR" + next();
            }
            in.put("draftID", id);
            in.put("lastUpdatedDate", new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()));
            drafts.put(id, in);
            return reply("0000", "Success", new JSONObject().put("Results", results(in)));
        });
        s.register("/rxservices/claims/getDrafts", r -> {
            return reply("0000", "Success", new JSONObject().put("drafts", draftsOf(memberOf(new JSONObject(r.body).optString("memberId")))));
        });
        s.register("/pages/reimbursementClaims", ClaimsEndpoints::claimsPage);
        s.register("/rxservices/claims/getDraft", r -> {
            JSONObject in = new JSONObject(r.body);
            JSONObject draft = drafts.get(in.optString("draftID"));
            if (draft == null || !draft.optString("memberExtID").equals(in.optString("memberExtID"))) {
                return StubServer.Reply.status(404, "{\"Header\":{\"StatusCode\":\"0003\",\"StatusDescription\":\"Draft not found\"}}");
            }
            JSONObject results = new JSONObject(draft.toString());
            return reply("0000", "Success", new JSONObject().put("Results", results));
        });
        s.register("/rxservices/claims/submitClaim", r -> {
            JSONObject in = new JSONObject(r.body);
            if (accountOf(in.optString("memberExtID")) == null) {
                return reply("0001", "Member not found", new JSONObject());
            }
            JSONArray docs = in.optJSONArray("documents");
            if (docs == null || docs.length() == 0) {
                return reply("0004", "A receipt is required", new JSONObject());
            }
            for (int i = 0; i < docs.length(); i++) {
                if (!documents.containsKey(docs.getString(i))) {
                    return reply("0005", "Unknown document " + docs.getString(i), new JSONObject());
                }
            }
            double amount;
            try {
                amount = Double.parseDouble(in.optString("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            JSONArray ingredients = in.optJSONArray("ingredients");
            boolean compound = "01".equals(in.optString("claimType")) || "02".equals(in.optString("claimType"));
            if (amount <= 0 || in.optString("drugName").isEmpty() || (compound && (ingredients == null || ingredients.length() == 0))) {
                return reply("0006", "Prescription details are incomplete", new JSONObject());
            }
            String claimNumber = "RX" + next();
            in.put("claimNumber", claimNumber);
            claims.add(in);
            drafts.remove(in.optString("draftID"));
            return reply("0000", "Success", new JSONObject().put("claimNumber", claimNumber));
        });
    }

    /**
     * The claims web page. Opened bare, its script asks the app for the member's access token (bridge
     * "getAccessToken") and opens itself again with it; with the token it lists the member's saved drafts, whose "Open drafts"
     * hands over to the app's draft list ("deleteClaim"), and offers "submitAnotherClaim" and "leaveClaim".
     */
    static StubServer.Reply claimsPage(StubServer.Request r) throws Exception {
        StringBuilder html = new StringBuilder("<html><head><title>Claims</title></head><body><h1>Submit a claim</h1>");
        String token = r.param("accessToken");
        if (token == null) {
            html.append("<script id=\"auth\">var a = JSON.parse(native.webToNative(JSON.stringify({action:'getAccessToken'})));"
                    + " location.replace(location.pathname + '?accessToken=' + encodeURIComponent(a.accessToken));</script>");
        } else {
            JSONArray list = draftsOf(memberOf(token));
            html.append("<h2>Saved drafts (").append(list.length()).append(")</h2><ul>");
            for (int i = 0; i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                html.append("<li>").append(StubServer.xmlEscape(d.optString("memberFirstNM") + " " + d.optString("memberLastNM")
                        + ": " + d.optString("drugName") + ", " + d.optString("lastUpdatedDate"))).append("</li>");
            }
            html.append("</ul>");
            if (list.length() > 0) {
                html.append(button("drafts", "deleteClaim", "Open drafts"));
            }
            html.append(button("another", "submitAnotherClaim", "Submit another claim")).append(button("leave", "leaveClaim", "Leave claims"));
        }
        return new StubServer.Reply(200, "text/html", html.append("</body></html>").toString());
    }

    private static String button(String id, String action, String label) {
        return "<button id=\"" + id + "\" onclick=\"native.webToNative('{&quot;action&quot;:&quot;" + action + "&quot;}')\">" + label + "</button>";
    }

    /** The saved drafts of the members of an account, as the draft list shows them. */
    private static JSONArray draftsOf(String account) throws Exception {
        List<JSONObject> family = families.get(account);
        JSONArray list = new JSONArray();
        if (family != null) {
            for (JSONObject d : drafts.values()) {
                for (JSONObject m : family) {
                    if (m.getString("memberExtID").equals(d.optString("memberExtID"))) {
                        JSONObject row = results(d);
                        row.put("savePoint", d.optString("savePoint"));
                        row.put("lastUpdatedDate", d.optString("lastUpdatedDate"));
                        JSONObject drug = d.optJSONObject("drug");
                        JSONObject pharmacy = d.optJSONObject("pharmacy");
                        JSONObject prescriber = d.optJSONObject("prescriber");
                        row.put("drugName", drug != null ? drug.optString("name") : "");
                        row.put("pharmacyName", pharmacy != null ? pharmacy.optString("pharmacyName") : "");
                        row.put("prescriberName", prescriber != null ? prescriber.optString("firstName") + " " + prescriber.optString("lastName") : "");
                        list.put(row);
                    }
                }
            }
        }
        return list;
    }

    /** The member id of the sign-in session a token id (or its access token, "at-" + token id) names, else the id as sent. */
    static String memberOf(String id) {
        synchronized (SignInEndpoints.class) {
            String user = SignInEndpoints.SESSIONS.get(id.startsWith("at-") ? id.substring(3) : id);
            return user == null ? id : SignInEndpoints.ACCOUNTS.get(user).memberId;
        }
    }

    private static synchronized int next() {
        return nextId++;
    }

    private static String accountOf(String memberExtID) throws Exception {
        for (Map.Entry<String, List<JSONObject>> e : families.entrySet()) {
            for (JSONObject m : e.getValue()) {
                if (m.getString("memberExtID").equals(memberExtID)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private static JSONObject results(JSONObject draft) throws Exception {
        return new JSONObject().put("draftID", draft.optString("draftID"))
                .put("memberExtID", draft.optString("memberExtID"))
                .put("memberFirstNM", draft.optString("memberFirstNM"))
                .put("memberLastNM", draft.optString("memberLastNM"))
                .put("memberDOB", draft.optString("memberDOB"));
    }

    private static StubServer.Reply reply(String code, String description, JSONObject details) throws Exception {
        JSONObject out = new JSONObject()
                .put("Header", new JSONObject().put("StatusCode", code).put("StatusDescription", description))
                .put("Details", details);
        return StubServer.Reply.json(out.toString());
    }

    private static void family(String account, JSONObject... members) {
        List<JSONObject> list = new ArrayList<>();
        Collections.addAll(list, members);
        families.put(account, list);
    }

    private static JSONObject member(String id, String first, String last, String dob) throws Exception {
        return new JSONObject().put("memberExtID", id).put("firstName", first).put("lastName", last).put("dateOfBirth", dob);
    }

    private static JSONObject pharmacy(String ncpdp, String name, String city, String state, String zip, String phone) throws Exception {
        return new JSONObject().put("pharmacyNCPDPNbr", ncpdp).put("pharmacyName", name).put("pharmacyCity", city)
                .put("pharmacyState", state).put("pharmacyZip", zip).put("pharmacyPhoneNumber", phone);
    }

    private static JSONObject prescriber(String npi, String first, String last, String address, String city, String state, String zip) throws Exception {
        return new JSONObject().put("npi", npi).put("firstName", first).put("lastName", last).put("address", address)
                .put("city", city).put("state", state).put("zip", zip).put("phone", "");
    }
}
