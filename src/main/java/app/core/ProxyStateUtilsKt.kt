/*
 * Helpers that choose an apply action from target and applied values and format an endpoint.
 */
package app.core

/**
 * Equal values, including both null, give NONE; otherwise a null target gives CLEAR.
 */
public fun compareState(target: String?, applied: String?): ApplyState = if (target == applied) ApplyState.NONE else if (target == null) ApplyState.CLEAR else ApplyState.SET

public fun formatHostPort(cftStarted: Boolean, clientConnected: Boolean, host: String?, port: Int?): String? {
    // Yields "host:port" only when both flags hold, host is non-empty and port is positive; port 0
    // gives null.
    return if (cftStarted && clientConnected && !host.isNullOrEmpty() && port != null && port > 0) "$host:$port" else null
}
