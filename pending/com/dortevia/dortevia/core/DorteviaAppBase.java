/*
 * Supplies the app's Hilt singleton component and injects the application into it at startup. The
 * component manager holds a supplier that builds the component with an application-context module
 * wrapping this instance. generatedComponent asks the manager for that component, and
 * injectIfNeeded casts it to the generated injector to inject the app once.
 */
package com.dortevia.dortevia.core;

import com.obvitro.android.sdk.mfacomponent.ui.MFAComponentApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Base application class that builds the Hilt singleton component and injects the app once.
 */

abstract class DorteviaAppBase extends MFAComponentApplication implements r5.d_2 {

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerDorteviaApp_HiltComponents_SingletonC.builder()
                            .applicationContextModule(new ApplicationContextModule(DorteviaAppBase.this))
                            .build();
                }
            });

    public final ApplicationComponentManager f() {
        return this.componentManager;
    }

    private boolean injected = false;

    protected void injectIfNeeded() {
        if (!this.injected) {
            // Set before injecting so any later call returns without injecting again.
            this.injected = true;
            ((DorteviaApp_GeneratedInjector) this.generatedComponent())
                    .injectDorteviaApp((DorteviaApp) r5.h_2.a(this));
        }

    }

    @Override
    public final Object generatedComponent() {
        return this.f().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection comes first so injected fields are ready when the parent's onCreate runs.
        injectIfNeeded();
        super.onCreate();
    }
}
