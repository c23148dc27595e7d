/*
 * Keeps one NetworkMonitor per process. networkMonitor() creates it on the first request, and its
 * constructor registers it for default-network callbacks. Its listeners hear onNetworkChanged when
 * a network becomes available and onNetworkLost when one is lost. isEnabled reads the notification
 * setting through GlobalContext's application context.
 */
package com.pritario.xiaoqi.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.core.app.NotificationManagerCompat

/**
 * Watches the network and tells its listeners when it is lost or changes; tells whether the app's
 * notifications are on.
 */
object ChannelInit {
    interface NetworkListener {
        fun onNetworkLost()
        fun onNetworkChanged()
    }

    class NetworkMonitor(context: Context) : ConnectivityManager.NetworkCallback() {
        /**
         * An insertion-ordered set, so a listener added twice is called once, and listeners are
         * called in the order they were added; addListener drops a null.
         */
        private val listeners = LinkedHashSet<NetworkListener>()

        init {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(this)
        }

        @Synchronized
        fun addListener(listener: NetworkListener?) {
            listener?.let { listeners.add(it) }
        }

        @Synchronized
        fun removeListener(listener: NetworkListener?) {
            listeners.remove(listener)
        }

        /**
         * Copies the set under the lock, so callbacks loop over a snapshot while listeners are
         * added or removed, even by themselves.
         */
        @Synchronized
        private fun each(): List<NetworkListener> = listeners.toList()

        override fun onAvailable(network: Network) = each().forEach { it.onNetworkChanged() }

        override fun onLost(network: Network) = each().forEach { it.onNetworkLost() }
    }

    private var monitor: NetworkMonitor? = null

    @JvmStatic
    fun getInstance() = this

    /** Whether the user lets the app show notifications. */
    fun isEnabled(): Boolean = NotificationManagerCompat.from(GlobalContext.getAppContext()).areNotificationsEnabled()

    /**
     * Takes the application context so the process-long monitor holds no Activity; later calls
     * ignore their context and return the first monitor.
     */
    @Synchronized
    fun networkMonitor(context: Context): NetworkMonitor =
        monitor ?: NetworkMonitor(context.applicationContext).also { monitor = it }
}
