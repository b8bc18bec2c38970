/*
 * Abstract top-level component type for the app. It carries DorteviaApp's injector plus entry
 * points for the fragment getContext fix flag, for building activity-retained components and for
 * building service components. Unlike the other component types here, it declares no nested
 * builder.
 */
package com.dortevia.dortevia.core;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager$ServiceComponentBuilderEntryPoint;

import r5.b_2;

@D5.f_2
@f5.d_2
public abstract class DorteviaApp_HiltComponents$SingletonC implements DorteviaApp_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager$ServiceComponentBuilderEntryPoint, q5.a_2, b_2
{
}
