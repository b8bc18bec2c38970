/*
 * Joins the Listener and Dispatcher contracts for one EventSource type, adding no members.
 */
package app.listeners;

import events.EventSource;

public interface CompositeListener<C extends EventSource> extends Listener<C>, Dispatcher<C> {
}
