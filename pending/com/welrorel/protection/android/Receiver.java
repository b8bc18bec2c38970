/*
 * Captures a setOutlineAmbientShadowColor and an Android Context, so that both can be handed over
 * as a lambda$protection$4 and evaluated on demand.
 */
package com.welrorel.protection.android;

import android.content.Context;

import app.tango.o.setOutlineAmbientShadowColor;

import com.welrorel.protection.functional.lambda$protection$4;

final class Receiver implements lambda$protection$4 {

    private final setOutlineAmbientShadowColor color;
    private final Context context;

    public Receiver(setOutlineAmbientShadowColor setoutlineambientshadowcolor, Context context) {
        this.color = setoutlineambientshadowcolor;
        this.context = context;
    }

    @Override // com.welrorel.protection.functional.lambda$protection$4
    public final Object getToken() {
        // Each call passes both stored fields to access$30800. The result is not cached here.
        return lambda$handleToken$5.access$30800(this.color, this.context);
    }
}
