/*
 * Registers HelpCenterViewModel with Hilt through two modules. One binds the view model into a
 * string-keyed map in the view model component; the other adds the same key to a set in the
 * activity-retained component. The two key strings must match exactly.
 */
package com.dortevia.dortevia.helpCenter.viewmodel;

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

@OriginatingElement(
    topLevelClass = HelpCenterViewModel.class
)
public final class HelpCenterViewModel_HiltModules {
  private HelpCenterViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The method is abstract: the HelpCenterViewModel that Dagger builds becomes the map value
     * under this key.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.dortevia.dortevia.helpCenter.viewmodel.HelpCenterViewModel")
    public abstract ViewModel binds(HelpCenterViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the key to the set of view model keys for the retained component.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.dortevia.dortevia.helpCenter.viewmodel.HelpCenterViewModel";
    }
  }
}
