/*
 * Entry point the activity base casts its component to when it injects the fields of a
 * MFAForgotPasswordActivity.
 */
package com.dortevia.dortevia.v2.ui;

import dagger.hilt.InstallIn;
import codegen.OriginatingElement;
import components.GeneratedEntryPoint;

@InstallIn
@OriginatingElement(topLevelClass = MFAForgotPasswordActivity.class)
@GeneratedEntryPoint
public interface MFAForgotPasswordActivity_GeneratedInjector {
  void injectMFAForgotPasswordActivity(MFAForgotPasswordActivity mfaForgotPasswordActivity);
}
