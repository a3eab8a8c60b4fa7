package com.beltelix.app.wedevotebible.constants

/**
 * webSocketServer and wdpayServer are var so they can be reassigned after creation, while the
 * other endpoints are fixed.
 */
data class KmmServer(
    val apiServer: String,
    val authServer: String,
    val imgServer: String,
    val articleServer: String,
    val messageServer: String,
    val episodeServer: String,
    val searchServer: String,
    var webSocketServer: String,
    var wdpayServer: String
)
{
    companion object {
        /**
         * System property naming a local stand-in for the app's servers, e.g. http://127.0.0.1:PORT
         * (stubs/server AppServer); a run or test sets it so that no address named in the code is called.
         */
        const val LOCAL_SERVER_PROPERTY = "wdbible.server"

        /** The base URL of the local stand-in, or null when none is set. */
        @JvmStatic
        fun localBaseUrl(): String? =
            System.getProperty(LOCAL_SERVER_PROPERTY)?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }

        /** Every server role at one base URL; the web socket server takes the ws scheme. */
        @JvmStatic
        fun at(baseUrl: String): KmmServer {
            val base = baseUrl.trim().trimEnd('/')
            return KmmServer(base, base, base, base, base, base, base, base.replaceFirst("http", "ws"), base)
        }

        /** Where the servers are read: [default] unless the local stand-in is set. */
        @JvmStatic
        fun resolve(default: KmmServer): KmmServer = localBaseUrl()?.let { at(it) } ?: default

        /** The weighted server-config URL list: [default] unless the local stand-in is set. */
        @JvmStatic
        fun resolveCftParamConfig(default: String): String =
            localBaseUrl()?.let { """[{"weight":100,"url":"$it/bdw-v3.json"}]""" } ?: default

        /** A URL the code names, moved to the local stand-in (same path and query) when it is set. */
        @JvmStatic
        fun resolveUrl(url: String): String {
            val base = localBaseUrl() ?: return url
            val u = java.net.URI(url)
            return base + (u.rawPath ?: "") + (u.rawQuery?.let { "?$it" } ?: "")
        }
    }
}
