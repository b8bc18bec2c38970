/*
 * Gathers the injector interfaces of each listed activity into one abstract activity-level Dagger
 * Hilt component type. It also carries the Hilt entry points for the default view model factories,
 * the view model creator, and the builders of fragment and view components. An instance is
 * obtained through the nested ActivityCBuilder, which the matching builder module in this package
 * exposes under the type it extends.
 */
package com.dortevia.dortevia.core;

import com.dortevia.dortevia.BaseActivity_GeneratedInjector;
import com.dortevia.dortevia.DeleteAccountActivity_GeneratedInjector;
import com.dortevia.dortevia.VelriTecVerifyActivity_GeneratedInjector;
import com.dortevia.dortevia.MainActivity_GeneratedInjector;
import com.dortevia.dortevia.MyAccountActivity_GeneratedInjector;
import com.dortevia.dortevia.helpCenter.HelpCenterActivity_GeneratedInjector;
import com.dortevia.dortevia.v2.ui.MFACreateNewPasswordActivity_GeneratedInjector;
import com.dortevia.dortevia.v2.ui.MFAForgotPasswordActivity_GeneratedInjector;
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity_GeneratedInjector;
import com.obvitro.android.sdk.mfacomponent.ui.MFAComponentActivity_GeneratedInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager$ViewComponentBuilderEntryPoint;

import o5.b_2;

/**
 * Abstract and bodyless, so every method it offers comes from the interfaces it implements. An
 * activity absent from this list has no injector method on this type.
 */
@f5.k_2
@b_2
public abstract class DorteviaApp_HiltComponents$ActivityC implements BaseActivity_GeneratedInjector, DeleteAccountActivity_GeneratedInjector, VelriTecVerifyActivity_GeneratedInjector, MainActivity_GeneratedInjector, MyAccountActivity_GeneratedInjector, HelpCenterActivity_GeneratedInjector, MFACreateNewPasswordActivity_GeneratedInjector, MFAForgotPasswordActivity_GeneratedInjector, ViewPrintIDActivity_GeneratedInjector, MFAComponentActivity_GeneratedInjector, h5.a_2, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager$ViewComponentBuilderEntryPoint, r5.b_2
{
    @f5.k_2.a_2
    interface ActivityCBuilder extends j5.a_2
    {
    }
}
