/*
 * Base fragment that gives a Hilt component to a fingerprint-enrollment fragment. On attach,
 * initContext builds a ContextWrapper tied to the fragment once, and injectFragment then casts the
 * lazily built component to its generated injector. getContext and onGetLayoutInflater hand out
 * that wrapper in place of the plain host context, so lookups and inflated views both see the
 * component. ViewModel factories are routed through Hilt's fragment factory, with the default
 * factory as the fallback.
 */
package com.dortevia.dortevia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import r5.d_2;
import r5.f_2;
import r5.h_2;

abstract class BaseHiltFragment extends Fragment implements d_2 {
    private final Object lock = new Object();
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper componentContext;
    /**
     * Set from the Hilt flag in initContext; when true, getContext returns the wrapper even after
     * the fragment has lost its host context.
     */
    private boolean contextReady;
    /**
     * The Context overload of onAttach in the framework Fragment can also call the Activity
     * overload, so both may run for a single attach; this flag keeps injection to one time.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The condition holds when no wrapper exists yet, or when the wrapper's activity is the
        // one now attaching. A fragment attached again to a different activity fails it, because
        // the kept wrapper would still point at the old activity.
        f_2.c(componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectFragment();
    }

    private void initContext() {
        // The first wrapper is kept; later calls leave it and the flag unchanged.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // A detached fragment reports no context unless the flag says otherwise.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over the component wrapper so that views it inflates receive the
        // component-aware context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field makes the unlocked read safe, and the second
        // check under the lock stops two threads from each building a manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // The flag is set before the injection call, so even an injection that throws is not
            // tried again.
            injected = true;
            ((FingerprintEnrollFragment_GeneratedInjector) generatedComponent()).injectFingerprintEnrollFragment((FingerprintEnrollFragment) h_2.a(this));
        }
    }
}
