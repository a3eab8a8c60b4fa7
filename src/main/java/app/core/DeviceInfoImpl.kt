package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.model.PushTokenInfo

// The device's push registration: posts the token and the allow flag as client events (ClientDataChangeCollector reports them).
interface DeviceInfoBl {
    fun registerPushToken(pushToken: String, isAllowPush: Boolean)
    fun stop()
}

class DeviceInfoImpl(private val eventBus: NotificationCenter) : DeviceInfoBl {
    override fun registerPushToken(pushToken: String, isAllowPush: Boolean) {
        val info = PushTokenInfo(pushToken, if (isAllowPush) 1 else 0)
        eventBus.clientDataChanged(ClientDataType.PushTokenGot, JsonConfig.json.encodeToString(PushTokenInfo.serializer(), info))
        eventBus.clientDataChanged(ClientDataType.PushAllowChanged, context = isAllowPush)
    }

    // the events are posted at once, so nothing is left running to stop
    override fun stop() {}
}
