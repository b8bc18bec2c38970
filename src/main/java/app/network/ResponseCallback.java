/*
 * Receives an async result: a typed value on success, nothing on failure.
 */
package app.network;

public interface ResponseCallback <T> {
    void onSuccess(T responseBean);
    void onFailure();
}
