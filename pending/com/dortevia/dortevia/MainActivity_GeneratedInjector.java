/*
 * Interface with one method that receives a MainActivity instance for injection.
 */
package com.dortevia.dortevia;

import codegen.OriginatingElement;
import dagger.hilt.e_2;
import entrypoint.ComponentEntry;

@e_2
@OriginatingElement
@ComponentEntry
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
