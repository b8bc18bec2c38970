/*
 * Empty subinterface of Callback that adds no methods of its own.
 */
package app.events;

import app.base.Callback;

public interface ExtendedCallback extends Callback {
	
}
