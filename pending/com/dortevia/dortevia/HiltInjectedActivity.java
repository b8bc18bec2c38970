/*
 * Lazily builds one ActivityComponentManager per activity, exposes its generated Hilt component,
 * and routes the default ViewModel factory through Hilt. The constructor registers a
 * context-available listener that calls inject(). inject() casts the generated component to
 * BaseActivity_GeneratedInjector and injects this activity as a BaseActivity2, so the concrete
 * activity must be a BaseActivity2.
 */
package com.dortevia.dortevia;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltInjectedActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a manager created under the lock is fully visible to threads that read it
     * without taking the lock.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public GeneratedComponentManager componentManager() {
        return lazyComponentManager();
    }

    public final ActivityComponentManager lazyComponentManager() {
        // Double-checked: the outer check skips the lock once the manager exists, and the inner
        // check stops two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return lazyComponentManager().generatedComponent();
    }

    /**
     * Returns the default {@link ViewModelProvider.Factory} for this activity, wrapped by Hilt.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void _initHiltInternal() {
        this.addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so later context callbacks or direct calls do
            // nothing.
            injected = true;
            ((BaseActivity_GeneratedInjector) generatedComponent())
                    .injectBaseActivity(UnsafeCasts.<BaseActivity2>unsafeCast(this));
        }
    }

    HiltInjectedActivity() {
        super();
        _initHiltInternal();
    }
}
