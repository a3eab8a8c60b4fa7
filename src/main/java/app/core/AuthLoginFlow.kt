package app.core

/** The auth flow of a login with a device key. */
internal class AuthLoginFlow(private val host: AuthHost, private val tracker: AuthFlowTracker, private val keys: AuthKeyManager)
