/*
 * Entry-point interface that the activity base casts its component to, so the component can fill
 * in the fields of a MFACreateNewPasswordActivity.
 */
package com.dortevia.dortevia.v2.ui;

import dagger.hilt.InstallIn;
import codegen.OriginatingElement;
import components.GeneratedEntryPoint;

@InstallIn
@OriginatingElement(topLevelClass = MFACreateNewPasswordActivity.class)
@GeneratedEntryPoint
public interface MFACreateNewPasswordActivity_GeneratedInjector {
  void injectMFACreateNewPasswordActivity(MFACreateNewPasswordActivity mfaCreateNewPasswordActivity);
}
