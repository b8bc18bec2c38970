/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package com.dortevia.dortevia.ui;

public interface UiCallback {
}
