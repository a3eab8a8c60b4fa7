package app.core

/** The session layer's persisted store: its token store over the SDK's preferences. */
class SessionStore(private val sdkConfig: SdkConfig) {
    fun getTokenStore(): TokenStore = sdkConfig.tokenStore()
}
