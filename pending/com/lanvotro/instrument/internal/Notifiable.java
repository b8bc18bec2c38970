package com.lanvotro.instrument.internal;

interface Notifiable {
    void setListener(EventListener2<Object> listener);

    /**
     * Does nothing while Guard reports disabled or the listener is null; anything the listener
     * throws is swallowed.
     */
    default void notifyEvent(Object event, EventListener2<Object> listener) {
        try {
            if (!Guard.isDisabled() && listener != null) {
                listener.onEvent(event);
            }
        } catch (Throwable ignore) {
        }
    }
}
