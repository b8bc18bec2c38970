/*
 * Interface with no methods, so implementing it requires nothing.
 */
package com.dortevia.dortevia;

public interface ActivityCallbacks {
}
