/*
 * Entry point installed in the activity component; HelpCenterActivityBase.inject() casts the
 * component to it and calls its single method.
 */
package com.dortevia.dortevia.helpCenter;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

import codegen.OriginatingElement;

import internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = HelpCenterActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HelpCenterActivity_GeneratedInjector {
    void injectHelpCenterActivity(HelpCenterActivity helpCenterActivity);
}
