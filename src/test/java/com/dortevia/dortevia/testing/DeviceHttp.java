/*
 * Wraps every http connection the JVM opens in a delegate that forwards each call to a real JVM
 * connection. The one change is that getOutputStream switches output on before returning the body
 * stream. install() registers a URL stream handler factory once. The factory answers only "http"
 * and returns null for every other protocol, https included, so those keep the JVM's own handlers.
 * The installed flag and the class-name probe stop a second install, from this class loader or
 * another one, from calling setURLStreamHandlerFactory again, which the JVM allows only once per
 * process.
 */
package com.dortevia.dortevia.testing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;

/**
 * Android's HttpURLConnection lets a caller write a POST body without setDoOutput(true); the JVM's
 * refuses. Libraries written for the device (the Adobe Mobile library) rely on that. install() puts
 * the device behaviour in front of the JVM's http handler for the test process (DeviceHttpPlugin
 * does it before every test's application): every connection is
 * the JVM's own, and asking for the output stream turns output on first, as on a device.
 */
public final class DeviceHttp {

    /**
     * Written only inside the synchronized install(). It records installs made through this copy
     * of the class.
     */
    private static boolean installed;

    private DeviceHttp() {
    }

    public static synchronized void install() throws IOException {
        if (installed) return;
        // This URL is created before any factory is set, so it keeps the JVM's built-in http
        // handler. Later connections are opened relative to it so they reach that handler instead
        // of calling back into the factory.
        final URL jvmHttp = new URL("http://127.0.0.1/");
        // openConnection does not connect, so this probe sends nothing over the network. The class
        // names are compared, not the classes, because a Conn installed by a copy of this class in
        // another loader has the same name but a different Class object.
        if (jvmHttp.openConnection().getClass().getName().equals(Conn.class.getName())) {
            installed = true; // already in place (set up from another class loader)
            return;
        }
        // Returning null for a protocol other than http makes URL fall back to its default handler
        // for it.
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new Conn(url, (HttpURLConnection) new URL(jvmHttp, url.toString()).openConnection());
            }
        });
        installed = true;
    }

    /**
     * All connection state lives in d. An HttpURLConnection method not overridden here acts on the
     * wrapper's own inherited fields and not on d, so any further call a library relies on has to
     * be forwarded below.
     */
    private static final class Conn extends HttpURLConnection {
        private final HttpURLConnection d;

        Conn(URL url, HttpURLConnection d) {
            super(url);
            this.d = d;
        }

        @Override public OutputStream getOutputStream() throws IOException {
            // On the JVM, setDoOutput throws IllegalStateException once the connection is
            // connected. It is therefore called only while output is still off, and a caller that
            // already set it itself gets the stream directly.
            if (!d.getDoOutput()) d.setDoOutput(true);
            return d.getOutputStream();
        }
        @Override public void connect() throws IOException { d.connect(); }
        @Override public void disconnect() { d.disconnect(); }
        @Override public boolean usingProxy() { return d.usingProxy(); }
        @Override public InputStream getInputStream() throws IOException { return d.getInputStream(); }
        @Override public InputStream getErrorStream() { return d.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
        @Override public void setRequestMethod(String method) throws ProtocolException { d.setRequestMethod(method); }
        @Override public String getRequestMethod() { return d.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { d.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { d.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return d.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return d.getRequestProperties(); }
        @Override public void setDoOutput(boolean on) { d.setDoOutput(on); }
        @Override public boolean getDoOutput() { return d.getDoOutput(); }
        @Override public void setDoInput(boolean on) { d.setDoInput(on); }
        @Override public void setUseCaches(boolean on) { d.setUseCaches(on); }
        @Override public void setConnectTimeout(int ms) { d.setConnectTimeout(ms); }
        @Override public void setReadTimeout(int ms) { d.setReadTimeout(ms); }
        @Override public void setInstanceFollowRedirects(boolean on) { d.setInstanceFollowRedirects(on); }
        @Override public void setChunkedStreamingMode(int len) { d.setChunkedStreamingMode(len); }
        @Override public void setFixedLengthStreamingMode(int len) { d.setFixedLengthStreamingMode(len); }
        @Override public void setFixedLengthStreamingMode(long len) { d.setFixedLengthStreamingMode(len); }
        @Override public String getHeaderField(String name) { return d.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return d.getHeaderFields(); }
        @Override public int getContentLength() { return d.getContentLength(); }
        @Override public String getContentType() { return d.getContentType(); }
        @Override public String getContentEncoding() { return d.getContentEncoding(); }
    }
}
