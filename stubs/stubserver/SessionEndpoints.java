// Stand-in for the session services of the app's backend (part "session"): the experience-API sign-out
// (i90Logout), which closes the open session the member's access token belongs to. The sessions are the
// sign-in stand-in's (SignInEndpoints), so a reply depends on what the member signed in with.
package stubserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SessionEndpoints {

    private SessionEndpoints() {
    }

    public static void register(StubServer s) {
        s.register("/client/experience/v2/load/logout", SessionEndpoints::logout);
    }

    /** Closes the session of the bearer access token ("at-" + token id, as the sign-in reply hands it out). */
    static StubServer.Reply logout(StubServer.Request r) {
        String auth = r.header("Authorization");
        Matcher m = Pattern.compile("Bearer at-([\\w-]+)").matcher(auth == null ? "" : auth);
        boolean closed;
        synchronized (SignInEndpoints.class) {
            closed = m.find() && SignInEndpoints.SESSIONS.remove(m.group(1)) != null;
        }
        if (!closed) {
            return StubServer.Reply.status(401, "{\"statusCode\":\"4010\",\"statusDescription\":\"No open session has this token\"}");
        }
        return StubServer.Reply.json("{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"data\":{\"logout\":true}}");
    }
}
