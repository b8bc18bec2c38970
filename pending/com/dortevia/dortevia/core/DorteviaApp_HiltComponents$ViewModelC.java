/*
 * Abstract view model component type whose Hilt entry point hands the view model factories to
 * HiltViewModelFactory; ViewModelCBuilder produces it.
 */
package com.dortevia.dortevia.core;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import r5.b_2;

@f5.k_2
@o5.e_2
public abstract class DorteviaApp_HiltComponents$ViewModelC implements h5.f_2, HiltViewModelFactory.ViewModelFactoriesEntryPoint, b_2
{
    @f5.k_2.a_2
    interface ViewModelCBuilder extends j5.f_2
    {
    }
}
