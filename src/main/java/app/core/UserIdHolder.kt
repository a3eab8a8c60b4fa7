package app.core

/** The SDK configuration whose user id the session holds. */
class UserIdHolder(val sdkConfig: SdkConfig)
