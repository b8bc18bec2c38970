/*
 * Declares the hook a generated component uses to inject AppComponentActivity.
 */
package com.obvitro.android.sdk.mfacomponent.ui;

public interface AppComponentActivity_GeneratedInjector {
  void injectAppComponentActivity(AppComponentActivity appComponentActivity);
}
