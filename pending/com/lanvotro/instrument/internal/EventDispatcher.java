/*
 * Keeps two listener sets and passes events to them: dispatchViewEvent gives each view listener
 * the view, and dispatchEvent calls each general listener with null. Copy-on-write sets let
 * listeners be added or cleared while a dispatch iterates its snapshot. Adding the same listener
 * twice keeps one entry.
 */
package com.lanvotro.instrument.internal;

import android.view.View;

import com.lanvotro.instrument.EventListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

//Handle custom listeners to intercept events
public final class EventDispatcher {

    //Passes the view to every view listener
    final void dispatchViewEvent( final View view ) {
        // A throw from one listener ends this dispatch without propagating, so later listeners in
        // the set are not called.
        try {
            for ( final EventListener<View> eventListener : viewListeners ) {
                eventListener.onEvent( view );
            }
        } catch ( final Exception ignored ) {
        }
    }

    //Notifies every event listener without a value
    final void dispatchEvent() {
        try {
            for ( final EventListener<?> eventListener : eventListeners ) {
                eventListener.onEvent( null );
            }
        } catch ( final Exception ignored ) {
        }
    }

    private final Set<EventListener<View>> viewListeners = new CopyOnWriteArraySet<>();
    private final Set<EventListener<?>> eventListeners = new CopyOnWriteArraySet<>();

    public final void clearListeners() {
        viewListeners.clear();
        eventListeners.clear();
    }

    public final void addEventListener( final EventListener<?> listener ) {
        eventListeners.add( listener );
    }

    public final void addViewListener( final EventListener<View> listener ) {
        viewListeners.add( listener );
    }

}
