package app.core

import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionBlImpl(
    private val sessionStore: SessionStore,
    private val biometricAuthApi: BiometricAuthApi,
    override val deviceId: String,
    override var sessionLabel: String,
) : SessionBl {

    companion object {
        private const val TAG = "SessionBlImpl"
    }

    /**
     * Serializes every read-compare-write on the stored tokens across the recovery paths.
     */
    private val accessTokenMutex = Mutex()

    override fun getAccessToken(): String = sessionStore.getTokenStore().getAccessToken()

    override fun getLatestLoginHistory(): LoginHistoryEntity? = getLoginHistoryDao().getLatestLoginHistory()

    override suspend fun submitBiometricVerificationTicket(
        operation: SessionAuthOperation,
        verificationTicket: String,
    ): SessionAuthResult =
        biometricAuthApi.submitBiometricVerificationTicket(operation, verificationTicket)
            .handleAuthResult("biometric", "submitBiometricVerificationTicket")

    // Uses the stored id for the platform if valid, else the device info id, else a generated one,
    // and stores the chosen id for the platform.
    fun resolveDeviceId(): String {
        // Device ids are keyed by platform, so each platform keeps its own stored id.
        val platform = sessionStore.getPlatformInfo().getPlatform()
        val storedDeviceId = sessionStore.getTokenStore().getDeviceId(platform)
        if (isValidDeviceId(storedDeviceId)) {
            return storedDeviceId
        }
        // A device info id that fails validation falls through to the platform default.
        val deviceId = sessionStore.getDeviceInfo().getDeviceId().takeIf { isValidDeviceId(it) }
            ?: sessionStore.getPlatformInfo().getDefaultDeviceId()
        // The chosen id is saved per platform so later calls return it from the first branch.
        sessionStore.getTokenStore().saveDeviceId(platform, deviceId)
        return deviceId
    }

    suspend fun recoverWithAnonymousToken(action: SessionAuthState.RequestAnonymous): String {
        val result = requestAnonymousTokenSingleFlight(action.snapshot)
        if (!result.isSuccess) {
            if (!result.hasServerResponse) {
                var shouldInvalidate = false
                // The check runs under the mutex so a login or another recovery that already
                // swapped the token is not wiped by this stale failure.
                accessTokenMutex.withLock {
                    if (action.hardExpired &&
                        !isLoggedIn() &&
                        sessionStore.getTokenStore().getAccessToken() == action.snapshot.accessToken
                    ) {
                        clearSession()
                        shouldInvalidate = true
                    }
                }
                // A network failure with no server reply keeps the caller's fallback token, unless
                // the token was hard-expired and nobody replaced it meanwhile; then the session is
                // cleared and "" is returned so callers stop using it.
                return if (shouldInvalidate) "" else action.fallbackToken
            }

            if (ErrorReporter.isRetryable(result.code)) {
                accessTokenMutex.withLock {
                    if (!isLoggedIn() &&
                        sessionStore.getTokenStore().getAccessToken() == action.snapshot.accessToken
                    ) {
                        clearSession()
                    }
                }
            }
            return action.fallbackToken
        }

        return accessTokenMutex.withLock {
            val current = sessionStore.getTokenStore().getAccessToken()
            // An empty current token also accepts the new anonymous token, so a session cleared by
            // a concurrent failure can still be repopulated; a logged-in user is never
            // overwritten.
            if (!isLoggedIn() &&
                (current == action.snapshot.accessToken || current.isEmpty())
            ) {
                saveSessionResult(result)
                sessionStore.getTokenStore().getAccessToken()
            } else {
                // Another path changed the session first, so its token wins over this result.
                getCurrentAccessToken()
            }
        }
    }

    suspend fun recoverWithRefresh(action: SessionAuthState.Refresh): String {
        val result = requestRefreshTokenSingleFlight(action.snapshot)
        if (!result.isSuccess) {
            if (!result.hasServerResponse) {
                var shouldInvalidateRefresh = false
                accessTokenMutex.withLock {
                    if (action.hardExpired &&
                        sessionStore.getTokenStore().getRefreshToken() == action.snapshot.refreshToken &&
                        isSnapshotCurrent(action.snapshot)
                    ) {
                        clearSession()
                        shouldInvalidateRefresh = true
                    }
                }
                return if (shouldInvalidateRefresh) "" else action.fallbackToken
            }

            val shouldFallbackToPrelogin = ErrorReporter.isExpired(result.code)
            var canRecoverPrelogin = false
            accessTokenMutex.withLock {
                val currentRefresh = sessionStore.getTokenStore().getRefreshToken()
                val currentStillMatches = currentRefresh == action.snapshot.refreshToken
                // Both tokens being empty on an expiry code means an earlier pass already cleared
                // this session; it may still fall back to silent login even though the refresh
                // token no longer matches the snapshot.
                val legacyExhausted = shouldFallbackToPrelogin &&
                    currentRefresh.isEmpty() &&
                    sessionStore.getTokenStore().getAccessToken().isEmpty()
                canRecoverPrelogin = isSnapshotCurrent(action.snapshot) &&
                    (currentStillMatches || legacyExhausted) &&
                    getAccessTokenIfLoggedIn(action.snapshot).isEmpty()
                // Clearing happens only when this call still owns the refresh token, so the
                // legacy-exhausted path does not clear twice.
                if (canRecoverPrelogin && shouldFallbackToPrelogin && currentStillMatches) {
                    clearSession()
                    clearAccessToken()
                }
            }

            return if (canRecoverPrelogin) {
                // Silent login runs outside the mutex; it is a suspend call that takes the mutex
                // itself for its own writes.
                recoverWithSilentLogin(
                    SessionAuthState.SilentLogin(
                        snapshot = action.snapshot,
                        fallbackToken = "",
                        refreshOnly = true,
                        expired = shouldFallbackToPrelogin,
                    )
                )
            } else {
                getCurrentAccessToken()
            }
        }

        return accessTokenMutex.withLock {
            val currentRefresh = sessionStore.getTokenStore().getRefreshToken()
            // The refresh result is applied only if the stored refresh token is still the one that
            // was sent; otherwise a concurrent refresh already rotated it.
            if (currentRefresh == action.snapshot.refreshToken &&
                isSnapshotCurrent(action.snapshot)
            ) {
                // A success missing either token saves nothing and returns "", rather than storing
                // a half-valid pair.
                if (result.accessToken.isNotEmpty() && result.refreshToken.isNotEmpty()) {
                    saveSessionTokens(
                        accessToken = result.accessToken,
                        refreshToken = result.refreshToken,
                        expectedAccount = action.snapshot.userId,
                        accessTokenExpiredInSeconds = result.accessTokenExpiredIn,
                        refreshTokenExpiredInSeconds = result.refreshTokenExpiredIn,
                    )
                    sessionStore.getTokenStore().getAccessToken()
                } else {
                    ""
                }
            } else {
                getCurrentAccessToken()
            }
        }
    }

    suspend fun recoverWithLegacyMigration(action: SessionAuthState.MigrateLegacy): String {
        val result = requestLegacyTokenMigrationSingleFlight(action.snapshot)
        if (!result.isSuccess) {
            return recoverAfterLegacyMigrationFailure(action.snapshot, result)
        }

        // An incomplete token set is treated as no migration: nothing is saved.
        if (!result.hasCompleteTokens()) {
            val logger = sessionStore.getLogger()
            if (logger != null) {
                logger(
                    "Legacy token migration returned an incomplete token set: " +
                        "hasAccessToken=${result.accessToken.isNotEmpty()}, " +
                        "hasRefreshToken=${result.refreshToken.isNotEmpty()}",
                    TAG,
                )
            }
            return accessTokenMutex.withLock {
                getValidAccessToken(action.snapshot)
                    .ifEmpty { if (isSnapshotCurrent(action.snapshot)) "" else getCurrentAccessToken() }
            }
        }

        return accessTokenMutex.withLock {
            // A stale snapshot means the account changed during migration, so the migrated tokens
            // are dropped.
            if (!isSnapshotCurrent(action.snapshot)) {
                getCurrentAccessToken()
            } else {
                saveSessionTokens(
                    accessToken = result.accessToken,
                    refreshToken = result.refreshToken,
                    expectedAccount = action.snapshot.userId,
                    accessTokenExpiredInSeconds = result.accessTokenExpiredIn,
                    refreshTokenExpiredInSeconds = result.refreshTokenExpiredIn,
                    createdFromExistingLogin = false,
                )
                sessionStore.getTokenStore().getAccessToken()
            }
        }
    }
}
