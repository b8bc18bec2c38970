/*
 * One shared instance returns HttpsURLConnection's process-wide default factory for any host,
 * whichever is the default at call time; the host argument is never read.
 */
package ssl;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Hands out the TLS socket factory for a service host. Every host uses the platform's default
 * factory (system trust store).
 */
public class SocketFactoryProvider {
    private static final SocketFactoryProvider INSTANCE = new SocketFactoryProvider();

    public static SocketFactoryProvider getInstance() {
        return INSTANCE;
    }

    public SSLSocketFactory getSocketFactory(String host) {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
