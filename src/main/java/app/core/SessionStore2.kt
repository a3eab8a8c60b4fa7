package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.NativeSsoReadResult
import com.beltelix.app.wedevotebible.model.SsoProduct

/** The persisted session as the session layer reads and writes it: tokens, login flags and the CFT settings. */
class SessionStore2(private val sdkConfig: SdkConfig) {
    private val store: PreferenceStore2 get() = sdkConfig.settings

    fun tokens(): TokenStore = sdkConfig.tokenStore()
    fun currentState(): TokenStateSnapshot = TokenStateSnapshot(
        tokens().userId(), isLogin(), accessToken(), refreshToken(), tokens().accessTokenExpiredIn(),
        tokens().refreshTokenExpiredIn(), tokens().tokenCreateTime(), tokens().savedLoginCipherInfo(), 0L,
    )
    fun isLogin(): Boolean = tokens().userId().let { it.isNotEmpty() && it != "Anonymous" }
    fun accessToken(): String = tokens().accessToken()
    fun refreshToken(): String = tokens().refreshToken()
    fun saveTokens(accessToken: String, refreshToken: String) {
        tokens().setAccessToken(accessToken)
        tokens().setRefreshToken(refreshToken)
    }
    fun saveUserId(userId: String) = tokens().setUserId(userId)
    fun isBiometricVerified(): Boolean = store.getBoolean("session.biometric.verified", false)
    fun setBiometricVerified(value: Boolean) = store.putBoolean("session.biometric.verified", value)
    fun loginTimestamp(): Long = store.getLong("session.login.time", 0L)
    fun setLoginTimestamp(value: Long) = store.putLong("session.login.time", value)
    fun lastSsoProvider(): String = store.getString("session.sso.provider", "")
    fun setLastSsoProvider(value: String) = store.putString("session.sso.provider", value)
    fun assistTokenExpired(): Boolean = store.getBoolean("session.assist.expired", false)
    fun setAssistTokenExpired(value: Boolean) = store.putBoolean("session.assist.expired", value)
    val isSdkReady: Boolean get() = sdkConfig.checkReady()
    val appInfo: PlatformDeps.AppInfo get() = sdkConfig.appInfo
    val platformInfo: PlatformDeps.PlatformInfo get() = sdkConfig.platformInfo
    val deviceId: String get() = platformInfo.deviceId
    val nativeSso = NativeSso()
    fun preferences(): Preferences = Preferences()
    fun deviceInfoGenerator(): DeviceInfoGenerator = DeviceInfoGenerator()
    val session = Session()
    val settings = Settings()

    /** The sign-in entries other apps of the family shared on this device (through the app's native side). */
    inner class NativeSso {
        fun read(product: SsoProduct): NativeSsoReadResult = sdkConfig.businessPatch.readSso(product)
    }

    /** The device information the session sends: platform, model, system version, app version and the device's seed, dash-joined. */
    inner class DeviceInfoGenerator {
        fun generate(seed: String): String = listOf(platformInfo.platform.toString(), android.os.Build.MODEL.replace('-', '_'),
            android.os.Build.VERSION.RELEASE.orEmpty(), platformInfo.appVersion, seed).joinToString("-")
    }

    inner class Preferences {
        fun token(): String = accessToken()
        fun deviceInformation(): String = sdkConfig.prefs.getDi()
        fun setDeviceInformation(value: String) = sdkConfig.prefs.setDiValue(value)
    }

    /** The stored session's fields under the names the older session code reads. */
    inner class Session {
        val userId: String get() = tokens().userId()
        val sessionId: String get() = tokens().userId()
        val accessToken: String get() = tokens().accessToken()
        val refreshToken: String get() = tokens().refreshToken()
        var storedToken: String
            get() = tokens().accessToken()
            set(value) = tokens().setAccessToken(value)
        var tokenCreateTime: Long
            get() = tokens().tokenCreateTime()
            set(value) = tokens().setTokenCreateTime(value)
        val deviceToken: String get() = store.getString("session.device.token", "")
        var rememberEnabled: Boolean
            get() = store.getBoolean("session.remember", true)
            set(value) = store.putBoolean("session.remember", value)
        /** The sign-in token the app's earlier version kept for [platform], if it is not migrated yet. */
        fun tokenFor(platform: AppPlatform): String? =
            if (store.getBoolean("session.legacy.synced.$platform", false)) null else store.getStringOrNull("token")
        fun markSynced(platform: AppPlatform) = store.putBoolean("session.legacy.synced.$platform", true)
    }

    /** The server config (CFT) the session layer loaded: its URL, parameter and verifier. */
    inner class Settings {
        var cftUrl: String?
            get() = store.getStringOrNull("cft.url")
            set(value) = if (value == null) store.remove("cft.url") else store.putString("cft.url", value)
        var cftParam: String
            get() = store.getString("cft.param", "")
            set(value) = store.putString("cft.param", value)
        var opaqueVerifier: String
            get() = store.getString("cft.verifier", "")
            set(value) = store.putString("cft.verifier", value)
    }
}
