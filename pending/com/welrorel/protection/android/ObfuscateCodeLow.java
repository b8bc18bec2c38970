/*
 * Stateless access$000 function that casts its argument to File and passes it to access$25000. One
 * shared instance is kept in the field named getToken.
 */
package com.welrorel.protection.android;

import com.welrorel.protection.functional.access$000;

import java.io.File;

final class ObfuscateCodeLow implements access$000 {
    public static final ObfuscateCodeLow getToken = new ObfuscateCodeLow();

    public ObfuscateCodeLow() {
    }

    @Override // com.welrorel.protection.functional.access$000
    public final Object Protection(Object obj) {
        return lambda$handleToken$5.access$25000((File) obj);
    }
}
