// Stand-in endpoints of the claims part: the claim services the reimbursement-claim screens post to
// (/rxservices/claims/<operation>, JSON in and out): family members a claim can be for, pharmacy and
// prescriber search, receipt upload to the document buffer, claim drafts (save, list, get) and claim
// submission. Its state: the members of each account, the pharmacies and prescribers it knows, and
// the documents, drafts and claims sent to it. Replies are computed from the request and that state.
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

    /** Account member id -> the members of that account (the account holder first). */
    static final Map<String, List<JSONObject>> families = new LinkedHashMap<>();
    static final List<JSONObject> pharmacies = new ArrayList<>();
    static final List<JSONObject> prescribers = new ArrayList<>();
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
            family("M100", member("M100", "Pat", "Member", "01/15/1980"), member("M101", "Sam", "Member", "06/02/2010"));
            family("M200", member("M200", "Lee", "Holder", "03/30/1975"));
            pharmacies.add(pharmacy("0312345", "Corner Pharmacy", "Providence", "RI", "02903", "4015550100"));
            pharmacies.add(pharmacy("0312346", "Main Street Drugs", "Providence", "RI", "02903", "4015550101"));
            pharmacies.add(pharmacy("0498765", "Harbor Pharmacy", "Boston", "MA", "02110", "6175550102"));
            prescribers.add(prescriber("1234567890", "Ann", "Carter", "12 Elm St", "Providence", "RI", "02903"));
            prescribers.add(prescriber("1234567891", "Ann", "Carter", "400 Bay Rd", "Boston", "MA", "02110"));
            prescribers.add(prescriber("1987654321", "Omar", "Haddad", "9 Oak Ave", "Providence", "RI", "02906"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void register(StubServer s) {
        s.register("/rxservices/claims/findMembers", r -> {
            JSONObject in = new JSONObject(r.body);
            List<JSONObject> family = families.get(in.optString("memberId"));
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
            List<JSONObject> family = families.get(new JSONObject(r.body).optString("memberId"));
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
            return reply("0000", "Success", new JSONObject().put("drafts", list));
        });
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
            if (amount <= 0 || in.optString("drugName").isEmpty()) {
                return reply("0006", "Prescription details are incomplete", new JSONObject());
            }
            String claimNumber = "RX" + next();
            in.put("claimNumber", claimNumber);
            claims.add(in);
            drafts.remove(in.optString("draftID"));
            return reply("0000", "Success", new JSONObject().put("claimNumber", claimNumber));
        });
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
