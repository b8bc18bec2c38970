/*
 * Singleton Dagger factory for the ViewRequestIDViewModel key string. get and the static provide
 * both delegate to KeyModule.provide and pass the result through Preconditions.d. create returns
 * one instance, which the nested InstanceHolder class builds on first access.
 */
package com.dortevia.dortevia.viewprintid.viewmodel;

import A5.c_2;
import A5.i_2;
import A5.j_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@c_2
@i_2
@j_2
public final class ViewRequestIDViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ViewRequestIDViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.d(ViewRequestIDViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ViewRequestIDViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ViewRequestIDViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
