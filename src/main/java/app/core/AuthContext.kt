package app.core

/** The auth layer's view of the SDK's configuration. */
class AuthContext(val sdkConfig: SdkConfig)
