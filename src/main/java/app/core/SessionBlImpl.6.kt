/*
 * Holds the collaborators and shared state for a session implementation, and builds the header map
 * sent with outgoing requests. Every header except the token is always added, filled from
 * getDeviceInformation, getWsUser and the sync key read through getSessionStore.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.SsoProduct
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionBlImpl(
    private val sessionStore2: ISdkConfig,
    private val accountProvider: INotificationCenter,
    private val scope: CoroutineScope,
    private val settingsStore: ISettingsStore,
    private val sessionRepository: SessionRepository,
    private val authService: AuthService,
    private val cacheStore: IUserFacade,
    private val callbackRegistry: CallbackRegistry,
) : SessionBl {

    /**
     * This must be assigned before its first read, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var belteLixApi: BelteLixApi

    private val stateLock = SessionLock()
    private val accessTokenMutex = Mutex()
    /**
     * Starts as null; a CompletableDeferred lets one coroutine complete a result that others can
     * await.
     */
    private var pendingLogin: CompletableDeferred<SessionOperationResult>? = null

    /**
     * buildMap keeps insertion order, so the token header, when present, comes first.
     */
    private fun buildRequestHeaders(accessToken: String): Map<String, String> = buildMap {
        // The token is trimmed and added only if something remains: "  abc " gives X-WS-Token=abc,
        // while an all-blank value leaves the header out.
        accessToken
            .trim()
            .takeIf(String::isNotEmpty)
            ?.let { put(
        "X-WS-Token",
        it,
        ) }
        put(
            "X-WS-DeviceInformation",
            getDeviceInformation(),
        )
        put(
            "X-WS-User",
            getWsUser(),
        )
        put(
            "X-WS-SyncKey",
            getSessionStore().syncKey().toString(),
        )
    }
}
