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

    private lateinit var belteLixApi: BelteLixApi

    private val stateLock = SessionLock()
    private val tokenLock = SessionLock()
    private val userLock = SessionLock()
    private var lastAccountName = ""

    private val accessTokenMutex = Mutex()
    private val refreshMutex = Mutex()
    private val cftMutex = Mutex()

    private val accountCache: MutableMap<String, AccountState> = mutableMapOf()

    private var resolvedAccessToken: String = ""

    private var pendingLogin: CompletableDeferred<SessionOperationResult>? = null

    private val legacySsoMigrationResults =
        java.util.concurrent.ConcurrentHashMap<
            LegacyTokenMigrationKey,
            CompletableDeferred<SessionOperationResult>,
            >()

    /**
     * A session needs a refresh token with the expected prefix; an empty access token is still
     * accepted, but a non-empty one must be JWT-shaped.
     */
    private fun isSessionValid(snapshot: SessionSnapshot): Boolean {
        if (!hasRefreshTokenPrefix(snapshot.refreshToken)) {
            return false
        }

        return !isTokenPresentAndInvalid(snapshot.accessToken)
    }

    private fun isTokenPresentAndInvalid(accessToken: String): Boolean = accessToken.isNotEmpty() && !isJwtShaped(accessToken)

    private fun buildRequestHeaders(accessToken: String): Map<String, String> = buildMap {
        // A blank or whitespace-only token leaves out the X-WS-Token header altogether rather than
        // sending an empty value.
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

    /**
     * These write and read the stored session flag directly, with no lock.
     */
    override fun setRememberEnabled(enabled: Boolean) {
        sessionStore2.session.rememberEnabled = enabled
    }

    override fun isRememberEnabled(): Boolean = sessionStore2.session.rememberEnabled

    override fun isLastLoginUser(): Boolean {
        val lock = stateLock
        lock.lock()
        try {
            return isLoggedIn() &&
                lastAccountName.isNotEmpty() &&
                lastAccountName ==
                currentUserId()
        } finally {
            lock.unlock()
        }
    }

    override fun getWsUser(): String = if (isLoggedIn()) {
        currentUserId()
    } else {
        // When signed out, the user header is the access token with "-" and "_" removed, for
        // example "ab-c_d" becomes "abcd".
        getAccessToken()
            .replace(
                "-",
                "",
            ).replace(
                "_",
                "",
            )
    }

    override fun getStoredToken(): String = sessionStore2.session.storedToken

    override fun getDeviceToken(): String = sessionStore2.session.deviceToken

    private fun canSkipSync(snapshot: SessionSnapshot): Boolean {
        val installedAccessToken = sessionStore2.session.accessToken
        // Sync is skipped only when signed out and the stored access token is empty or equals the
        // snapshot's.
        return !isLoggedIn() && (installedAccessToken == snapshot.accessToken || installedAccessToken.isEmpty())
    }

    private suspend fun loginWithCipherInfo(
        account: String,
        loginCipherInfo: String,
        loginHistoryAccount: HistoryAccount?,
    ): SessionOperationResult {
        val result = loginWithCredentials(
            account,
            loginCipherInfo,
        )
        // Code 7002 is let through like a success: its tokens are still installed and login
        // history is still recorded, but the user id is persisted only when the result is a full
        // success.
        if (!result.isSuccess && result.code != 7002) return result

        // Installing the tokens and notifying the change both run under accessTokenMutex, so
        // readers of the session never see the new tokens before the change is announced.
        accessTokenMutex.withLock {
            val previousAccountName = sessionStore2.session.sessionId
            applySessionTokens(
                result.accessToken,
                result.refreshToken,
                result.userId,
                result.accessTokenExpiredIn,
                result.refreshTokenExpiredIn,
                ProofSource.Payload(
                    LoginCipher(
                        account,
                        loginCipherInfo,
                    ),
                ),
                true,
            )
            if (result.isSuccess) persistUserId(result.userId)
            notifySessionChanged(
                previousUserId = previousAccountName,
                reason = SessionChangeReason.Login,
            )
        }
        // History is recorded after the lock is released; with no history account the method falls
        // back to LoginMethod.Unknown.
        recordLoginHistory(
            userId = result.userId,
            method = loginHistoryAccount?.accountType?.toLoginMethod() ?: LoginMethod.Unknown,
            historyAccount = loginHistoryAccount,
        )
        return result
    }

    private fun ensureUserBound(userId: String) {
        if (sessionStore2.session.userId.isNotEmpty()) return
        persistUserId(userId)
    }

    private fun clearSession() {
        sessionStore2.session.storedToken = ""
        sessionStore2.session.tokenCreateTime = 0L
    }

    /**
     * Also requires both tokens to be unchanged; isSnapshotSameAccount compares only the refresh
     * token, so it still matches after an access token refresh.
     */
    private fun isSnapshotMatching(snapshot: SessionSnapshot): Boolean = isSnapshotCurrent(snapshot) &&
        sessionStore2.session.accessToken == snapshot.accessToken &&
        sessionStore2.session.refreshToken == snapshot.refreshToken

    private fun isSnapshotSameAccount(snapshot: SessionSnapshot): Boolean = isSnapshotCurrent(snapshot) && sessionStore2.session.refreshToken == snapshot.refreshToken

    private fun isSameDevice(
        savedDeviceInformation: String,
        generatedDeviceInformation: String,
    ): Boolean {
        // An empty value on either side means no match, so a missing saved value can never equal a
        // missing generated one.
        if (savedDeviceInformation.isEmpty() || generatedDeviceInformation.isEmpty()) return false
        // A saved value containing "/" is never treated as the same device, whatever the generated
        // value is.
        if (savedDeviceInformation.contains("/")) return false

        val savedParts = splitDeviceInformation(savedDeviceInformation)
        val generatedParts = splitDeviceInformation(generatedDeviceInformation)
        // 两侧都至少有 6 段时，只比较前两段和最后一段
        if (savedParts.size >= 6 && generatedParts.size >= 6) {
            // With six or more dash-split parts on both sides, only the first two parts and the
            // last part must agree, so the middle parts may differ between the saved and the
            // freshly generated device information and it still counts as the same device.
            return savedParts.take(2) == generatedParts.take(2) && savedParts.last() == generatedParts.last()
        }

        return savedDeviceInformation == generatedDeviceInformation
    }

    private fun buildSessionKey(): String = listOf(
        sessionStore2.deviceId,
        sessionStore2.appInfo.appId,
        cacheStore.deviceKey(),
        getAccessToken(),
        isLoggedIn().toString(),
        currentUserId(),
    ).joinToString("|")

    /**
     * The old id is read before logoutUser and switchUser change the session, so the notification
     * reports the user being left.
     */
    private fun switchSessionUser(
        nextUserId: String,
        reason: SessionChangeReason,
    ) {
        val oldUserId = sessionStore2.session.sessionId
        logoutUser(oldUserId)
        switchUser(nextUserId)
        notifySessionChanged(
            previousUserId = oldUserId,
            reason = reason,
        )
    }

    private fun syncLegacyAccount() {
        val platform = sessionStore2.platformInfo.platform
        val configuredAccessToken = sessionStore2.session.tokenFor(platform)?.trim().orEmpty()
        // Anonymous or signed-out sessions are only marked synced when a platform token is
        // configured; no user binding or history migration happens for them.
        if (!isLoggedIn() || currentUserId().isEmpty() || currentUserId() == "Anonymous") {
            if (configuredAccessToken.isNotEmpty()) {
                sessionStore2.session.markSynced(platform)
            }
            return
        }

        // The user id is written only when none is stored yet, so an existing binding is never
        // overwritten here.
        ensureUserBound(currentUserId())
        if (configuredAccessToken.isEmpty()) return

        // 登录历史里还没有当前用户时，用旧版账号补一条记录
        val userBasic = getAccount()?.basicEntity
        val migratedHistoryAccount = userBasic
            ?.takeIf { getLoginHistoryDao().getLoginHistory(currentUserId()) == null }
            ?.let { basic -> resolveLoginAccount()?.let { matchLegacyAccount(it, basic) } }
        // A migrated entry gets loginTime 0 because the real login time is not known; only the
        // active time is set to now.
        if (migratedHistoryAccount != null) {
            createLoginHistoryEntity(
                userId = currentUserId(),
                historyAccount = migratedHistoryAccount,
                loginMethod = migratedHistoryAccount.accountType.toLoginMethod(),
                loginTime = 0L,
                activeTime = currentTimeMillis(),
            )?.let { getLoginHistoryDao().recordLogin(it) }
        }
        // Reached even when no history entry was created, so the migration is attempted once per
        // platform.
        sessionStore2.session.markSynced(platform)
    }

    private suspend fun logout(reason: SessionChangeReason): SessionOperationResult {
        // The headers are built from the old access token before the switch to "Anonymous",
        // because the switch replaces the session that token belongs to.
        val headers = accessTokenMutex.withLock {
            val accessToken = sessionStore2.session.accessToken
            when {
                // No request is sent when the token is empty or nobody is logged in; the local
                // switch to "Anonymous" still happens.
                accessToken.isNotEmpty() && isLoggedIn() -> buildAuthHeaders(accessToken)
                else -> null
            }.also {
                switchSessionUser("Anonymous", reason)
            }
        }

        // The logout request is sent in the background and its outcome is ignored, so logout
        // always returns an empty success result, even when the request fails or is never sent.
        scope.launch {
            headers?.let { authHeaders ->
                belteLixApi.logoutRequest(authHeaders)
            }
        }
        return SessionOperationResult()
    }

    override suspend fun resetPassword(
        accountType: AccountType,
        account: String,
        verificationTicket: String,
        newPassword: String,
    ): SessionOperationResult {
        // Both a missing ticket and a missing API token give code 997 without any network call.
        if (verificationTicket.isEmpty()) return SessionOperationResult(997)
        val accessToken = getApiAccessToken()
        if (accessToken.isEmpty()) return SessionOperationResult(997)

        return runCatching {
            val cipher = encryptPassword(
                password = newPassword,
            )
            belteLixApi.resetPasswordRequest(
                accountType = accountType,
                account = account,
                validToken = verificationTicket,
                cipher = cipher,
                headers = buildAuthHeaders(accessToken),
            )
        }.fold(
            onSuccess = { toSessionResult(it) },
            onFailure = { it.toErrorResult() },
        )
    }

    private fun loadSsoKeyAlias(): TokenSource {
        val ssoRead = sessionStore2.nativeSso.read(SsoProduct.fromAppId(sessionStore2.appInfo.appId))
        ssoRead.error?.let { error ->
            return TokenSource.Error(error)
        }
        // No SSO entry is not an error: it yields an empty key set, while an entry without
        // keyAlias is reported as a storage failure.
        val entry = ssoRead.entry
            ?: return TokenSource.Keys(
                emptySet(),
            )
        val keyAlias = entry.keyAlias.orEmpty()
        if (keyAlias.isEmpty()) {
            return TokenSource.Error(
                AuthError(
                    source = AuthErrorSource.SsoStorage,
                    reason = AuthErrorReason.StorageFailed,
                    message = "自身 SSO 条目缺少 keyAlias",
                ),
            )
        }
        return TokenSource.Keys(setOf(keyAlias))
    }

    private fun matchLegacyAccount(legacyAccount: LegacyLoginAccount, basic: UserBasicEntity): HistoryAccount? {
        val account = legacyAccount.account.trim()
        if (account.isEmpty()) return null
        return when (legacyAccount.accountType) {
            AccountType.Mobile -> {
                val mobileNo = basic.mobile.trim()
                val mobilePrefix = legacyAccount.countryCode
                // A mobile account matches only with a country code, a stored mobile number and an
                // account that isEmailMatch accepts against that number.
                if (mobilePrefix.isEmpty() || mobileNo.isEmpty() || !isEmailMatch(mobileNo, account)) {
                    null
                } else {
                    HistoryAccount(
                        accountType = legacyAccount.accountType,
                        account = account,
                        mobilePrefix = legacyAccount.countryCode,
                    ).applyUserBasic(basic)
                }
            }
            AccountType.Email -> {
                val email = basic.email.trim()
                // Email accounts match case-insensitively, and the stored email, not the typed
                // account, is kept in the history entry.
                if (email.isEmpty() || !email.equals(account, ignoreCase = true)) {
                    null
                } else {
                    HistoryAccount(accountType = AccountType.Email, account = email).applyUserBasic(basic)
                }
            }
        }
    }

    private suspend fun saveVerificationChallenge(challenge: AccountState) {
        cftMutex.withLock {
            // One challenge is kept per account type, account and scene; a newer one replaces the
            // older.
            accountCache[buildVerificationKey(challenge.accountType, challenge.account, challenge.scene)] = challenge
        }
    }

    private fun AccountType.toLoginMethod(): LoginMethod = when (this) {
        AccountType.Mobile -> LoginMethod.Mobile
        AccountType.Email -> LoginMethod.Email
    }

    companion object
}
