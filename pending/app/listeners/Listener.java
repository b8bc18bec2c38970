/*
 * Empty generic interface bounded to EventSource types, which CompositeListener extends.
 */
package app.listeners;

import events.EventSource;

public interface Listener<C extends EventSource> {}
