package com.dortevia.dortevia;

import dagger.hilt.e_2;

/**
 * Generated entry point for injection into the HomeMenuFragment.
 */
@e_2
@generated.InjectorMarker
@codegen.InjectorTarget
public interface HomeMenuFragment_GeneratedInjector {
    void injectHomeMenuFragment(HomeMenuFragment homeMenuFragment);
}
