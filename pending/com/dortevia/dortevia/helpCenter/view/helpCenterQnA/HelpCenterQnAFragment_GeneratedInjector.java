/*
 * Declares a Hilt entry point installed in the fragment component. Its one method lets that
 * component fill the injected members of a HelpCenterQnAFragment.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterQnA;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HelpCenterQnAFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface HelpCenterQnAFragment_GeneratedInjector {
  void injectHelpCenterQnAFragment(HelpCenterQnAFragment helpCenterQnAFragment);
}
