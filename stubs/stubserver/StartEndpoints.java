// Stand-in endpoints of the app's start: the MobileAppInfo version check the launcher POSTs to the
// service host of its environment (res/values/start_strings.xml, service_host_* / appinfo_*_path).
// The reply compares the calling app's version (query "version") with the versions this server holds:
// below the minimum -> MANDATORY upgrade, below the latest -> OPTIONAL, else no upgrade; a maintenance
// (schedule) message can be switched on; the keys and experience ids name this server's own endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class StartEndpoints {
    public static final String APP_INFO_PATH = "/services/mobileappinfo";

    /** The newest app version (build number, as the app compares it with its version code). */
    public static volatile String latestVersion = "45";
    /** Callers below this version must upgrade. */
    public static volatile String minimumVersion = "40";
    /** A maintenance (schedule) message shown instead of the version check, or null for none. */
    public static volatile String scheduleMessage = null;
    /** While true the app-info service answers 503 (down), as an unreachable server does for the app. */
    public static volatile boolean down = false;
    /** Whether the plan runs on the ICE platform ("switchToICE"); the help center is offered only then. */
    public static volatile boolean switchToIce = false;
    /** Whether the plan offers claims (DMR, "enableDMR"): home shows its claims tile. */
    public static volatile boolean enableDmr = true;
    /** Web components the app should hold (name, version[, method]); the claims page by default, from its live reference URL (method 2). */
    public static final List<String[]> components = new ArrayList<>();
    /** Number of app-info calls answered, per environment asked for. */
    public static final List<String> calls = new ArrayList<>();

    static {
        reset();
    }

    private StartEndpoints() {
    }

    /** Puts the state back as at server start (the tests change it). */
    public static synchronized void reset() {
        latestVersion = "45";
        minimumVersion = "40";
        scheduleMessage = null;
        down = false;
        switchToIce = false;
        enableDmr = true;
        components.clear();
        components.add(new String[]{"reimbursementClaims", "1", "2"});
        calls.clear();
    }

    public static void register(StubServer s) {
        s.register(APP_INFO_PATH, StartEndpoints::appInfo);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static synchronized StubServer.Reply appInfo(StubServer.Request r) {
        if (!"MobileAppInfo".equals(r.param("serviceName"))) {
            return StubServer.Reply.status(400, "{\"error\":\"unknown service\"}");
        }
        String version = r.param("version");
        String appName = r.param("appName");
        String env = r.param("env") == null ? "prod" : r.param("env");
        calls.add(env);
        if (down) {
            return StubServer.Reply.status(503, "{\"error\":\"service unavailable\"}");
        }
        if (version == null || appName == null) {
            return StubServer.Reply.status(400, "{\"error\":\"appName and version are required\"}");
        }
        String type;
        String title;
        String content;
        if (compare(version, minimumVersion) < 0) {
            type = "MANDATORY";
            title = "Update required";
            content = "Version " + latestVersion + " is required to continue.";
        } else if (compare(version, latestVersion) < 0) {
            type = "OPTIONAL";
            title = "Update available";
            content = "Version " + latestVersion + " is available.";
        } else {
            type = "NONE";
            title = "";
            content = "";
        }
        String base = "http://127.0.0.1:" + StubServer.PORT;
        StringBuilder features = new StringBuilder();
        for (String[] c : components) {
            if (features.length() > 0) features.append(',');
            String method = c.length > 2 ? c[2] : "1";
            features.append("{\"name\":").append(q(c[0])).append(",\"version\":").append(q(c[1]));
            // a component shown from its live reference URL (method 2) has nothing to download
            if (!"2".equals(method)) features.append(",\"location\":").append(q(base + "/components/" + c[0] + ".zip"));
            features.append(",\"showFast\":false,\"ref\":").append(q(base + "/pages/" + c[0])).append(",\"method\":").append(q(method)).append("}");
        }
        boolean schedule = scheduleMessage != null;
        String body = "{\"response\":{"
                + "\"header\":{\"refId\":" + q("appinfo-" + calls.size()) + ",\"statusCode\":\"0000\",\"statusDesc\":\"Success\"},"
                + "\"details\":{"
                + "\"appVersion\":" + q(latestVersion) + ","
                + "\"appName\":" + q(appName) + ","
                + "\"type\":" + q(type) + ","
                + "\"messageTitle\":" + q(title) + ","
                + "\"messageContent\":" + q(content) + ","
                + "\"location\":" + q("market://details?id=com.dortevia.dortevia") + ","
                + "\"scheduleInfo\":{\"message\":" + q(schedule ? scheduleMessage : "") + ",\"enable\":" + schedule + "},"
                + "\"additionalAttribute\":{\"logging\":false,\"clientExceptionList\":[],\"enableHelpCenter\":true,\"switchToICE\":" + switchToIce + ",\"enableDMR\":" + enableDmr + ","
                + "\"enableMemberEvent\":true,\"enablePZN\":true,\"touchId\":true,\"enableVelriTec\":true,\"enableNativeVelriTec\":true},"
                + "\"featureUpgradeInfo\":[" + features + "],"
                + "\"environment\":" + q(env) + ","
                + "\"apiKeyProd\":\"stand-in-api-key\",\"apiKeySit\":\"stand-in-api-key-sit\",\"apiSecret\":\"stand-in-secret\","
                + "\"xApiKey\":\"stand-in-x-api-key\",\"i90XApiKey\":\"stand-in-i90-key\",\"apiKeyLogout\":\"stand-in-logout-key\","
                + "\"qaEncryptionKey\":" + q(RefillEndpoints.encryptionPublicKey()) + ",\"prodEncryptionKey\":" + q(RefillEndpoints.encryptionPublicKey()) + ","
                + "\"channelName\":\"MOBILE\",\"lineOfBusiness\":\"PBM\",\"deviceType\":\"AND_MOBILE\","
                + "\"guestTokenEndPoint\":" + q(base + "/api/guest/v1/token") + ","
                + "\"initiateMfaEndpoint\":" + q(base + "/client/experience/v2/load/") + ","
                + "\"initiateMfaExperienceId\":" + q(OtpEndpoints.INITIATE_MFA_EXPERIENCE_ID) + ","
                + "\"generateOtpEndpoint\":" + q(base + "/client/experience/v2/load/") + ","
                + "\"generateOtpExperienceId\":" + q(OtpEndpoints.GENERATE_OTP_EXPERIENCE_ID) + ","
                + "\"validateOtpEndpoint\":" + q(base + "/client/experience/v2/load/") + ","
                + "\"validateOtpExperienceId\":" + q(OtpEndpoints.VALIDATE_OTP_EXPERIENCE_ID) + ","
                + "\"resetPasswordExpId\":" + q(OtpEndpoints.RESET_PASSWORD_EXPERIENCE_ID) + ","
                + "\"logoutExpId\":\"logout\","
                + "\"eccrUrl\":" + q(base + "/rxservices/Monitoring/logECCRInteraction")
                + "}}}";
        return StubServer.Reply.json(body);
    }
}
