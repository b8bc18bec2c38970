/*
 * Hilt entry point installed in the activity component; its single method lets that component
 * inject dependencies into a ViewPrintIDActivity instance.
 */
package com.dortevia.dortevia.viewprintid;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = ViewPrintIDActivity.class)
public interface ViewPrintIDActivity_GeneratedInjector {
  void injectViewPrintIDActivity(ViewPrintIDActivity viewPrintIDActivity);
}
