/*
 * Empty generic interface whose type argument must extend EventSource and which declares no
 * methods.
 */
package app.listeners;

import events.EventSource;

public interface Observer2<C extends EventSource> {
}
