package app.core

import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.RegisterEntryResult
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.UserProfileUpdateType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionBlImpl(
    private val sessionStore2: SdkConfig,
    private val accountRepo: DBCache,
    private val accountProvider: NotificationCenter,
    private val settingsStore: EventBus2,
    private val cacheStore: UserIdHolder,
    private val preferences: PreferenceStore,
    private val accountRepository: StartupGate,
    private val authCancelHandler: AuthCancelHandler,
    private val authCancelSource: AuthCancelSource,
    private val sessionStore: SsoEntryMaintainer,
    private val authApi: BiometricAuthService,
    private val clientInfo: ClientInfo,
) : SessionBl {
    lateinit var belteLixApi: BelteLixApi
    private val scope = CoroutineScope(ioDispatcher)
    private val loginLock = Mutex()
    private val credentialMutex = Mutex()
    private val cftMutex = Mutex()
    private val pendingRequests =
        mutableMapOf<LegacyTokenMigrationKey, SignalDeferred<SessionOperationResult>>()
    private val accountCache = mutableMapOf<String, AccountState>()
    private val refreshLock = SessionLock()
    private val cftState = SessionLock()
    private val identityLock = SessionLock()
    private val stateLock = SessionLock()
    private val listeners = mutableSetOf<SessionListener>()
    private val knownKeys = mutableSetOf<String>()
    private val credentialListeners = mutableListOf<(String, String) -> Unit>()
    private var generation = 0L
    private var currentUserKey: String = ""
    private var pendingUserId: String? = null

    override suspend fun updateCurrentUserInfo(
        updateType: UserProfileUpdateType,
        nickname: String,
        avatarPath: String,
        gender: String,
        ageRange: String,
        convertTime: String
    ): SessionOperationResult {
        // An Unknown update type or a missing access token is rejected with 997 before any network
        // call.
        if (updateType == UserProfileUpdateType.Unknown) {
            return SessionOperationResult(997)
        }
        val accessTokenInfo = getAccessTokenInfo()
        if (accessTokenInfo.accessToken.isEmpty()) {
            return SessionOperationResult(997)
        }
        val response = try {
            belteLixApi.updateUserInfo(
                updateType,
                nickname,
                avatarPath,
                gender,
                ageRange,
                convertTime,
                buildAuthHeaders(accessTokenInfo.accessToken)
            )
        } catch (error: Throwable) {
            // Transport or parsing failures become an error result instead of being thrown to the
            // caller.
            return error.toErrorResult()
        }
        // The profile is re-synced only on success. The token check below runs either way, so an
        // error code can still clear a stale token.
        if (response.isSuccessResponse()) {
            syncCurrentUserInfo()
        }
        clearTokenIfInvalid(response.errno, accessTokenInfo)
        return response.toOperationResult()
    }

    /**
     * Swaps the active identity under identityLock. The user id in cacheStore and the accountRepo
     * entry are changed only when the normalized key differs, so re-applying the same user keeps
     * its cached state.
     */
    fun switchSession(next: SessionSnapshot, notifyUnchangedIdentity: Boolean) {
        identityLock.lock()
        try {
            val previous = currentSessionSnapshot()
            val previousKey = currentUserKey
            val nextKey = normalizeUserId(next.userId)
            if (previousKey != nextKey) {
                cacheStore.setUserId(next.userId)
                accountRepo.release(previousKey)
            }
            try {
                // If applySnapshot throws, the previous snapshot, key and generation are put back,
                // so callers never see a half-switched session.
                applySnapshot(next)
                currentUserKey = nextKey
                generation = next.generation
            } catch (error: Throwable) {
                // Restore the previous identity before rethrowing.
                rollbackSnapshot(previous, error)
                currentUserKey = previousKey
                generation = previous.generation
                throw error
            }
            // Backup and credential listeners run only after the switch has succeeded. They run on
            // a real identity change, or on every switch when notifyUnchangedIdentity is set.
            if (notifyUnchangedIdentity || previousKey != nextKey) {
                runSafely("backup") { preferences.backup(nextKey) }
                // Iterates over a copy so a listener can add or remove listeners without breaking
                // the loop. runSafely keeps one failing listener from blocking the rest.
                for (listener in credentialListeners.toList()) {
                    runSafely("credentialListener") { listener(previousKey, nextKey) }
                }
            }
        } finally {
            identityLock.unlock()
        }
    }

    private suspend fun recordLoginHistory(
        userId: String,
        method: LoginMethod,
        historyAccount: HistoryAccount?
    ) {
        // Empty and "Anonymous" ids get no history record, no pending id and no epoch bump.
        if (userId.isEmpty() || userId == "Anonymous") return
        val loginTimeMs = nowMillis()
        // History failures are logged and do not abort the login.
        try {
            val existing = loginHistoryDao.getLoginHistory(userId)
            // Profile data is taken from the current account only when it belongs to the same
            // user. Otherwise the stored history row supplies the name and avatar.
            val currentUser = getAccount()?.takeIf { it.userId == userId }?.basicEntity
            if (historyAccount != null) {
                val loginDisplayName =
                    currentUser?.resolveDisplayName() ?: existing?.displayName.orEmpty()
                val loginAvatar = currentUser?.avatarPath ?: existing?.avatarPath.orEmpty()
                val entity = createLoginHistoryEntity(
                    userId = userId,
                    historyAccount = historyAccount.copy(avatar = loginAvatar, displayName = loginDisplayName),
                    loginMethod = method,
                    loginTime = loginTimeMs,
                    activeTime = loginTimeMs
                )
                if (entity != null) {
                    loginHistoryDao.saveLoginHistory(entity)
                }
            } else if (existing != null) {
                loginHistoryDao.saveLoginMethods(
                    userId = userId,
                    loginMethods = method.value,
                    sentSmsMethods = if (method.isOrdinary()) method.value else null,
                    loginTime = loginTimeMs,
                    lastActiveTime = loginTimeMs
                )
            } else {
                val identity = HistoryAccountMapper.resolveAccount(currentUser)
                loginHistoryDao.saveLoginHistory(
                    LoginHistoryEntity(
                        userId = userId,
                        accountType = identity.accountType,
                        account = identity.account,
                        displayName = currentUser?.resolveDisplayName().orEmpty(),
                        countryCode = identity.countryCode,
                        avatarPath = currentUser?.avatarPath.orEmpty(),
                        loginTime = loginTimeMs,
                        defaultLogin = method.value,
                        sentSmsMethods = if (method.isOrdinary()) method.value else "",
                        lastActiveTime = loginTimeMs
                    ),
                    markAsDefault = true
                )
            }
        } catch (error: Throwable) {
            logStageFailure("loginHistory", error)
        }
        // This runs even when saving history failed, so a history error never blocks the epoch
        // advance, replace and profile sync below.
        stateLock.lock()
        try {
            pendingUserId = userId
        } finally {
            stateLock.unlock()
        }
        // The epoch advances before the replace is queued.
        sessionStore.nextEpoch()
        sessionStore.enqueueReplace()
        syncCurrentUserInfo()
    }

    /**
     * Returns false when the key was already present. Shares cftState with addTrackedKey, so both
     * sets are guarded by one lock.
     */
    private fun addKnownKey(key: String): Boolean {
        cftState.lock()
        try {
            return knownKeys.add(key)
        } finally {
            cftState.unlock()
        }
    }

    override fun getAccessToken(): String {
        refreshLock.lock()
        try {
            return resolveDeviceId()
        } finally {
            refreshLock.unlock()
        }
    }

    override suspend fun submitBiometricPassword(
        operation: SessionAuthOperation,
        password: String
    ): SessionAuthResult {
        return authApi.completeEnableWithPassword(operation, password).handleAuthResult(
            tag = "biometric",
            call = "submitBiometricPassword"
        )
    }

    fun cancelOnAppBackground() {
        // Cancels the pending auth only if it was started in the current session generation. A
        // request left over from an earlier switchSession is not touched.
        authCancelSource.cancelCurrent(AuthCancelReason.AppBackground) { state ->
            state.generation == generation
        }
    }

    private fun addTrackedKey(key: SessionListener): Boolean {
        cftState.lock()
        try {
            return listeners.add(key)
        } finally {
            cftState.unlock()
        }
    }

    override fun getRegisterEntryResult(): RegisterEntryResult {
        return clientInfo.registerEntry()
    }

    private suspend fun verificationChallenge(
        accountType: AccountType,
        account: String,
        scene: String
    ): AccountState? {
        return cftMutex.withLock {
            accountCache[buildVerificationKey(accountType, account, scene)]
        }
    }

    override fun getLoginHistory(): List<LoginHistoryEntity> {
        return loginHistoryDao.getRecentLoginHistories(nowMillis(), currentUserId())
    }

    private fun onAppEnteredForeground() {
        // Does nothing until both the SDK and the account repository report ready.
        if (!sessionStore2.isSdkReady || !accountRepository.isReady) return
        scope.launch {
            val userId = currentUserId()
            if (isLoggedIn() && userId.isNotEmpty()) {
                runCatching {
                    loginHistoryDao.touchLastActive(userId, nowMillis())
                }.onFailure { error ->
                    logStageFailure("foregroundActiveTime", error)
                }
            }
            // The active-time update may happen before startup finishes, but verification waits
            // for it.
            accountRepository.awaitStartup()
            sessionStore.enqueueVerify()
        }
    }

    fun buildVerificationKey(
        accountType: AccountType,
        account: String,
        scene: String
    ): String {
        val targetType = accountType.authTargetType
        return "$targetType:${normalizeAccount(accountType, account)}:$scene"
    }

    companion object
}
