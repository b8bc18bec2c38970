/*
 * Reports whether any network on the device currently offers internet access, both on request and
 * through a listener. Constructing it registers a callback for internet-capable networks. Each
 * gain or loss of one of them re-scans all networks and passes the combined result to the
 * listener. Calling shutdown() ends these updates by unregistering that callback.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

internal class ConnectivityNetworkMonitor internal constructor(
    connectivityManager: ConnectivityManager,
    listener: NetworkMonitor.Listener?
) : NetworkMonitor {

    private val connectivityManager: ConnectivityManager
    private val listener: NetworkMonitor.Listener?

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            notifyListener(network, true)
        }

        override fun onLost(network: Network) {
            notifyListener(network, false)
        }
    }

    // The changed network counts with the state reported by the callback; every other network
    // is asked for its current internet capability.
    private fun notifyListener(network: Network, isAvailable: Boolean) {
        var connected = false
        for (activeNetwork in connectivityManager.allNetworks) {

            // Example: when network A is lost while network B still has internet, A counts as
            // false but B makes the result true.
            if (if (activeNetwork == network) {
                    isAvailable
                } else {
                    hasInternet(activeNetwork)
                }
            ) {
                connected = true
                break
            }
        }

        listener!!.onConnectivityChanged(connected)
    }

    override fun isConnected(): Boolean {
        var connected = false
        // Unlike the callback path, this relies only on current capabilities, so it returns false
        // when allNetworks is empty.
        for (network in connectivityManager.allNetworks) {
            if (hasInternet(network)) {
                connected = true
                break
            }
        }
        return connected
    }

    private fun hasInternet(network: Network): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // A network whose capabilities come back null counts as offline.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    init {
        this.connectivityManager = connectivityManager
        this.listener = listener
        // Registration comes after both fields are set, because the callback reads them as soon as
        // it fires.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }
}
