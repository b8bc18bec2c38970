/*
 * Empty subinterface of Listener that declares no methods of its own.
 */
package app.events;

import app.base.Listener;

public interface ExtendedListener extends Listener {
	
}
