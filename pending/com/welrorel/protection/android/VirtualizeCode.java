/*
 * Stateless access$000 function that turns a path string into a File object without touching the
 * file system.
 */
package com.welrorel.protection.android;

import com.welrorel.protection.functional.access$000;

import java.io.File;

final class VirtualizeCode implements access$000 {
    public static final VirtualizeCode protection = new VirtualizeCode();

    public VirtualizeCode() {
    }

    @Override // com.welrorel.protection.functional.access$000
    public final Object Protection(Object obj) {
        // A null argument makes the File constructor throw NullPointerException, and a non-String
        // argument fails the cast.
        return new File((String) obj);
    }
}
