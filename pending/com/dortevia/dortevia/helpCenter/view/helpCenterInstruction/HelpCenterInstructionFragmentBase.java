/*
 * Makes a HelpCenterInstructionFragment injectable: on attach it wraps the host context once,
 * builds the fragment's component lazily through a FragmentComponentManager, and injects members
 * once. getContext and the layout inflater hand out the wrapped context, so views and ViewModel
 * factories resolve dependencies from the fragment component. Each attach path runs initContext
 * before injectFragment, because the component manager needs the attached fragment.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterInstruction;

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

import internal.GeneratedComponentHolder;
import internal.Preconditions;
import internal.UnsafeCasts;

public abstract class HelpCenterInstructionFragmentBase extends Fragment implements GeneratedComponentHolder {
    private ContextWrapper contextWrapper;
    /**
     * Volatile so a manager published under the lock is seen by threads that read it without
     * locking.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();
    private boolean contextFixEnabled;
    private boolean injected;

    HelpCenterInstructionFragmentBase() {
        this.injected = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContext();
        this.injectFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;

        // Attaching to a different activity is rejected, since the cached wrapper and component
        // stay bound to the first host; a first attach (null wrapper) or the same activity passes.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        this.injectFragment();
    }

    private void initContext() {
        // Only the first call builds the wrapper, so the context-fix flag is also read just once
        // from the base context.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixEnabled = FragmentGetContextFix.isFragmentGetContextFixEnabled(super.getContext());
        }

    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context and the fix flag off this matches a plain Fragment and returns
        // null; with the flag on, the cached wrapper is returned even after detach.
        if (super.getContext() == null && !this.contextFixEnabled) {
            return null;
        }
        this.initContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater into a wrapped context lets views inflated for this fragment reach
        // its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        // The unlocked check skips the lock once the manager exists; the second check inside the
        // lock stops two threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory, called at most once per instance by getComponentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        // AndroidX calls both onAttach overloads for one attach, so without this flag the fragment
        // would be injected twice.
        if (!this.injected) {
            this.injected = true;
            ((HelpCenterInstructionFragment_GeneratedInjector) this.generatedComponent()).injectHelpCenterInstructionFragment((HelpCenterInstructionFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
