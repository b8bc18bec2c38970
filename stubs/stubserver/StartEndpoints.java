// Stand-in endpoints of the app's start: the MobileAppInfo version check the launcher POSTs to the
// service host of its environment (res/values/start_strings.xml, service_host_* / appinfo_*_path).
// The reply compares the calling app's version (query "version") with the versions this server holds:
// below the minimum -> MANDATORY upgrade, below the latest -> OPTIONAL, else no upgrade; a maintenance
// (schedule) message can be switched on; the keys and experience ids name this server's own endpoints.
// It lists every web component the app looks up by name, each with its live page on this server as
// "ref" (PageEndpoints, at the host the app asked, i.e. its service-host setting) and, for the ones the
// app keeps a copy of (method 1), the component's zip over HTTPS as "location"; and it sends the
// feature switches this version reads, set as a plan with those features has them.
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
    /**
     * Web components the app looks up (name, version, method): method 1 pages are downloaded and opened
     * from the unpacked copy, method 2 pages (those listing the member's data) are opened live.
     */
    static final String[][] DEFAULT_COMPONENTS = {
        {"viewRecentOrders", "1.0.0", "2"}, {"orderStatus", "1.0.0", "2"}, {"viewAllPrescriptions", "1.0.0", "2"},
        {"claimsHistory", "1.0.0", "2"}, {"currentPrescription", "1.0.0", "2"}, {"checkdrugcosts", "1.0.0", "2"},
        {"refillFromAccount", "1.0.0", "2"}, {"manageReadyFill", "1.0.0", "2"}, {"refillCount", "1.0.0", "2"},
        {"fastRefillReminder", "1.0.0", "2"}, {"viewFinancialSummary", "1.0.0", "2"}, {"viewIdCard", "1.0.0", "2"},
        {"viewPlan", "1.0.0", "2"}, {"fastPlanSummary", "1.0.0", "2"}, {"printPlanforms", "1.0.0", "2"},
        {"coveredDrugList", "1.0.0", "2"}, {"reimbursementClaims", "1.0.0", "2"}, {"changePassword", "1.0.0", "2"},
        {"forgotPassword", "1.0.0", "2"}, {"registration", "1.0.0", "1"}, {"velritec", "1.0.0", "1"},
        {"photorx", "1.0.0", "1"}, {"pharmacyLocator", "1.0.0", "1"}, {"healthInfoCenter", "1.0.0", "1"},
        {"pCare", "1.0.0", "1"}, {"faq", "1.0.0", "1"}, {"aboutApp", "1.0.0", "1"}, {"contactUsAuth", "1.0.0", "1"},
        {"contactUsUnAuth", "1.0.0", "1"}, {"eula", "1.0.0", "1"}, {"privacyAuth", "1.0.0", "1"},
        {"privacyUnAuth", "1.0.0", "1"}, {"termsOfUseAuth", "1.0.0", "1"}, {"termsOfUseUnAuth", "1.0.0", "1"},
    };
    /** Web components the app should hold (name, version[, method, default 1]); DEFAULT_COMPONENTS at start. */
    public static final List<String[]> components = new ArrayList<>();
    /** Feature switches of the app info's additionalAttribute (tests may turn one off). */
    public static final java.util.Map<String, Boolean> features = new java.util.LinkedHashMap<>();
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
        components.clear();
        components.addAll(java.util.Arrays.asList(DEFAULT_COMPONENTS));
        features.clear();
        for (String on : new String[] {"enableHelpCenter", "enableMemberEvent", "touchId", "enableVelriTec", "enableNativeVelriTec",
                "enablePZN", "enableDMR", "enableContactUsInstructionsPage", "enableTermedUser", "enableDevices", "enableCamera2Api",
                "enableWelrorelSecurity", "enablePrefetchRxSummary"}) {
            features.put(on, true);
        }
        for (String off : new String[] {"logging", "hideRememberMeBanner", "disableOnsiteCookie", "iceSessionManager", "useICEDisabled",
                "enableSensitiveCipherData", "switchAlltoUnet"}) {
            features.put(off, false);
        }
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
        // the host the app called: its service-host setting
        String host = r.header("Host") == null ? "127.0.0.1:" + StubServer.PORT : r.header("Host");
        String base = "http://" + host;
        String secure = "https://" + host.replaceAll(":\\d+$", "") + ":" + StubServer.HTTPS_PORT;
        StringBuilder list = new StringBuilder();
        for (String[] c : components) {
            String method = c.length > 2 ? c[2] : "1";
            if (list.length() > 0) list.append(',');
            list.append("{\"name\":").append(q(c[0])).append(",\"version\":").append(q(c[1]));
            if (method.equals("1")) list.append(",\"location\":").append(q(secure + "/components/" + c[0] + ".zip"));
            list.append(",\"showFast\":false,\"ref\":").append(q(base + "/pages/" + c[0])).append(",\"method\":").append(q(method)).append('}');
        }
        StringBuilder switches = new StringBuilder();
        for (java.util.Map.Entry<String, Boolean> f : features.entrySet()) {
            switches.append(q(f.getKey())).append(':').append(f.getValue()).append(',');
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
                + "\"additionalAttribute\":{" + switches + "\"clientExceptionList\":[],\"switchToICE\":" + switchToIce + ","
                + "\"featureEnabledDevices\":[],\"ICEEnabledClientIDs\":[],\"ICEDisabledClientIDs\":[],\"iceVersion\":\"1\",\"prefetchVersion\":\"1\"},"
                + "\"featureUpgradeInfo\":[" + list + "],"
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
                + "\"guestTokenExperienceId\":\"guest-token\",\"manualLoginExperienceId\":\"manual-login\",\"biometricsExpId\":\"biometrics\","
                + "\"enrollDeviceExpId\":\"enroll-device\",\"pznExpID\":" + q(SignInEndpoints.PZN_EXPERIENCE_ID) + ","
                + "\"viewIdCardExpId\":" + q(IdHelpEndpoints.VIEW_ID_CARD_EXPERIENCE) + ","
                + "\"getPatientPlanDetailsByIdExpId\":" + q(HomeEndpoints.MEMBER_PLANS_EXPERIENCE) + ","
                + "\"helpCenterAuth\":\"stand-in-hc-auth-key\",\"helpCenterUnAuth\":\"stand-in-hc-unauth-key\",\"hcApiKey\":\"stand-in-hc-key\","
                + "\"eccrApiKey\":\"stand-in-eccr-key\",\"i90PznXApiKey\":\"stand-in-pzn-key\",\"loginXApiKey\":\"stand-in-login-key\","
                + "\"mfaXApiKey\":\"stand-in-mfa-key\",\"clientSecret\":\"stand-in-client-secret\","
                + "\"eccrUrl\":" + q(base + "/rxservices/Monitoring/logECCRInteraction")
                + "}}}";
        return StubServer.Reply.json(body);
    }
}
