/*
 * Gives HelpCenterTopicFragment its Hilt wiring. On attach it wraps the host context, builds a
 * fragment component manager lazily, and injects the fragment once through the
 * HelpCenterTopicFragment_GeneratedInjector entry point. getContext returns that same wrapper.
 * Inflaters are cloned onto a fragment-bound wrapper, and the default view model factory goes
 * through Hilt. The wrapper, the manager and the injected flag are per-instance state that these
 * methods share.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterTopic;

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
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableHelpCenterTopicFragment extends Fragment implements GeneratedComponentManagerHolder {

  /**
   * The ContextWrapper for the component manager.
   */
  private ContextWrapper contextWrapper;

  /**
   * The component manager that is used by the GeneratedComponent.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * The lock to make sure the component manager is only created once.
   */
  private final Object componentManagerLock = new Object();

  /**
   * This flag is set before the injection call, so a second onAttach from either overload is a
   * no-op.
   */
  private boolean injected = false;

  /**
   * Records the flag value read when the wrapper was created. getContext relies on it to choose
   * null when the host context is missing.
   */
  private boolean contextFixApplied;

  InjectableHelpCenterTopicFragment() {
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Any wrapper from a previous attach must resolve to this same activity. Otherwise the check
    // fails with the message below.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    // The wrapper is created once and kept, so later calls reuse the first wrapper.
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      contextFixApplied = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no host context and the flag false, this returns null without building a wrapper. In
    // every other case it returns the cached wrapper, making it on first need.
    if (super.getContext() == null && !contextFixApplied) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, /* fragment= */ this));
  }

  /**
   * Returns the {@link FragmentComponentManager}, creating it on first use.
   */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking on a volatile field. The lock is taken only while the manager is
    // unset, and the inner check keeps two threads from building two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects the Fragment. */
  protected void inject() {
    if (!injected) {
      injected = true;
      // Use unsafe cast as a convenience.
      @SuppressWarnings("unchecked")
      HelpCenterTopicFragment_GeneratedInjector _unsafeCasted =
          (HelpCenterTopicFragment_GeneratedInjector) generatedComponent();
      // Treats the component as the entry point interface and this object as the concrete
      // subclass. Both casts depend on the entry point being installed and on this being a
      // HelpCenterTopicFragment.
      _unsafeCasted.injectHelpCenterTopicFragment(
          UnsafeCasts.<HelpCenterTopicFragment>unsafeCast(this));
    }
  }
}
