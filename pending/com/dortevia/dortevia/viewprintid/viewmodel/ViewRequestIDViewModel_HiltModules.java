/*
 * Dagger modules that register ViewRequestIDViewModel for Hilt's view-model lookup. BindsModule
 * binds the view model as a ViewModel into the HiltViewModelMap multibinding map. KeyModule adds
 * the class's fully qualified name to the HiltViewModelMap key set. The outer class only groups
 * the two modules, and its private constructor keeps it from being instantiated.
 */
package com.dortevia.dortevia.viewprintid.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement
public final class ViewRequestIDViewModel_HiltModules {
  private ViewRequestIDViewModel_HiltModules() {
  }

  @Module
  @InstallIn
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey
    @HiltViewModelMap
    public abstract ViewModel binds(ViewRequestIDViewModel vm);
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
      return "com.dortevia.dortevia.viewprintid.viewmodel.ViewRequestIDViewModel";
    }
  }
}
