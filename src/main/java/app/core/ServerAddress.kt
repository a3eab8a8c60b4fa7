/*
 * Pairs a host with a port and joins them as host:port, so port 443 yields "host:443".
 */
package app.core

class ServerAddress(val host: String, val port: Int) {
    fun toAuthority(): String = "$host:$port"
}
