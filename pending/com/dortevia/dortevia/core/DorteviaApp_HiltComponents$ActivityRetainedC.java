/*
 * Abstract Hilt component type whose interfaces offer the entry point for building activity
 * components and the one for the activity-retained lifecycle. It is obtained through its nested
 * ActivityRetainedCBuilder.
 */
package com.dortevia.dortevia.core;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

import h5.b_2;

@f5.k_2
@o5.a_2
public abstract class DorteviaApp_HiltComponents$ActivityRetainedC implements b_2, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, r5.b_2
{
    @f5.k_2.a_2
    interface ActivityRetainedCBuilder extends j5.b_2
    {
    }
}
