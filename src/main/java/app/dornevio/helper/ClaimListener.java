/*
 * Single-method callback; implementers supply onCompleted, which takes no arguments and returns
 * nothing.
 */
package app.dornevio.helper;

public interface ClaimListener {
    void onCompleted();
}
