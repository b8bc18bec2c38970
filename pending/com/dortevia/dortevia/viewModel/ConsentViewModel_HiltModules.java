/*
 * Registers ConsentViewModel with Hilt twice over: BindsModule puts it into the ViewModel map of
 * the ViewModelComponent, and KeyModule adds its key to the key set held in the
 * ActivityRetainedComponent. A ViewModel is found through that key, so the two string values must
 * stay identical.
 */
package com.dortevia.dortevia.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(topLevelClass = ConsentViewModel.class)
public final class ConsentViewModel_HiltModules {
  private ConsentViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.dortevia.dortevia.viewModel.ConsentViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ConsentViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @HiltViewModelMap.KeySet
    @IntoSet
    public static String provide() {
      // Must match the StringKey on binds above, or the key set and the map fall out of step.
      return "com.dortevia.dortevia.viewModel.ConsentViewModel";
    }
  }
}
