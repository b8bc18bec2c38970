/*
 * A contract for querying and watching internet connectivity, with a change listener.
 */
package app.network2

interface NetworkMonitor {
    fun isConnected(): Boolean
    fun shutdown()

    interface Listener {
        fun onConnectivityChanged(isOnline: Boolean)
    }
}
