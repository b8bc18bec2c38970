// Stand-in for the web components the app opens in its web-page screen: GET /pages/<name> answers the
// live page of component <name> (its "ref" in the app info), GET /components/<name>.zip (over HTTPS, see
// StubServer) the component's archive that DownloadService unpacks (<name>/index.html, eula/eula/... and
// privacy/privacy/... as DownloadInfo.getURL reads them). Each page is plain HTML saying what it is for
// and calling the web-to-app bridge (ui/JavaScriptWebBridge "native", WebBasedActivity's "WebJSInterface")
// the way that page uses it. A page that lists the member's data asks the bridge for the session token
// (getAccessToken) and reloads itself with ?tokenid=; the reply then lists that member's prescriptions or
// plans from the server's state (HomeEndpoints), found through the sign-in session (SignInEndpoints).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PageEndpoints {
    /** Component name -> title, what the page is for, and the member data it lists ("" for none). */
    static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        page("viewRecentOrders", "Recent Orders", "Your orders and where each one is.", "orders");
        page("orderStatus", "Order Status", "The status of your mail orders.", "orders");
        page("viewAllPrescriptions", "All Prescriptions", "Every prescription on your plan.", "prescriptions");
        page("claimsHistory", "Prescription History", "Your prescription history.", "prescriptions");
        page("currentPrescription", "Current Prescriptions", "Prescriptions you take now.", "prescriptions");
        page("checkdrugcosts", "Check Drug Costs", "What your prescriptions cost on your plan.", "prescriptions");
        page("refillFromAccount", "Refill Prescriptions", "Prescriptions ready to refill.", "refills");
        page("manageReadyFill", "Manage Ready Fill", "Prescriptions refilled automatically.", "refills");
        page("refillCount", "Refills", "Prescriptions ready to refill.", "refills");
        page("fastRefillReminder", "Refill Reminders", "Reminders for prescriptions ready to refill.", "refills");
        page("viewFinancialSummary", "Your Financial Summary", "What you spent on your plans this year.", "plans");
        page("viewIdCard", "Member ID Card", "Your plan's member ID card.", "plans");
        page("viewPlan", "Plan Details", "Your plans and their dates.", "plans");
        page("fastPlanSummary", "Plan Summary", "A summary of your plans.", "plans");
        page("printPlanforms", "Plan Forms", "Forms of your plans to print.", "plans");
        page("coveredDrugList", "Covered Drug List", "The drugs your plans cover.", "plans");
        page("reimbursementClaims", "Reimbursement Claims", "Claims for prescriptions you paid for.", "");
        page("changePassword", "Change Password", "Choose a new password.", "");
        page("forgotPassword", "Forgot Password", "Reset a forgotten password.", "");
        page("resetPassword", "Reset Password", "Choose a new password with the link you received.", "");
        page("registration", "Registration", "Create your account.", "");
        page("velritec", "Easy Refill", "Refill a prescription with the refill link you received.", "");
        page("photorx", "Photo Rx", "Send a photo of a new prescription.", "");
        page("pharmacyLocator", "Pharmacy", "Find a pharmacy near you.", "");
        page("healthInfoCenter", "Health Information Center", "Articles on drugs and health.", "");
        page("pCare", "Patient Care", "Care programs for your conditions.", "");
        page("faq", "FAQ", "Answers to common questions.", "");
        page("aboutApp", "About the App", "What this app does.", "");
        page("contactUsAuth", "Contact Us", "How to reach member services.", "");
        page("contactUsUnAuth", "Contact Us", "How to reach member services.", "");
        page("eula", "End User License Agreement", "The terms of using this app.", "");
        page("privacy", "Privacy Policy", "How your data is used.", "");
        page("privacyAuth", "Privacy Policy", "How your data is used.", "");
        page("privacyUnAuth", "Privacy Policy", "How your data is used.", "");
        page("termsOfUseAuth", "Terms of Use", "The terms of using this service.", "");
        page("termsOfUseUnAuth", "Terms of Use", "The terms of using this service.", "");
    }

    private PageEndpoints() {
    }

    private static void page(String name, String title, String purpose, String lists) {
        PAGES.put(name, new String[] {title, purpose, lists});
    }

    public static void register(StubServer s) {
        s.register("/pages/*", PageEndpoints::livePage);
        s.register("/components/*", PageEndpoints::archive);
    }

    static StubServer.Reply livePage(StubServer.Request r) {
        String name = r.path.substring("/pages/".length());
        String html = html(name, r.param("tokenid"));
        return html == null ? new StubServer.Reply(404, "text/html", "<html><body>No such page</body></html>")
                : new StubServer.Reply(200, "text/html", html);
    }

    /** The component's zip: its page at the path DownloadInfo.getURL opens for it. */
    static StubServer.Reply archive(StubServer.Request r) throws Exception {
        String file = r.path.substring("/components/".length());
        String name = file.endsWith(".zip") ? file.substring(0, file.length() - 4) : file;
        String html = html(name, null);
        if (html == null) return new StubServer.Reply(404, "text/html", "<html><body>No such component</body></html>");
        String folder = name.equalsIgnoreCase("eula") || name.equalsIgnoreCase("privacy") ? name + "/" + name : name;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Reply(200, "application/zip", "", bytes.toByteArray());
    }

    /** The page of a component, listing the data of the member whose session token is given; null for an unknown name. */
    static String html(String name, String tokenId) {
        String[] page = PAGES.get(name);
        if (page == null) return null;
        String title = StubServer.xmlEscape(page[0]);
        StringBuilder html = new StringBuilder("<html><head><title>").append(title).append("</title></head><body>")
                .append("<h1 id=\"title\">").append(title).append("</h1><p id=\"purpose\">")
                .append(StubServer.xmlEscape(page[1])).append("</p>");
        StringBuilder script = new StringBuilder("function app(a,p){return window.native?native.webToNative(JSON.stringify("
                + "{action:a,actionParams:JSON.stringify(p||{})})):'';}app('ice.header',{pageName:'").append(title).append("'});");
        if (!page[2].isEmpty()) {
            HomeEndpoints.Member member = member(tokenId);
            if (member == null) {
                // the page asks the app for the session and loads again with it
                script.append("var t=JSON.parse(app('getAccessToken')||'{}');if(t.tokenID&&location.search.indexOf('tokenid=')<0)"
                        + "location.replace(location.pathname+'?tokenid='+encodeURIComponent(t.tokenID));");
            } else {
                html.append("<p id=\"member\">").append(StubServer.xmlEscape(member.name)).append("</p><ul id=\"items\">");
                synchronized (HomeEndpoints.class) {
                    if (page[2].equals("plans")) {
                        for (HomeEndpoints.Plan p : member.plans) {
                            html.append("<li>").append(StubServer.xmlEscape(p.name)).append(" (").append(p.internalId).append("), ")
                                    .append(p.effective).append(" to ").append(p.expires).append("</li>");
                        }
                    } else {
                        for (HomeEndpoints.Prescription p : member.prescriptions) {
                            if (page[2].equals("orders") && !"READY_FOR_PICKUP".equals(p.status)) continue;
                            if (page[2].equals("refills") && !"READY_TO_REFILL".equals(p.status)) continue;
                            html.append("<li>").append(StubServer.xmlEscape(p.rxNumber)).append(' ').append(StubServer.xmlEscape(p.drug))
                                    .append(" - ").append(p.status).append("</li>");
                        }
                    }
                }
                html.append("</ul>");
            }
        }
        if (name.equals("viewFinancialSummary")) {
            html.append("<button onclick=\"app('printFinancial')\">Print</button>");
        } else if (name.equals("pharmacyLocator")) {
            html.append("<button onclick=\"app('ice.redirection',{pageName:'findatstore'})\">Find in store</button>");
        } else if (name.equals("healthInfoCenter") || name.equals("pCare")) {
            html.append("<button onclick=\"app('ice.redirection',{pageName:'druginteraction'})\">Check drug interactions</button>");
        } else if (name.equals("registration")) {
            html.append("<button onclick=\"WebJSInterface.verifyAccount(true)\">Verify my account</button>")
                    .append("<button onclick=\"WebJSInterface.postRegistration()\">Finish</button>");
        } else if (name.equals("velritec")) {
            html.append("<button onclick=\"app('ice.getStarted',{pageName:'welcome'})\">Done</button>");
        } else if (name.equals("changePassword")) {
            html.append("<button onclick=\"app('ice.redirection',{pageName:'logout'})\">Sign in again</button>");
        }
        html.append("<button onclick=\"app('ice.redirection',{pageName:'dashboard'})\">Home</button>")
                .append("<script>").append(script).append("</script></body></html>");
        return html.toString();
    }

    /** The member signed in with that session token (tokenID), or null. */
    static HomeEndpoints.Member member(String tokenId) {
        if (tokenId == null) return null;
        String memberId;
        synchronized (SignInEndpoints.class) {
            String user = SignInEndpoints.SESSIONS.get(tokenId);
            SignInEndpoints.Account account = user == null ? null : SignInEndpoints.ACCOUNTS.get(user);
            memberId = account == null ? null : account.memberId;
        }
        return memberId == null ? null : HomeEndpoints.member(memberId);
    }
}
