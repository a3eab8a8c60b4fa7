package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import java.util.UUID

/** The session layer's persisted store: its token store over the SDK's preferences. */
class SessionStore(private val sdkConfig: SdkConfig) {
    fun getTokenStore(): TokenStore = sdkConfig.tokenStore()
    fun getPlatformInfo(): DeviceIds = DeviceIds()
    fun getDeviceInfo(): DeviceIds = DeviceIds()

    // The session's epoch (one per signed-in session) and the user-data work queued for it.
    private var epoch = 0L
    private val queued = LinkedHashSet<String>()
    @Synchronized fun nextEpoch(): Long = ++epoch
    @Synchronized fun enqueueReplace() { queued.add("replace") }
    @Synchronized fun enqueueVerify() { queued.add("verify") }
    @Synchronized fun updateProfileIfPublished() { queued.add("profile") }

    /** The platform and the ids the device is known by: the one kept for the platform, or a new random one. */
    inner class DeviceIds {
        fun getPlatform(): AppPlatform = sdkConfig.platform.currentPlatform()
        fun getDeviceId(): String = sdkConfig.prefs.getDeviceId(getPlatform())
        fun getDefaultDeviceId(): String = UUID.randomUUID().toString().replace("-", "")
    }
}
