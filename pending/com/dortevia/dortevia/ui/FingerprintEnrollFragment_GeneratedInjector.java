/*
 * Declares the single method through which a FingerprintEnrollFragment receives its injected
 * dependencies.
 */
package com.dortevia.dortevia.ui;

import dagger.hilt.e_2;

@e_2
@p5.a_2
@r5.e_2
public interface FingerprintEnrollFragment_GeneratedInjector  {
  void injectFingerprintEnrollFragment(FingerprintEnrollFragment fingerprintEnrollFragment);
}
