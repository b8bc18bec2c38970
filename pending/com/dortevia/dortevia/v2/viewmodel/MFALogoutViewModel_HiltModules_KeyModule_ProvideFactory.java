/*
 * Provides KeyModule's key string through Factory. get() and the static provide() return
 * KeyModule.provide() after a null check that throws on null. create() shares one instance.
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
public final class MFALogoutViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MFALogoutViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MFALogoutViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Loaded only on the first create() call, which is when INSTANCE gets built.
   */
  private static final class InstanceHolder {
    private static final MFALogoutViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MFALogoutViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
