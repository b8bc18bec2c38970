// Stand-in for the app's backend servers (app info, tokens, sign-in, one-time code, experience API,
// refill, member events, help content, drug SOAP services). A small HTTP server on the loopback address,
// started by the tests and by the start command; the app reaches it through its own host settings
// (the service host strings and environment arrays in res/values). Each part keeps its endpoints and
// its small state in a class of its own in this package, listed in PARTS. The same routes are also
// served over HTTPS on HTTPS_PORT (the JDK's HTTPS server with the key store stand-in.p12 beside this
// file, which the test run trusts through javax.net.ssl.trustStore in pom.xml), for the app's
// HttpsURLConnection downloads.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int PORT = 18080;
    public static final int HTTPS_PORT = 18443;
    /** The server's key store (its key and self-signed certificate for 127.0.0.1), relative to the project root. */
    public static final String KEY_STORE = "stubs/stubserver/stand-in.p12";
    static final char[] KEY_STORE_PASSWORD = "stand-in".toCharArray();
    /** Classes with a static {@code register(StubServer)} method, one per part. */
    private static final String[] PARTS = {
        "stubserver.AnalyticsEndpoints",
        "stubserver.ClaimsHistoryEndpoints",
        "stubserver.HomeEndpoints",
        "stubserver.IdHelpEndpoints",
        "stubserver.RefillEndpoints",
        "stubserver.SignInEndpoints",
        "stubserver.SessionEndpoints",
        "stubserver.DrugEndpoints",
        "stubserver.OtpEndpoints",
        "stubserver.StartEndpoints",
        "stubserver.ClaimsEndpoints",
        "stubserver.PageEndpoints",
    };

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A query or form parameter. */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : parse(body).get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final String body;
        /** A binary body (e.g. a zip), sent instead of {@code body} when set. */
        public final byte[] data;

        public Reply(int status, String contentType, String body) {
            this(status, contentType, body, null);
        }

        public Reply(int status, String contentType, String body, byte[] data) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.data = data;
        }

        public static Reply json(String body) { return new Reply(200, "application/json", body); }
        public static Reply xml(String body) { return new Reply(200, "text/xml", body); }
        public static Reply status(int status, String body) { return new Reply(status, "application/json", body); }
    }

    private static StubServer running;
    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    public final List<Request> log = new ArrayList<>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per process; waits up to ten minutes while another process holds the port. */
    public static synchronized StubServer start() throws Exception {
        if (running != null) return running;
        HttpServer http = null;
        HttpsServer https = null;
        for (int i = 0; https == null; i++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            } catch (BindException e) {
                if (http != null) http.stop(0);
                if (i >= 1200) throw e;
                Thread.sleep(500);
            }
        }
        StubServer stub = new StubServer(http);
        for (String part : PARTS) Class.forName(part).getMethod("register", StubServer.class).invoke(null, stub);
        http.createContext("/", stub::serve);
        http.start();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // builds the provider's TLS tables now, before a test run may put another provider first
        tls.createSSLEngine();
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", stub::serve);
        https.start();
        running = stub;
        return stub;
    }

    /** Routes a path (or every path under it, when it ends with '*') to a handler. */
    public synchronized void register(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String raw = exchange.getRequestURI().getRawQuery();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parse(raw), exchange.getRequestHeaders(), read(exchange.getRequestBody()));
            Handler handler;
            synchronized (this) {
                log.add(request);
                handler = find(request.path);
            }
            reply = handler == null ? Reply.status(404, "{\"error\":\"no such endpoint\"}") : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] bytes = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + (reply.data != null ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler find(String path) {
        Handler exact = routes.get(path);
        if (exact != null) return exact;
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) best = key;
        }
        return best == null ? null : routes.get(best);
    }

    /** Escapes text for an XML reply (an absent value is empty). */
    public static String xmlEscape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The value of the first JSON field of that name in a body (string, number or boolean), or null. */
    public static String jsonField(String body, String name) {
        if (body == null) return null;
        Matcher m = Pattern.compile("\"" + Pattern.quote(name)
                + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\]\\s]+)").matcher(body);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** Reads back text that a request carries escaped in XML. */
    public static String xmlUnescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty() || encoded.trim().startsWith("{") || encoded.trim().startsWith("<")) return out;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
