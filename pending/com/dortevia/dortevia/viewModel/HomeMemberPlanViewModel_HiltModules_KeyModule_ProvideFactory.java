/*
 * Exposes the HomeMemberPlanViewModel key string as a Dagger Factory. Both get() and the static
 * provide() go through KeyModule.provide() with a null check. create() reuses one instance, since
 * the factory keeps no fields.
 */
package com.dortevia.dortevia.viewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class HomeMemberPlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HomeMemberPlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // A null result from the module method fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(HomeMemberPlanViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder idiom delays construction until create() first runs, and class initialization
     * guarantees a single instance.
     */
    private static final HomeMemberPlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeMemberPlanViewModel_HiltModules_KeyModule_ProvideFactory();

    static HomeMemberPlanViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
