/*
 * Interface whose one method takes a MyAccountActivity to inject into.
 */
package com.dortevia.dortevia;

import dagger.hilt.e_2;

@e_2
@origin.OriginMarker
@entry.EntryPointMarker
public interface MyAccountActivity_GeneratedInjector {
    void injectMyAccountActivity(MyAccountActivity unused);
}
