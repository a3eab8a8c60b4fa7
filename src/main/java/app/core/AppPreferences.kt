package app.core

/** The session's preferences: which identity's settings were saved last. */
class AppPreferences(private val sdkConfig: SdkConfig) {
    fun backup(userKey: String) = sdkConfig.settings.putString("session.backup.user", userKey)
}
