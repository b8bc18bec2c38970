/*
 * Entry point installed in the fragment component;
 * HelpCenterInstructionFragmentBase.injectFragment casts its generatedComponent() result to it and
 * calls its one method.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterInstruction;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import codegen.OriginatingElement;

import internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = HelpCenterInstructionFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface HelpCenterInstructionFragment_GeneratedInjector {
    void injectHelpCenterInstructionFragment(HelpCenterInstructionFragment helpCenterInstructionFragment);
}
