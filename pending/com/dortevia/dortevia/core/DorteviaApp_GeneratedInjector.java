package com.dortevia.dortevia.core;

/**
 * Hilt uses this interface to inject members into DorteviaApp.
 */
@dagger.hilt.e_2
@entrypoint.GeneratedMarker
@codegen.OriginMarker
public interface DorteviaApp_GeneratedInjector {
  void injectDorteviaApp(DorteviaApp arg0);
}
