package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform

/** What the session layer asks of the platform: its device id, the login the app kept, the app id, the logger. */
class PlatformDeps(private val sdkConfig: SdkConfig) {
    private val platform: AppPlatform get() = sdkConfig.platform.currentPlatform()

    fun platformInfo() = PlatformInfo(platform, sdkConfig.prefs.getDeviceId(platform), sdkConfig.platform.appVersion())
    fun appInfo() = AppInfo(sdkConfig.env.appId)
    fun logger(): SdkLogger = sdkConfig.logger()
    fun settings() = Settings()
    fun httpClient() = HttpClient()

    class PlatformInfo(val platform: AppPlatform, val deviceId: String, val appVersion: String)
    class AppInfo(val appId: String)
    class UserSettings(val userId: String)

    /** The login the app's earlier version kept in its preferences. */
    inner class Settings {
        fun loginName(platform: AppPlatform): String? = sdkConfig.prefs.getLastUserId(platform)
        fun mobileNumber(platform: AppPlatform): String? = sdkConfig.prefs.getDefaultCountry(platform)
        val isEmailLogin: Boolean? get() = sdkConfig.prefs.getLoginEmailFlag()
        fun setLastUserId(userId: String) = sdkConfig.prefs.setLastLoginUserId(userId)
    }

    inner class HttpClient {
        fun deviceId(): String = sdkConfig.prefs.getDeviceId(platform)
        /** The credential bundle the server takes as cipherInfo (the JSON itself, no transport cipher here). */
        fun send(payload: String): String = payload
    }
}
