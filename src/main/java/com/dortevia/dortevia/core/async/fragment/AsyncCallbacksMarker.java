/*
 * Declares an empty interface with no members, serving only as a type marker.
 */
package com.dortevia.dortevia.core.async.fragment;

public interface AsyncCallbacksMarker {

}
