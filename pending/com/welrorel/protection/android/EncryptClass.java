/*
 * Bundles a setOutlineAmbientShadowColor with a second isSubclassErrorHandlingOn, so that both
 * travel as one isSubclassErrorHandlingOn value that is only evaluated later.
 */
package com.welrorel.protection.android;

import app.tango.o.setOutlineAmbientShadowColor;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

final class EncryptClass implements isSubclassErrorHandlingOn {

    private final setOutlineAmbientShadowColor color;

    private final isSubclassErrorHandlingOn errorHandler;

    public EncryptClass(setOutlineAmbientShadowColor setoutlineambientshadowcolor, isSubclassErrorHandlingOn issubclasserrorhandlingon) {
        this.color = setoutlineambientshadowcolor;
        this.errorHandler = issubclasserrorhandlingon;
    }

    @Override // com.welrorel.protection.functional.isSubclassErrorHandlingOn
    public final Object getToken() {
        // Nothing is computed at construction. Each call passes both captured fields to
        // access$47800 and returns whatever it produces.
        return lambda$handleToken$5.access$47800(this.color, this.errorHandler);
    }
}
