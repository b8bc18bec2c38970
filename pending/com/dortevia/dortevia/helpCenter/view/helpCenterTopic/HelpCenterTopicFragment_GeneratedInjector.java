/*
 * Declares a Hilt entry point installed in the fragment component. Its single method lets that
 * component fill the injected members of a HelpCenterTopicFragment.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterTopic;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HelpCenterTopicFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface HelpCenterTopicFragment_GeneratedInjector {
  void injectHelpCenterTopicFragment(HelpCenterTopicFragment helpCenterTopicFragment);
}
