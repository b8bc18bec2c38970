/*
 * Abstract fragment-level Hilt component type that collects the injector interfaces of the home
 * menu, the three help center screens, and the login and fingerprint enrollment fragments. It also
 * carries entry points for the default view model factories and for building views tied to a
 * fragment.
 */
package com.dortevia.dortevia.core;

import com.dortevia.dortevia.HomeMenuFragment_GeneratedInjector;
import com.dortevia.dortevia.helpCenter.view.helpCenterInstruction.HelpCenterInstructionFragment_GeneratedInjector;
import com.dortevia.dortevia.helpCenter.view.helpCenterQnA.HelpCenterQnAFragment_GeneratedInjector;
import com.dortevia.dortevia.helpCenter.view.helpCenterTopic.HelpCenterTopicFragment_GeneratedInjector;
import com.dortevia.dortevia.login.LoginFragment_GeneratedInjector;
import com.dortevia.dortevia.ui.FingerprintEnrollFragment_GeneratedInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager$ViewWithFragmentComponentBuilderEntryPoint;

import r5.b_2;

/**
 * A fragment not listed here has no injector method on this type. The nested FragmentCBuilder is
 * how an instance is obtained.
 */
@f5.k_2
@o5.c_2
public abstract class DorteviaApp_HiltComponents$FragmentC implements HomeMenuFragment_GeneratedInjector, HelpCenterInstructionFragment_GeneratedInjector, HelpCenterQnAFragment_GeneratedInjector, HelpCenterTopicFragment_GeneratedInjector, LoginFragment_GeneratedInjector, FingerprintEnrollFragment_GeneratedInjector, h5.c_2, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager$ViewWithFragmentComponentBuilderEntryPoint, b_2
{
    @f5.k_2.a_2
    interface FragmentCBuilder extends j5.c_2
    {
    }
}
