/*
 * Base activity that performs Hilt member injection once a Context becomes available. The
 * constructor registers a listener whose callback calls inject. inject casts this activity to
 * obtain its component and hands itself to the ViewPrintIDActivity injector, so the concrete
 * instance must be a ViewPrintIDActivity.
 */
package com.dortevia.dortevia.viewprintid;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dortevia.dortevia.BaseActivity2;

import dagger.hilt.internal.UnsafeCasts;

import r5.d_2;

public abstract class ViewPrintIDBaseActivity extends BaseActivity2 {
  private boolean injected = false;

  ViewPrintIDBaseActivity() {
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
    // The flag makes repeat calls do nothing, so injection runs at most once per instance.
    if (!injected) {
      injected = true;
      ((ViewPrintIDActivity_GeneratedInjector) ((d_2) UnsafeCasts.unsafeCast(ViewPrintIDBaseActivity.this)).generatedComponent()).injectViewPrintIDActivity((ViewPrintIDActivity) UnsafeCasts.unsafeCast(ViewPrintIDBaseActivity.this));
    }
  }
}
