package app.core

/** Follows the auth operations of this device and tells [onStateChanged] of each change. */
class AuthFlowTracker(private val deviceId: () -> String, private val onStateChanged: (AuthOperationState) -> Unit)
