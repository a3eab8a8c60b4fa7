/*
 * Applies client data change events to the settings store: emit hands each entity to handleEvent,
 * which switches on its dataType. Push token, push permission and user changes update store state
 * and set isCollectPending, then launch a collection report in the injected scope. Notification
 * and popup messages are handed to the store on its sdkScope with the IO dispatcher, and no report
 * follows. Unlisted types are ignored.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.model.ClientDataChangeEntity
import com.beltelix.app.wedevotebible.model.PushTokenInfo
import com.beltelix.app.wedevotebible.model.WSMessageEntity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Dispatches client data change events to the user layer (SettingsStoreImpl); most events end by launching a user
 * collection report in scope so the collector is not blocked.
 */
internal class ClientDataChangeCollector(
    private val userBl: SettingsStoreImpl,
    private val scope: CoroutineScope,
) : FlowCollector<ClientDataChangeEntity> {
    /**
     * Returns as soon as handleEvent finishes, without waiting for launched work, so the next
     * event can be handled before an earlier report completes.
     */
    override suspend fun emit(value: ClientDataChangeEntity) {
        handleEvent(value)
    }

    private suspend fun handleEvent(entity: ClientDataChangeEntity) {
        when (entity.dataType) {
            ClientDataType.PushTokenGot -> {
                // A missing payload drops the event before anything is logged or stored.
                val data = entity.data ?: return
                userBl.logStatic("receive event PushTokenGot, data:" + LogSanitizer.maskId(data))
                // A payload that does not decode as PushTokenInfo throws here and escapes emit,
                // and the stored token stays unchanged.
                val info = JsonConfig.json.decodeFromString(PushTokenInfo.serializer(), data)
                userBl.pushTokenInfo = info
                // The flag is set before the launch, so it is already true when the report
                // coroutine starts.
                userBl.isCollectPending = true
                scope.launch { userBl.reportUserCollectionStatic() }
            }

            ClientDataType.PushAllowChanged -> {
                // Requires context to be a Boolean for this event type; true maps to 1 and false
                // to 0.
                val isAllow = if (entity.context as Boolean) 1 else 0
                userBl.logStatic("receive event PushAllowChanged, isAllow:$isAllow")
                // The stored token info is updated in place when present
                val info = userBl.pushTokenInfo?.apply { isAllowPush = isAllow }
                    ?: PushTokenInfo(pushToken = "", isAllowPush = isAllow)
                userBl.pushTokenInfo = info
                userBl.isCollectPending = true
                scope.launch { userBl.reportUserCollectionStatic() }
            }

            ClientDataType.WebSocketConnected -> {
                userBl.logStatic("receive event WebSocketConnected")
                // Runs inline before the report is launched; this path, like the launch, language
                // and status events, leaves isCollectPending unchanged.
                userBl.asyncUploadSystemNotificationChangesIfNeed()
                scope.launch { userBl.reportUserCollectionStatic() }
            }

            ClientDataType.AppLaunched -> {
                userBl.logStatic("receive event AppLaunched")
                scope.launch { userBl.reportUserCollectionStatic() }
            }

            ClientDataType.UserChanged -> {
                userBl.logStatic("receive event UserChanged, isLogin:${userBl.sessionBl.isLogin()}, userId:${userBl.sessionBl.getUserId()}")
                // Notifications are cleared only in simple SDK mode; a failure there is logged and
                // the report below still runs.
                if (userBl.sdkConfig.isSimpleSdkMode) {
                    try {
                        userBl.clearNotificationsStatic()
                    } catch (cancellationException: CancellationException) {
                        // Cancellation is rethrown so the calling coroutine still stops, instead
                        // of the cancel being logged as an ordinary failure.
                        throw cancellationException
                    } catch (expected: Throwable) {
                        userBl.logStatic("prewarm message repository failed: $expected")
                    }
                }
                userBl.isCollectPending = true
                scope.launch { userBl.reportUserCollectionStatic() }
            }

            ClientDataType.LanguageChanged -> {
                userBl.logStatic("receive event LanguageChanged, language:" + LanguageUtils.getCurrentLanguage())
                scope.launch { userBl.reportUserCollectionStatic() }
            }

            ClientDataType.CftStatusChanged -> {
                userBl.logStatic("receive event CftStatusChanged")
                scope.launch { userBl.reportUserCollectionStatic() }
            }

            ClientDataType.GotSystemNotificationMessage -> {
                // A context of any other type drops the event silently.
                val ws = entity.context as? WSMessageEntity ?: return
                // Uses the store's sdkScope on the IO dispatcher rather than the collector's
                // scope, and triggers no report.
                userBl.sdkScope.launch(Dispatchers.IO) {
                    userBl.saveSystemNotification(ws)
                }
            }

            ClientDataType.GotDialogPopupMessage -> {
                val ws = entity.context as? WSMessageEntity ?: return
                userBl.sdkScope.launch(Dispatchers.IO) {
                    userBl.handlePlanTransferPopup(ws)
                }
            }

            else -> Unit
        }
    }
}
