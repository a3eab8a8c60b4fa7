package app.core

import com.beltelix.app.wedevotebible.constants.CftReloadStatus
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.CftParam
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.WeightedUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString

class SessionBlImpl internal constructor(
    private val sessionStore: SsoEntryMaintainer,
    private val authHost: SsoHost,
    private val sessionStore2: SdkConfig,
    private val settingsStore: EventBus2,
    private val accountProvider: NotificationCenter,
    private val cftFetcher: CftFetcher,
    private val preferences: DBCache,
    private val scope: CoroutineScope,
    private val listeners: Set<SessionListener>,
    private val accountRepository: StartupGate,
) : SessionBl {

    private lateinit var belteLixApi: BelteLixApi

    private val tokenMutex = Mutex()

    override suspend fun registerAccount(
        accountType: AccountType,
        verificationTicket: String,
        password: String,
        userBasicEntity: UserBasicEntity,
    ): SessionOperationResult {
        if (verificationTicket.isEmpty()) {
            return SessionOperationResult(997)
        }

        val loginValue = getLoginValue(accountType, userBasicEntity)
        val encodedPassword = encodePassword(password = password)
        val accessToken = getApiAccessToken()
        if (accessToken.isEmpty()) {
            return SessionOperationResult(997)
        }

        return runCatching {
            belteLixApi.registerAccount(
                accountType,
                loginValue,
                verificationTicket,
                encodedPassword,
                userBasicEntity,
                buildAuthHeaders(accessToken),
                buildRequestContext(),
            )
        }.fold(
            onSuccess = { response -> toSessionResult(response) },
            onFailure = { throwable -> throwable.toErrorResult() },
        )
    }

    private suspend fun getApiAccessToken(): String {
        // Set when the cached token is still usable but should be renewed in the background
        var snapshotToRenew: SessionSnapshot? = null
        // Reads the snapshot and validates its token under tokenMutex, so no concurrent recovery
        // can swap the session halfway through this check.
        val cachedToken = tokenMutex.withLock {
            val snapshot = currentSessionSnapshot()
            val nowSeconds = currentTimeMillis() / 1000
            val token = snapshot.accessToken.trim()
            if (token.isNotEmpty() && !snapshot.isExpired(nowSeconds) && !isTokenPresentAndInvalid(token)) {
                if (snapshot.isNearExpiry(nowSeconds)) {
                    snapshotToRenew = snapshot
                }
                token
            } else {
                ""
            }
        }

        // A usable cached token is returned at once; any renewal runs in the background and this
        // call never waits for it.
        if (cachedToken.isNotEmpty()) {
            snapshotToRenew?.let { snapshot ->
                if (!snapshot.isLogin) {
                    launchAnonymousTokenRecovery(snapshot)
                    // Anonymous sessions only ever renew through the anonymous path, never through
                    // a refresh token.
                    return cachedToken
                }
                if (isSessionValid(snapshot)) {
                    launchRefreshTokenRecovery(snapshot)
                }
            }
            return cachedToken
        }

        // Takes the lock again to choose a recovery action, but runs that action outside it, so a
        // slow network call does not hold the token lock.
        val action = tokenMutex.withLock {
            getSessionState()
        }

        return when (action) {
            is SessionAuthState.UseToken -> action.token
            is SessionAuthState.RequestAnonymous -> recoverWithAnonymousToken(action)
            is SessionAuthState.MigrateLegacy -> recoverWithLegacyMigration(action)
            is SessionAuthState.Refresh -> recoverWithRefresh(action)
            is SessionAuthState.SilentLogin -> recoverWithSilentLogin(action)
        }
    }

    private suspend fun recoverAfterLegacyMigrationFailure(
        snapshot: SessionSnapshot,
        result: SessionOperationResult,
    ): String {
        // Without a server response, such as a network failure, the persisted session is kept and
        // an empty token is returned.
        if (!result.hasServerResponse) {
            return ""
        }

        val clearSession = shouldClearPersistedSession(result.code)

        // Locked by hand instead of with withLock so the silent login below runs after the unlock;
        // it may take the lock itself.
        tokenMutex.lock()
        try {
            // Another caller may already have renewed the token while this one waited for the
            // lock; if so, that token is reused.
            getValidAccessToken(snapshot).takeIf { it.isNotEmpty() }?.let { return it }
            // If the session changed since this snapshot was taken, the newer session's token wins
            // and nothing here is cleared.
            if (!isSnapshotCurrent(snapshot)) {
                return getCurrentAccessToken()
            }
            if (clearSession) {
                clearSession()
            }
            // Only a logged-in session can fall back to a silent login; an anonymous one ends with
            // an empty token.
            if (!snapshot.isLogin) {
                return ""
            }
        } finally {
            tokenMutex.unlock()
        }

        // Retries with stored credentials only and no legacy token, and clears the session on
        // failure only if the server code called for it.
        return recoverWithSilentLogin(
            action = SessionAuthState.SilentLogin(
                snapshot = snapshot,
                legacyToken = "",
                credentialsOnly = true,
                clearSessionOnFailure = clearSession,
            ),
        )
    }

    override suspend fun reloadCftConfig(): CftReloadStatus {
        // A stored URL is reused; a weighted random pick happens only when none is stored, and it
        // is then saved so later reloads use the same URL.
        val url = sessionStore2.settings.cftUrl ?: pickWeightedUrl() ?: return CftReloadStatus.Failed
        CftLogger.log(isAuthenticated(), "The random url is $url")
        sessionStore2.settings.cftUrl = url
        return try {
            val responseStr = cftFetcher.fetch(url)
            val config = JsonFactory.json.decodeFromString<CftParam>(responseStr)
            CftLogger.log(
                isAuthenticated(),
                "The CFT config is ${LogFormatter.format(config.param)} , opaque verifier is ${LogFormatter.format(config.opaqueVerifier)}",
            )
            // Both the param and the verifier must match for Unchanged; a change in either one
            // stores both and reports Updated.
            val paramUnchanged = sessionStore2.settings.cftParam == config.param
            val verifierUnchanged = sessionStore2.settings.opaqueVerifier == config.opaqueVerifier
            if (paramUnchanged && verifierUnchanged) {
                CftReloadStatus.Unchanged
            } else {
                sessionStore2.settings.cftParam = config.param
                sessionStore2.settings.opaqueVerifier = config.opaqueVerifier
                CftReloadStatus.Updated
            }
        } catch (throwable: Throwable) {
            CftLogger.log(isAuthenticated(), "Failed to reload CFT config (url is $url)", true, throwable)
            CftReloadStatus.Failed
        }
    }

    private fun loadCftParamConfig(): List<WeightedUrl>? {
        isRememberEnabled()
        return try {
            CftLogger.log(
                isAuthenticated(),
                "CFT param config is $REMOTE_CFT_PARAM_CONFIG",
            )
            // Each entry carries a weight and a URL; with weights 100 and 80, a pick proportional
            // to weight would choose the first about 100/180 of the time.
            JsonFactory.json.decodeFromString<List<WeightedUrl>>(REMOTE_CFT_PARAM_CONFIG)
        } catch (throwable: Throwable) {
            CftLogger.log(isAuthenticated(), "Failed to decode CFT param config $REMOTE_CFT_PARAM_CONFIG", true, throwable)
            null
        }
    }

    companion object {
        private const val REMOTE_CFT_PARAM_CONFIG =
            """[{"weight":100,"url":"https://cdn1.example/bdw-v3.json"},{"weight":80,"url":"https://cdn2.example/bdw-v3.json"}]"""
    }
}
