package app.core

/** The auth flow that enables or disables a device key. */
internal class AuthKeyFlow(private val host: AuthHost, private val keys: AuthKeyManager)
