/*
 * Registers MFALogoutViewModel in two parts: BindsModule maps the injected instance by its fully
 * qualified class name, and KeyModule adds that name to a key set. Both hard-code the string, so
 * they must be updated together.
 */
package com.dortevia.dortevia.v2.viewmodel;

import multibindings.IntoMap;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.InstallIn;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import multibindings.IntoSet;
import multibindings.StringKey;

@codegen.OriginatingElement(
    topLevelClass = MFALogoutViewModel.class
)
public final class MFALogoutViewModel_HiltModules {
  /**
   * Private constructor: a container for the modules only.
   */
  private MFALogoutViewModel_HiltModules() {
  }

  @Module
  @InstallIn
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MFALogoutViewModel vm);
  }

  @Module
  @InstallIn
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the @StringKey in BindsModule.
      return "com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel";
    }
  }
}
