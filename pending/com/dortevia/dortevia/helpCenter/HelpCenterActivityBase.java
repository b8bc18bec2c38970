/*
 * Registers a listener in the constructor so that, once a Context is available, inject() casts
 * this activity to its component holder and asks the activity component to inject a
 * HelpCenterActivity.
 */
package com.dortevia.dortevia.helpCenter;

import android.content.Context;

import com.dortevia.dortevia.HiltBaseActivity;

import contextaware.OnContextAvailableListener;

import internal.GeneratedComponentHolder;
import internal.UnsafeCasts;

public abstract class HelpCenterActivityBase extends HiltBaseActivity {
    private boolean injected = false;

    HelpCenterActivityBase() {
        super();

        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // inject() overrides a HiltBaseActivity method and can also run from that class, so the
        // flag limits member injection to one run per instance.
        if (injected) {
            return;
        }
        injected = true;
        ((HelpCenterActivity_GeneratedInjector) ((GeneratedComponentHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectHelpCenterActivity((HelpCenterActivity) UnsafeCasts.unsafeCast(this));
    }
}
