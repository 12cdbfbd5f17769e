package com.zalnetra.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.zalnetra.callkernel.NetworkKind

/**
 * Tracks the coarse [NetworkKind] of the device's default network.
 *
 * Stays [NetworkKind.UNKNOWN] until [start] has run, and keeps that value when
 * [ConnectivityManager] is unobtainable. The state is `@Volatile` because
 * callbacks arrive on framework threads.
 */
class AndroidNetworkMonitor(context: Context) {
    private val connectivity =
        context.applicationContext.getSystemService(ConnectivityManager::class.java)

    @Volatile
    private var kind: NetworkKind = NetworkKind.UNKNOWN

    /** Called whenever the default network's kind changes. */
    @Volatile
    private var listener: ((NetworkKind) -> Unit)? = null

    @Volatile
    private var started = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            update(kindOf(caps))
        }

        override fun onLost(network: Network) {
            // The default network is gone; leaning on a stale capabilities update
            // (which never fires for a disappearing network) would leave kind pinned
            // to the last transport. Say so instead.
            update(NetworkKind.NONE)
        }
    }

    fun current(): NetworkKind = kind

    /**
     * Registers for default-network changes and seeds the kind from the active
     * network. A second call while started does nothing.
     */
    fun start() {
        val cm = connectivity ?: return
        // started becomes true only if registration and the initial read both succeed.
        if (started) return
        started = runCatching {
            cm.registerDefaultNetworkCallback(callback)
            update(kindOf(cm.getNetworkCapabilities(cm.activeNetwork)))
            true
        }
            .onFailure { Log.w(TAG, "network callback registration failed", it) }
            .getOrDefault(false)
    }

    /** Unregisters the network callback. */
    fun stop() {
        val cm = connectivity ?: return
        if (!started) return
        // Cleared before unregistering, so start() can register again even if the unregister
        // throws.
        started = false
        runCatching { cm.unregisterNetworkCallback(callback) }
            .onFailure { Log.w(TAG, "network callback unregister failed", it) }
    }

    fun setListener(listener: ((NetworkKind) -> Unit)?) {
        this.listener = listener
    }

    private fun update(next: NetworkKind) {
        // Repeated capability updates with the same kind never reach the listener, which runs on
        // the callback's thread.
        if (next == kind) return
        kind = next
        Log.i(TAG, "default network is now $next")
        listener?.invoke(next)
    }

    private companion object {
        const val TAG = "ZalnetraNetwork"

        /**
         * No capabilities (no active network) means NONE; Wi-Fi wins over cellular when a network
         * reports both transports.
         */
        fun kindOf(caps: NetworkCapabilities?): NetworkKind = when {
            caps == null -> NetworkKind.NONE
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkKind.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkKind.CELLULAR
            else -> NetworkKind.OTHER
        }
    }
}
