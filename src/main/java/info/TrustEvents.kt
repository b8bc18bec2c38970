/*
 * Sends trust events to every registered listener, calling each one in turn on the thread that
 * reports the event.
 */
package info

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Trust (certificate pinning) events of the app's connections: listeners get each event's category
 * and message.
 */
object TrustEvents {
    fun interface Listener {
        fun onEvent(category: String, message: String)
    }

    /**
     * A copy-on-write list lets report walk a snapshot while listeners are added or removed,
     * without concurrent-modification errors.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun report(category: String, message: String) {
        listeners.forEach { it.onEvent(category, message) }
    }
}
