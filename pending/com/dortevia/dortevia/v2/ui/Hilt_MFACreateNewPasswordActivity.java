/*
 * Performs Hilt field injection on the activity subclass once the activity's context becomes
 * available. The constructor registers a listener that calls inject(), which casts the result of
 * generatedComponent() to the injector and passes in this activity. generatedComponent() goes
 * through getComponentManager(), which creates the ActivityComponentManager on first use with
 * double-checked locking. The default ViewModel factory is wrapped by ViewModelFactories around
 * the inherited one.
 */
package com.dortevia.dortevia.v2.ui;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.BaseActivity;

import components.Casts;
import components.ComponentManager;

import contextaware.ContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import injection.MFACreateNewPasswordActivityInjector;

import viewmodel.ViewModelFactories;

public abstract class Hilt_MFACreateNewPasswordActivity extends BaseActivity implements ComponentManager {
    /**
     * Volatile, so the unlocked null check in getComponentManager sees a manager that another
     * thread has fully assigned.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    public Hilt_MFACreateNewPasswordActivity() {
        _initHiltInternal();
    }


    public ComponentManager componentManager() {
        return getComponentManager();
    }

    public void inject() {
        if (!injected) {
            // The flag is set before the injector runs, so any later call to inject() does
            // nothing.
            injected = true;
            ((MFACreateNewPasswordActivityInjector) generatedComponent()).injectMFACreateNewPasswordActivity((MFACreateNewPasswordActivity) Casts.cast(this));
        }
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {

            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new ContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
