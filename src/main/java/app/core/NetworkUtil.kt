// The connection now (common.NetworkUtil's name at its callers): on or off, and over Wi-Fi or a mobile network.
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {
    enum class Status { On, Off }
    enum class NetworkType { NET_WIFI, NET_MOBILE, NET_NO, NET_UNKNOWN }

    @JvmStatic
    fun getStatus(): Status = if (getNetworkType() == NetworkType.NET_NO) Status.Off else Status.On

    @JvmStatic
    fun getNetworkType(): NetworkType {
        val manager = ServiceLocator.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NetworkType.NET_NO
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.NET_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.NET_MOBILE
            else -> NetworkType.NET_UNKNOWN
        }
    }
}
