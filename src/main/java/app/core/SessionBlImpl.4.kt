package app.core

import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionBlImpl(
    private val appConfig: AppConfig,
    private val sessionStore: SessionStore,
    private val scope: CoroutineScope,
    private val userStore: UserStore,
    private val tokenMutex: Mutex,
    private val pendingRequests: MutableMap<RequestKey, PendingResult<SessionOperationResult>>,
    private val sessionMutex: Mutex,
    private val userCache: UserCache,
    private val tokenStore: TokenStore,
    private val headerBuilder: HeaderBuilder,
    private val eventLogger: EventLogger,
    private val biometricApi: BiometricApi,
    private val anonymousAccountName: String
) : SessionBl {

    /**
     * Fetches a new anonymous token in the background. Only one recovery per access token runs at a
     * time; the new token is applied only if the session has not changed meanwhile.
     */
    fun launchAnonymousTokenRecovery(session: SessionSnapshot) {
        // The access token keys the in-flight guard, so concurrent callers holding the same token
        // trigger a single anonymous request.
        val key = session.accessToken
        if (!tryStartAnonymousRecovery(key)) {
            return
        }
        scope.launch {
            try {
                val result = requestAnonymousToken()
                if (!result.isSuccess || result.accessToken.isEmpty()) {
                    return@launch
                }
                // The session is re-checked under tokenMutex because it may have been replaced
                // while the request was running; applying then would overwrite newer tokens.
                tokenMutex.withLock {
                    if (canApplyAnonymousToken(session)) {
                        applyAnonymousToken(result)
                    }
                }
            } finally {
                // Released in finally so a failed, empty or skipped result, or a cancelled job,
                // still lets a later call start a new recovery.
                releaseAnonymousRecovery(key)
            }
        }
    }

    override fun isSessionEnabled(): Boolean {
        return appConfig.sessionSettings().isEnabled()
    }

    fun buildAuthHeaders(accessToken: String): Map<String, String> {
        val language = appConfig.localeSettings().languageTag()
        return headerBuilder.build(accessToken, getDeviceId(), language, getClientIp())
    }

    /**
     * Migrates a legacy token in the background. A 401 from the server is handled separately;
     * other failures are only logged.
     */
    fun launchLegacyTokenMigrationRecovery(session: SessionSnapshot) {
        scope.launch {
            val result = migrateLegacyToken(session)
            if (!result.isSuccess) {
                // Only a real server 401 takes the unauthorized path; a failure without a server
                // response is logged like any other.
                if (result.hasServerResponse && result.code == 401) {
                    handleLegacyMigrationUnauthorized(session, result)
                } else {
                    logRecoveryFailure("legacyTokenMigration", result)
                }
                return@launch
            }
            // A successful result can still carry unusable tokens, so it is validated before
            // taking the lock.
            if (!hasValidTokens(result)) {
                logRecoveryFailure("legacyTokenMigration", result)
                return@launch
            }
            tokenMutex.withLock {
                if (canApplyMigratedToken(session)) {
                    // notifyChanged is false here, unlike the refresh path, so applying migrated
                    // tokens does not raise a change notification.
                    applyTokens(
                        result.accessToken,
                        result.refreshToken,
                        session.userId,
                        result.accessTokenExpiredIn,
                        result.refreshTokenExpiredIn,
                        notifyChanged = false
                    )
                }
            }
        }
    }

    override suspend fun removeLoginHistory(userId: String): SessionAuthResult {
        return biometricApi.removeLoginHistory(userId).handleAuthResult("biometric", "removeLoginHistory")
    }

    fun buildRequestHeaders(accessToken: String): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        val token = accessToken.trim()
        // Blank or whitespace-only tokens are trimmed away, leaving the token header out entirely.
        if (token.isNotEmpty()) {
            headers["X-WS-Token"] = token
        }
        headers["X-WS-DeviceInformation"] = getDeviceInformation()
        headers["X-WS-Locale"] = getLastPhone()
        headers["X-WS-TraceId"] = currentUserId()
        // The forwarding header is only sent when a client IP is known.
        if (getClientIp().isNotEmpty()) {
            headers["X-Forwarded-For"] = getClientIp()
        }
        return headers
    }

    /**
     * Refreshes the access token in the background. Only one recovery per user and refresh token runs
     * at a time; the new tokens are applied only if the session has not changed meanwhile.
     */
    fun launchRefreshTokenRecovery(session: SessionSnapshot) {
        // The guard is keyed on both user and refresh token, so a new refresh token for the same
        // user can start its own recovery.
        val key = SessionListener(session.userId, session.refreshToken)
        if (!tryStartRefreshRecovery(key)) {
            return
        }
        scope.launch {
            try {
                val result = refreshAccessToken(session.refreshToken)
                // Both tokens must be non-empty; a partial response is dropped rather than stored
                // over the current pair.
                if (!result.isSuccess || result.accessToken.isEmpty() || result.refreshToken.isEmpty()) {
                    return@launch
                }
                tokenMutex.withLock {
                    if (canApplyRefreshedToken(session)) {
                        applyTokens(
                            result.accessToken,
                            result.refreshToken,
                            session.userId,
                            result.accessTokenExpiredIn,
                            result.refreshTokenExpiredIn
                        )
                    }
                }
            } finally {
                // Runs on every exit path, including the early return and cancellation, so the key
                // never stays reserved.
                releaseRefreshRecovery(key)
            }
        }
    }

    companion object
}
