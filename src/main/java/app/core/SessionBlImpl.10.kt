package app.core

import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoExchangeResult
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.ThirdPartyProviderProfile
import com.beltelix.app.wedevotebible.model.VerificationScene
import com.beltelix.app.wedevotebible.model.toAccountEntity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString

class SessionBlImpl(
    private val biometricAuth: BiometricAuth,
    private val store: SessionStore,
) : SessionBl {

    lateinit var belteLixApi: BelteLixApi

    private val sessionMutex = Mutex()

    private val loginMutex = Mutex()

    private val tokenIssuanceMutex = Mutex()

    private val pendingTokenRequests = mutableMapOf<LegacyTokenMigrationKey, CompletableDeferred<SessionOperationResult>>()

    private val accountCache = mutableMapOf<String, AccountState>()
    private var pendingLoginHistoryDisplayAccount: String = ""
    private var lastLoginHistoryDisplayAccount: String = ""
    private val guideLock = SessionLock()
    private val keyMutex = SessionLock()
    private val registeredKeys = mutableSetOf<SessionListener>()

    private val keyListeners = mutableSetOf<String>()
    private val authCancelSource: AuthCancelSource = AuthCancelSource()

    suspend fun ensureAccessTokenForLoginRequest(): SessionOperationResult {
        sessionMutex.withLock {
            val authenticated = isLoggedIn()
            // A logged-in session yields an empty value here, so the cached token is reused only
            // while not logged in; a logged-in caller always requests a new anonymous token.
            val current = if (authenticated) {
                ""
            } else {
                currentAccessToken
            }
            if (current.isNotEmpty()) {
                return SessionOperationResult(
                    accessToken = current,
                )
            }
        }

        // The request runs after sessionMutex is released, so the network call never holds the
        // session lock.
        val result = requestAnonymousToken(7)
        return when {
            // A failed request is passed through with its own code; only a success with an empty
            // token becomes 997.
            !result.isSuccess -> result
            // 997: the request succeeded but no access token came back
            result.accessToken.isEmpty() -> SessionOperationResult(
                code = 997,
                hasServerResponse = result.hasServerResponse,
            )
            else -> result
        }
    }

    override suspend fun syncCurrentUserInfo(): SessionOperationResult {
        val userId = currentUserId()
        // Empty or "Anonymous" user ids have no profile to fetch and return a default result
        // without a request.
        if (userId.isEmpty() || userId == "Anonymous") {
            return SessionOperationResult()
        }
        val requestAuth = accessTokenRequestContext()
        if (requestAuth.accessToken.isEmpty()) {
            // 997: no access token available for the request
            return SessionOperationResult(
                code = 997,
            )
        }

        return runCatching {
            belteLixApi.userInfo(buildAuthHeaders(requestAuth.accessToken))
        }.fold(
            onSuccess = { response ->
                val profile = response.data?.userInfo
                if (response.isSuccessful() && profile != null) {
                    profile.toAccountEntity()?.let { account ->
                        loginHistoryDao.upsertAccount(account)
                        saveProfileToLoginHistory(account)
                        store.updateProfileIfPublished()
                        // 刷新成功后，按pendingUserId匹配：只有当刷新响应的userId与pending一致才弹guide
                        showFirstUpgradeGuideOnce(account.userId)
                    }
                }
                clearTokenIfInvalid(response.errno, requestAuth)
                response.toSessionResult()
            },
            onFailure = { error ->
                error.toErrorResult()
            },
        )
    }

    /**
     * Clears the pending account only when it equals the synced user id, so the guide step runs at
     * most once per pending account; an empty pending value or a different user leaves it
     * untouched.
     */
    internal fun showFirstUpgradeGuideOnce(syncedUserId: String) {
        guideLock.lock()
        // The pending value is read and cleared under guideLock, and the lock is released before
        // the storage and biometric calls so those calls never run while holding it.
        val shouldShow = try {
            val p = pendingLoginHistoryDisplayAccount
            if (p.isEmpty() || p != syncedUserId) {
                ""
            } else {
                pendingLoginHistoryDisplayAccount = ""
                p
            }
        } finally {
            guideLock.unlock()
        }
        // An empty result means nothing is pending or the ids differ, so nothing else is checked.
        if (shouldShow.isEmpty()) return

        // A failed credential lookup is logged and ends the step; the pending account has already
        // been cleared, so it is not retried.
        val hasBioWrite = runCatching {
            loginHistoryDao.getBiometricCredential(shouldShow) != null
        }.getOrElse { e ->
            logStageFailure("firstUpgradeGuide", e)
            return
        }
        // An account that already has a biometric credential never gets the guide.
        if (hasBioWrite) return

        val hasFaceId = runCatching {
            biometricAuth.availability().current().canAuthenticate
        }.getOrElse { e ->
            logStageFailure("firstUpgradeGuide", e)
            return
        }

        // The account is recorded for display only when the device can authenticate right now;
        // otherwise it is dropped.
        if (hasFaceId) {
            guideLock.lock()
            try {
                lastLoginHistoryDisplayAccount = shouldShow
            } finally {
                guideLock.unlock()
            }
        }
    }

    /**
     * The epoch is advanced before the replace is queued.
     */
    fun resetSession() {
        store.nextEpoch()
        store.enqueueReplace()
    }

    override suspend fun anonymousLogin(): SessionOperationResult {
        val snapshot = currentSessionSnapshot()
        // The snapshot is taken before the request; the result is saved under sessionMutex only
        // after the request succeeds.
        val requested = requestAnonymousTokenSingleFlight(snapshot)
        if (!requested.isSuccess) {
            return requested
        }
        sessionMutex.withLock {
            saveSessionResult(requested)
        }
        return requested
    }

    override suspend fun exchangeMoChallenge(context: MoChallengeContext): MoExchangeResult {
        return moPasswordResetService.exchange(context)
    }

    /**
     * Empty or undecodable platform data gives an empty profile instead of throwing.
     */
    fun parseThirdPartyProviderProfile(platformData: String): ThirdPartyProviderProfile {
        if (platformData.isEmpty()) return ThirdPartyProviderProfile()
        return runCatching {
            AppJson.json.decodeFromString<ThirdPartyProviderProfile>(platformData)
        }.getOrElse {
            ThirdPartyProviderProfile()
        }
    }

    override suspend fun checkVerificationCode(
        accountType: AccountType,
        account: String,
        scene: VerificationScene,
        verificationCode: String,
    ): SessionOperationResult {
        val sceneValue = scene.value
        // The challenge is looked up before the token check, so a missing challenge returns 996
        // even when no token is available.
        val challenge = verificationChallenge(accountType, account, sceneValue)
            // 996: no verification challenge for this account and scene
            ?: return SessionOperationResult(
                code = 996,
            )
        val requestAuth = accessTokenRequestContext()
        if (requestAuth.accessToken.isEmpty()) {
            // 997: no access token available for the request
            return SessionOperationResult(
                code = 997,
            )
        }

        return runCatching {
            belteLixApi.checkVerificationCode(
                accountType,
                account,
                sceneValue,
                challenge.ticketKey(),
                verificationCode,
                buildAuthHeaders(requestAuth.accessToken),
            )
        }.fold(
            onSuccess = { response ->
                clearTokenIfInvalid(response.errno, requestAuth)
                val data = response.data
                response.toSessionResult(
                    challenge.ticketKey(),
                    data?.verificationTicket.orEmpty(),
                    data?.expireIn ?: 0,
                )
            },
            onFailure = { error ->
                error.toErrorResult()
            },
        )
    }

    fun removeKeyListener(key: String) {
        keyMutex.lock()
        try {
            keyListeners.remove(key)
        } finally {
            keyMutex.unlock()
        }
    }

    /**
     * Empty input gives an empty result; a payload that fails to decode is kept in rawPayload
     * instead of being dropped.
     */
    internal fun parseSession(rawValue: String): SessionResult {
        if (rawValue.isEmpty()) return SessionResult()
        return runCatching {
            AppJson.json.decodeFromString<SessionResult>(rawValue)
        }.getOrElse {
            SessionResult(rawPayload = rawValue)
        }
    }

    override fun trackOperation(kind: SessionAuthOperationKind): SessionAuthOperation {
        return authCancelSource.operationFor(kind)
    }

    fun removeRegisteredKey(key: SessionListener) {
        keyMutex.lock()
        try {
            registeredKeys.remove(key)
        } finally {
            keyMutex.unlock()
        }
    }

    companion object
}
