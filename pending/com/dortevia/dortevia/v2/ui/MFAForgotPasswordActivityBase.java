/*
 * Defers member injection to the first context-available callback, which the constructor
 * registers. The callback runs inject(), which takes the component for this instance, casts it to
 * the injector interface and injects the activity into itself.
 */
package com.dortevia.dortevia.v2.ui;

import android.content.Context;

import com.dortevia.dortevia.BaseActivity2;

import contextaware.ContextAvailableListener;

import components.GeneratedComponentHolder;
import components.FragmentEntryPoints;

public abstract class MFAForgotPasswordActivityBase extends BaseActivity2 {
  private boolean injected = false;

  MFAForgotPasswordActivityBase() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new ContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  // Member injection runs only once per instance
  @Override
  protected void inject() {
    if (!injected) {
      // Flipped before the injection call, so later callbacks or repeated inject() calls do
      // nothing.
      injected = true;
      ((MFAForgotPasswordActivity_GeneratedInjector) ((GeneratedComponentHolder)FragmentEntryPoints.get(this)).generatedComponent()).injectMFAForgotPasswordActivity((MFAForgotPasswordActivity) FragmentEntryPoints.get(this));
    }
  }
}
