// Stand-in backend endpoints for the member ID card and the help center: the experience loads for
// the ID card and the help-center content (composer), the new-card request and the help center's
// ECCR feedback tag (the guest token is the sign-in part's /api/guest/v1/token). Replies are computed
// from the request and the small state below (members with their card, plan limits and dependents;
// card requests; tags).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IdHelpEndpoints {
    /** The experience id of the view-card load (fixed in the app's API). */
    public static final String VIEW_ID_CARD_EXPERIENCE = "750ec4fd-5653-42e6-86e2-b3964e2732a2";

    /** A plan member: the card data and the people covered. */
    public static final class Member {
        public final String id;
        public final String firstName;
        public final String lastName;
        public final String rxBin;
        public final String rxPcn;
        public final String rxGroup;
        public final String[] address;
        public final String city;
        public final String state;
        public final String zip;
        /** "first last relation" for each dependent. */
        public final List<String[]> dependents = new ArrayList<>();
        /** in-network deductible, in-network out-of-pocket, out-of-network deductible, out-of-network out-of-pocket; individual then family. */
        public final String[] limits;
        public boolean printAllowed = true;

        public Member(String id, String firstName, String lastName, String rxBin, String rxPcn, String rxGroup,
                      String[] address, String city, String state, String zip, String[] limits) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.rxBin = rxBin;
            this.rxPcn = rxPcn;
            this.rxGroup = rxGroup;
            this.address = address;
            this.city = city;
            this.state = state;
            this.zip = zip;
            this.limits = limits;
        }
    }

    /** Members by id. */
    public static final Map<String, Member> MEMBERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Access tokens issued here (the value after "Bearer ") -> the member id they were issued for. */
    public static final Map<String, String> TOKENS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Card requests received: member id, then the JSON body. */
    public static final List<String[]> CARD_REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** ECCR interaction tags received (request bodies). */
    public static final List<String> ECCR_TAGS = Collections.synchronizedList(new ArrayList<>());

    /** Help-center categories: spot name -> name, then question/answer pairs. */
    private static final Map<String, String[][]> TOPICS = new LinkedHashMap<>();

    static {
        Member m = new Member("M100234", "Jane", "Doe", "610591", "ADV", "RX4711",
                new String[]{"12 Elm Street", "Apt 3"}, "Springfield", "IL", "62701",
                new String[]{"250", "500", "1500", "3000", "", "1000", "", "6000"});
        m.dependents.add(new String[]{"Jane", "Doe", "SUBSCRIBER"});
        m.dependents.add(new String[]{"Leo", "Doe", "CHILD"});
        m.dependents.add(new String[]{"Ana", "Doe", "SPOUSE"});
        MEMBERS.put(m.id, m);
        TOPICS.put("HelpOrdersSpot", new String[][]{{"Orders and refills"},
                {"How do I refill a prescription?", "<p>Open <b>Refill</b> from the home screen and choose your prescriptions.</p>"},
                {"Where is my order?", "<p>See your orders at <a href=\"/pharmacy/-/orders?sortBy=Order%20Status&timeFrame=30%20days&status=All\">My orders</a>.</p>"}});
        TOPICS.put("HelpPlanSpot", new String[][]{{"Plan and coverage"},
                {"What is a deductible?", "<p>The amount you pay before your plan pays.</p>((YouTube=[[dQw4w9WgXcQ]]https://video.example/fb/deductible))"},
                {"How do I get a prior authorization?", "<p>See <a href=\"/pharmacy/benefits/prior-auth-status\">prior authorization</a>.</p>"}});
        TOPICS.put("HelpEmptySpot", new String[][]{{"Other questions"}});
    }

    private IdHelpEndpoints() {
    }

    public static void register(StubServer s) {
        s.register("/client/experience/v2/load/*", IdHelpEndpoints::experienceLoad);
        s.register("/api/client/experience/v1/load/*", IdHelpEndpoints::composer);
        // the help center feedback tag: DorteviaApp.getEccrUrl() (app info) + R.string.eccr_url_format
        s.register("/rxservices/Monitoring/logECCRInteraction/1.0", IdHelpEndpoints::eccr);
    }

    /** Issues an access token for a member, as the sign-in would. */
    public static String signIn(String memberId) {
        String token = "tok-" + UUID.randomUUID();
        TOKENS.put(token, memberId);
        return token;
    }

    static StubServer.Reply experienceLoad(StubServer.Request r) {
        String experience = r.path.substring(r.path.lastIndexOf('/') + 1);
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        String memberId = token == null ? null : memberOf(token);
        Member member = memberId == null ? null : MEMBERS.get(memberId);
        if (VIEW_ID_CARD_EXPERIENCE.equals(experience)) {
            if (member == null) return unauthorized();
            return StubServer.Reply.json(card(member));
        }
        if (r.body.contains("\"NEW_ID_CARD\"")) {
            if (member == null) return unauthorized();
            return StubServer.Reply.json(newCard(member, r.body));
        }
        return StubServer.Reply.status(404, "{\"statusCode\":\"404\",\"statusDescription\":\"Unknown experience " + esc(experience) + "\"}");
    }

    /** The member a token was issued for: here, or by the sign-in endpoints ("at-" + session token). */
    static String memberOf(String token) {
        String memberId = TOKENS.get(token);
        if (memberId == null && token.startsWith("at-")) {
            synchronized (SignInEndpoints.class) {
                String user = SignInEndpoints.SESSIONS.get(token.substring(3));
                SignInEndpoints.Account account = user == null ? null : SignInEndpoints.ACCOUNTS.get(user);
                memberId = account == null ? null : account.memberId;
            }
        }
        return memberId;
    }

    private static StubServer.Reply unauthorized() {
        return StubServer.Reply.status(401, "{\"statusCode\":\"401\",\"statusDescription\":\"Unauthorized\",\"fault\":{\"type\":\"INVALID_TOKEN\"}}");
    }

    private static String card(Member m) {
        StringBuilder memberships = new StringBuilder();
        for (String[] d : m.dependents) {
            if (memberships.length() > 0) memberships.append(',');
            memberships.append("{\"member\":{\"firstName\":\"").append(esc(d[0])).append("\",\"lastName\":\"").append(esc(d[1]))
                    .append("\",\"relationShipCode\":\"").append(esc(d[2])).append("\"}}");
        }
        String[] l = m.limits;
        String limits = "{\"inNetwork\":{\"deductibleLimits\":" + pair(l[0], l[4]) + ",\"maxOutOfPocketLimits\":" + pair(l[1], l[5])
                + "},\"outOfNetwork\":{\"deductibleLimits\":" + pair(l[2], l[6]) + ",\"maxOutOfPocketLimits\":" + pair(l[3], l[7]) + "}}";
        return "{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"dorteviaPrescriptionIdCards\":[{"
                + "\"address\":{\"city\":\"" + esc(m.city) + "\",\"line\":[\"" + esc(m.address[0]) + "\",\"" + esc(m.address[1]) + "\"],"
                + "\"postalCode\":\"" + esc(m.zip) + "\",\"state\":\"" + esc(m.state) + "\"},"
                + "\"cardIdentifier\":\"" + esc(m.id) + "-01\",\"cardType\":\"PHARMACY\",\"issuer\":\"(80840) 9151014609\","
                + "\"isPrintAllowed\":" + m.printAllowed + ",\"isPrintRequestAllowed\":true,"
                + "\"pharmacyPhoneNumber\":\"1-800-555-0134\",\"carePhoneNumber\":\"1-800-555-0199\",\"customLogoURL\":\"\",\"logoURL\":\"\","
                + "\"limits\":[" + limits + "],"
                + "\"rxBin\":\"" + esc(m.rxBin) + "\",\"rxGRP\":\"" + esc(m.rxGroup) + "\",\"rxPCN\":\"" + esc(m.rxPcn) + "\","
                + "\"member\":{\"firstName\":\"" + esc(m.firstName) + "\",\"lastName\":\"" + esc(m.lastName) + "\",\"familyMemberInternalD\":\"" + esc(m.id) + "\"},"
                + "\"memberships\":[" + memberships + "],"
                + "\"subscriber\":{\"firstName\":\"" + esc(m.firstName) + "\",\"lastName\":\"" + esc(m.lastName) + "\"},"
                + "\"regulatoryEntity\":\"Administered by Dortevia Plan Services\"}]}}";
    }

    private static String pair(String individual, String family) {
        return "{\"individualLimit\":" + (individual.isEmpty() ? "null" : "\"" + individual + "\"")
                + ",\"familyLimit\":" + (family.isEmpty() ? "null" : "\"" + family + "\"") + "}";
    }

    /** Accepts a card request whose name matches the member and whose address is complete. */
    private static String newCard(Member m, String body) {
        String first = field(body, "firstName");
        String last = field(body, "lastName");
        String state = field(body, "state");
        String zip = field(body, "postalCode");
        String city = field(body, "city");
        if (!m.firstName.equalsIgnoreCase(first) || !m.lastName.equalsIgnoreCase(last)) {
            return "{\"statusCode\":\"4001\",\"statusDescription\":\"The name does not match the member\"}";
        }
        if (state == null || state.length() != 2 || zip == null || !zip.matches("[0-9]{5}(-[0-9]{4})?") || city == null || city.isEmpty()) {
            return "{\"statusCode\":\"4002\",\"statusDescription\":\"The mailing address is incomplete\"}";
        }
        CARD_REQUESTS.add(new String[]{m.id, body});
        return "{\"statusCode\":\"0000\",\"statusDescription\":\"Your new ID card will be mailed to " + esc(city) + ", " + esc(state)
                + "\",\"data\":{\"requestNumber\":\"" + CARD_REQUESTS.size() + "\"}}";
    }

    /** The help-center composer: the landing spot lists the categories, a category spot its Q&A. */
    private static StubServer.Reply composer(StubServer.Request r) {
        String spot = field(r.body, "spotName");
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"401\",\"statusDescription\":\"Unauthorized\"}");
        }
        String element;
        if ("GlobalHelpCenterLandingPageSpot".equals(spot)) {
            StringBuilder categories = new StringBuilder();
            for (Map.Entry<String, String[][]> e : TOPICS.entrySet()) {
                if (categories.length() > 0) categories.append(',');
                categories.append("{\"ContentSpot\":\"").append(e.getKey()).append("\",\"Image\":\"img/").append(e.getKey())
                        .append(".png\",\"Name\":\"").append(esc(e.getValue()[0][0])).append("\"}");
            }
            element = "[{\"Coded\":{\"Categories\":[" + categories + "],\"Promos\":[{\"BodyCopy\":\"See your member ID card any time.\","
                    + "\"Image\":\"data:image/png;base64,iVBORw0KGgo=\",\"CallToAction\":\"cta,View ID card\",\"URL\":\"https://www.pharmacy-portal.example/id-card\","
                    + "\"Title\":\"Your ID card\"}]}}]";
        } else if (TOPICS.containsKey(spot)) {
            String[][] topic = TOPICS.get(spot);
            StringBuilder qa = new StringBuilder();
            for (int i = 1; i < topic.length; i++) {
                if (qa.length() > 0) qa.append(',');
                // the content store delivers the answers' markup entity-escaped
                qa.append("{\"Question\":{\"html\":\"").append(esc(topic[i][0])).append("\"},\"Answer\":{\"html\":\"").append(esc(html(topic[i][1]))).append("\"}}");
            }
            element = "{\"QALookup\":[" + qa + "]}";
        } else {
            return StubServer.Reply.json("{\"statusCode\":\"4040\",\"statusDescription\":\"No such spot\"}");
        }
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"data\":{\"cmsContent\":[{\"content\":[{\"elementValue\":\"" + esc(element) + "\"}]}]}}");
    }

    private static StubServer.Reply eccr(StubServer.Request r) {
        if (!r.body.contains("logEccrInteractionRequest")) {
            return StubServer.Reply.json("{\"getECCRContentResponse\":{\"header\":{\"statusCode\":\"4000\",\"statusDescription\":\"Bad request\"}}}");
        }
        ECCR_TAGS.add(r.body);
        return StubServer.Reply.json("{\"getECCRContentResponse\":{\"header\":{\"statusCode\":\"0000\",\"statusDescription\":\"Logged\"},"
                + "\"detail\":{\"data\":{\"interactionCount\":" + ECCR_TAGS.size() + "}}}}");
    }

    /** The first string value of a JSON field in a body. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body == null ? "" : body);
        return m.find() ? m.group(1) : null;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
