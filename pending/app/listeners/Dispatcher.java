/*
 * Re-declares EventDispatcher in this package for EventSource types, adding no members.
 */
package app.listeners;

import events.EventDispatcher;
import events.EventSource;

public interface Dispatcher<C extends EventSource> extends EventDispatcher<C> {}
