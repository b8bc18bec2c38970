/*
 * Turns KeyModule's key string into a Factory. get() and the static provide() both return
 * KeyModule.provide(), passed through Preconditions.checkNotNullFromProvides, which throws on a
 * null result. create() hands out one shared instance.
 */
package com.dortevia.dortevia.v2.viewmodel;

import internal.ScopeMetadata;
import internal.Factory;
import internal.Preconditions;
import internal.QualifierMetadata;
import internal.DaggerGenerated;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MFAForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MFAForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MFAForgotPasswordViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder delays building INSTANCE until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final MFAForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MFAForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
