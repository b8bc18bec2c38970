/*
 * Stateless access$000 function that adapts a Signature array to access$44600. It holds no fields,
 * so the shared instance below can be reused.
 */
package com.welrorel.protection.android;

import android.content.pm.Signature;

import com.welrorel.protection.functional.access$000;

final class NetworkFailureException implements access$000 {
    public static final NetworkFailureException protection = new NetworkFailureException();

    public NetworkFailureException() {
    }

    @Override // com.welrorel.protection.functional.access$000
    public final Object Protection(Object obj) {
        // A non-null argument of any other type fails the cast with ClassCastException.
        return lambda$handleToken$5.access$44600((Signature[]) obj);
    }
}
