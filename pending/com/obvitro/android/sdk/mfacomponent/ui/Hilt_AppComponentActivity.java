/*
 * Base activity that hooks dependency injection into AppComponentActivity. Both constructors
 * register a listener that calls inject() once a context is available. inject() gets the generated
 * component from a lazily created ActivityComponentManager and passes the activity to the injector
 * method. The default ViewModel factory is handed to a helper together with the superclass
 * factory.
 */
package com.obvitro.android.sdk.mfacomponent.ui;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import b.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import j9.ViewModelFactoryHelper;
import m9.ComponentManagerProvider;
import m9.GeneratedComponentProvider;
import m9.UnsafeCasts;

public abstract class Hilt_AppComponentActivity extends ComponentActivity implements GeneratedComponentProvider {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AppComponentActivity() {
    super();
    // Injection waits for the context-available callback, not the constructor.
    _initHiltInternal();
  }

  Hilt_AppComponentActivity(int contentLayoutId) {
    super(contentLayoutId);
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

  /**
   * Provides the ActivityComponentManager which manages the ActivityComponent.
   */
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the locked re-check stops two threads both creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ComponentManagerProvider getComponentManager() {
    return componentManager();
  }

  /**
   * Called at most once per instance, through componentManager(); subclasses may override it.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactoryHelper.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag turns later calls into no-ops, so a repeated context callback cannot inject twice.
    if (!injected) {
      // Set before the cast, which requires the component to implement the injector interface.
      injected = true;
      ((AppComponentActivity_GeneratedInjector) generatedComponent()).injectAppComponentActivity((AppComponentActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
