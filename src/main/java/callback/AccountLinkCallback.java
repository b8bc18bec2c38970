/*
 * Callback interface with one method; the implementer receives the encrypted result as a string.
 */
package callback;

/**
 * Receives the card number that the encryption page (assets/encryption/index.html, run by
 * app.support.LoginNavigator) has encrypted.
 */
public interface AccountLinkCallback {
    void onEncryptedData(String data);
}
