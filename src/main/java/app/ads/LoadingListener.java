/*
 * Callbacks for the phases of a load, each identified by a key.
 */
package app.ads;

public interface LoadingListener {

    void onStartLoading(String key);

    void onEndLoading(String key);

    void onCancel(String key);

    void onException(String key, Exception exception);
}
