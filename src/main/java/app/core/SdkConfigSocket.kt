package app.core

import com.beltelix.app.wedevotebible.model.ChangeHintDataType
import com.beltelix.app.wedevotebible.model.ChangeHintDataTypeEntity
import com.beltelix.app.wedevotebible.model.MessageTypeEntity
import com.beltelix.app.wedevotebible.model.WSMessageType

// What WebSocketAgent reads of the SDK config, the session and the platform's socket client.

/** Makes the platform's socket client (SDKBusinessPatch.createWebSocketClient). */
class WebSocketClientFactory internal constructor(private val platform: BusinessSdk) {
    fun create(url: String): SocketClient = platform.createWebSocketClient(url)
}

val SdkConfig.webSocketClientFactory: WebSocketClientFactory get() = WebSocketClientFactory(businessPatch)
val SdkConfig.webSocketUrl: String get() = webSocketServer
val SdkConfig.logHandler: ((String, String) -> Unit)? get() = onEventHandler
val SdkConfig.hashProvider: HashUtil get() = HashUtil

fun SessionBl.isLogin(): Boolean = isLoggedIn()
fun SessionBl.getUserId(): String = currentUserId()
fun SessionBl.getDeviceId(): String = (this as? SessionBlImpl)?.sessionStore2?.deviceId.orEmpty()
/** Who the socket's messages come from: the user, or the device's token when signed out. */
fun SessionBl.getMessageUserId(): String = getWsUser()

fun SocketClient.onLog(listener: (String) -> Unit) = setStatusListener(listener)
fun SocketClient.onMessage(listener: (String) -> Unit) = setMessageListener(listener)
fun SocketClient.onFailure(listener: (Throwable) -> Unit) = setFailureListener(listener)
fun SocketClient.onStateChanged(listener: (SdkWebSocketState) -> Unit) = setCloseListener { state ->
    listener(
        when (state) {
            ConnectionState.Connected -> SdkWebSocketState.Connected
            ConnectionState.Connecting, ConnectionState.Reconnecting -> SdkWebSocketState.Connecting
            else -> SdkWebSocketState.Closed
        }
    )
}

val ConnectionState.label: String get() = name
val MessageTypeEntity.typeEnum: WSMessageType get() = getTypeEnum()
val ChangeHintDataTypeEntity.typeEnum: ChangeHintDataType get() = getTypeEnum()

fun String.encodeBase64(): String = java.util.Base64.getEncoder().encodeToString(toByteArray(Charsets.UTF_8))
