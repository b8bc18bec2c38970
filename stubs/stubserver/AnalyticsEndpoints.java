// Stand-in endpoints of the analytics part: the Adobe analytics collection server (hits under
// /b/ss/), the member-events service (/analytics/memberEvents) and the interaction (ECCR) logging
// service of the claim services host (/rxservices/Monitoring/logECCRInteraction). Each keeps what arrives, decoded, so tests can read it; replies are
// computed from the request.
package stubserver;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AnalyticsEndpoints {

    /** Adobe hits, each as its decoded variables; context data keys keep their dotted names ("c.cvs.key"). */
    public static final List<Map<String, String>> adobeHits = Collections.synchronizedList(new ArrayList<>());
    /** Member events as posted (JSON). */
    public static final List<JSONObject> memberEvents = Collections.synchronizedList(new ArrayList<>());
    /** Interaction (ECCR) records as posted (JSON), with the module/operation path they came to. */
    public static final List<JSONObject> eccrInteractions = Collections.synchronizedList(new ArrayList<>());

    private static final java.util.concurrent.atomic.AtomicLong visitorIds = new java.util.concurrent.atomic.AtomicLong();

    private AnalyticsEndpoints() {
    }

    public static void register(StubServer s) {
        // Adobe asks the collection server for an analytics visitor id before its first hit.
        s.register("/id", request -> {
            long n = visitorIds.incrementAndGet();
            String seed = String.valueOf(request.header("User-Agent")) + n;
            return StubServer.Reply.json(String.format("{\"id\":\"%016X-%016X\"}", (long) seed.hashCode(), n));
        });
        s.register("/b/ss/*", request -> {
            // Path: /b/ss/<report suites>/<mode>/<library version>/s<random>; the body (or query) is the hit.
            String[] parts = request.path.split("/");
            if (parts.length < 4 || parts[3].isEmpty()) {
                return StubServer.Reply.status(400, "{\"error\":\"no report suite\"}");
            }
            String hit = request.body != null && !request.body.isEmpty() ? request.body : request.query.toString();
            Map<String, String> vars = decodeHit(hit);
            // A comma-separated list of report suites stays one value here, whereas Adobe records
            // the hit in each suite.
            vars.put("rsid", parts[3]);
            adobeHits.add(vars);
            return new StubServer.Reply(200, "text/plain", "");
        });
        s.register("/analytics/memberEvents", request -> {
            JSONObject event;
            try {
                event = new JSONObject(request.body);
            } catch (Exception e) {
                return StubServer.Reply.status(400, "{\"statusCode\":\"0001\",\"statusDescription\":\"body is not JSON\"}");
            }
            JSONObject meta = event.optJSONObject("requestMetaData");
            JSONObject payload = event.optJSONObject("requestPayloadData");
            if (!"MemberEvents".equals(event.optString("comment")) || meta == null || payload == null
                    || payload.optJSONObject("data") == null || meta.optString("deviceId").isEmpty()) {
                return StubServer.Reply.status(400, "{\"statusCode\":\"0002\",\"statusDescription\":\"incomplete member event\"}");
            }
            memberEvents.add(event);
            return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"eventCount\":"
                    + memberEvents.size() + "}");
        });
        s.register("/rxservices/Monitoring/logECCRInteraction", request -> {
            JSONObject record;
            try {
                record = new JSONObject(request.body);
            } catch (Exception e) {
                return StubServer.Reply.status(400, "{\"statusCode\":\"0001\",\"statusDescription\":\"body is not JSON\"}");
            }
            if (record.optJSONObject("interaction") == null) {
                return StubServer.Reply.status(400, "{\"statusCode\":\"0002\",\"statusDescription\":\"no interaction\"}");
            }
            record.put("path", request.path);
            eccrInteractions.add(record);
            return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"interactionCount\":"
                    + eccrInteractions.size() + "}");
        });
    }

    /**
     * Adobe's hit encoding: "&"-separated name=value pairs, where "name." opens a nested group and
     * ".name" closes it (context data "cvs.key" arrives as "c.&cvs.&key=v&.cvs&.c").
     */
    static Map<String, String> decodeHit(String hit) {
        Map<String, String> out = new LinkedHashMap<>();
        Deque<String> groups = new ArrayDeque<>();
        for (String token : hit.split("&")) {
            if (token.isEmpty()) continue;
            int eq = token.indexOf('=');
            if (eq < 0) {
                if (token.endsWith(".")) groups.addLast(token.substring(0, token.length() - 1));
                else if (token.startsWith(".") && !groups.isEmpty()) groups.removeLast();
                continue;
            }
            StringBuilder key = new StringBuilder();
            for (String g : groups) key.append(g).append('.');
            key.append(decode(token.substring(0, eq)));
            out.put(key.toString(), decode(token.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
