/*
 * Pairs a setOutlineAmbientShadowColor with a ContentResolver behind the isSubclassErrorHandlingOn
 * interface, and defers all work until getToken is called.
 */
package com.welrorel.protection.android;

import android.content.ContentResolver;

import app.tango.o.setOutlineAmbientShadowColor;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

final class EncryptStrings implements isSubclassErrorHandlingOn {

    private final setOutlineAmbientShadowColor color;
    private final ContentResolver resolver;

    public EncryptStrings(setOutlineAmbientShadowColor setoutlineambientshadowcolor, ContentResolver contentResolver) {
        this.color = setoutlineambientshadowcolor;
        this.resolver = contentResolver;
    }

    @Override // com.welrorel.protection.functional.isSubclassErrorHandlingOn
    public final Object getToken() {
        // Every call hands both stored fields to access$47700 and returns its result unchanged.
        // Nothing is kept here, so each call invokes it again.
        return lambda$handleToken$5.access$47700(this.color, this.resolver);
    }
}
