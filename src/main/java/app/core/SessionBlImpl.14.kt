package app.core

import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthTokenMigrateResponse
import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.WeightedUrl
import kotlin.random.Random
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionBlImpl(
    private val sessionStore: SdkConfig,
    private val preferences: DBCache,
    private val userStore: UserStore,
    private val tokenStore: TokenStore,
    private val eventReporter: EventReporter,
    private val apiConfig: ApiConfig,
    private val authApi: BiometricAuthService,
) : SessionBl {
    companion object

    private var pendingLogin: CompletableDeferred<SessionOperationResult>? = null
    lateinit var belteLixApi: BelteLixApi
    private val loginLock = Mutex()
    private val refreshMutex = Mutex()
    private val pendingRequests: MutableMap<RequestKey, CompletableDeferred<SessionOperationResult>> = LinkedHashMap()
    private val loginMutex = Mutex()
    private val sessionEntries: MutableMap<String, SessionEntry> = LinkedHashMap()
    private val cacheLock = SimpleLock()
    private val listeners: MutableSet<SessionListener> = LinkedHashSet()
    private val reportedKeys: MutableSet<String> = LinkedHashSet()
    private val stateLock = SimpleLock()
    private var lastAccountName: String = ""

    override suspend fun deleteAccount(): SessionOperationResult {
        val context = accessTokenRequestContext()
        // Without an access token there is nothing to authorise the deletion with, so the request
        // is never sent.
        if (context.accessToken.isEmpty()) return SessionOperationResult(997)
        val response = try {
            belteLixApi.deleteAccount(buildRequestHeaders(context.accessToken))
        } catch (error: Throwable) {
            return error.toErrorResult()
        }
        // Local cleanup of the biometric credential and the session only happens once the server
        // confirms the deletion.
        if (response.isSuccessResponse()) {
            authApi.removeBiometricCredentialForAccount(context.userId)
            logout(SessionChangeReason.Deletion)
        }
        // This runs whether the call succeeded or not, so an invalid token is also dropped after a
        // failed delete.
        clearTokenIfInvalid(response.errno, context)
        return response.buildSessionResult()
    }

    // Picks one of the configured URLs at random, weighted by each entry's weight.
    fun pickWeightedUrl(): String? {
        val configs: List<WeightedUrl> = loadCftParamConfig() ?: return null
        val totalWeight = configs.sumOf { it.weight }
        // A zero total leaves no entry to choose; an empty list also gives zero and ends here.
        if (totalWeight == 0) return null
        var roll = Random.nextDouble() * totalWeight
        // Walks the list subtracting weights until the roll is used up. With weights 1 and 3
        // (total 4), a roll of 2.5 passes the first entry (1.5 left) and stops at the second, so
        // each entry is chosen in proportion to its weight. Entries with zero weight never end the
        // walk unless the roll is exactly zero.
        return configs.firstOrNull { config ->
            roll -= config.weight.toDouble()
            roll <= 0.0
        }?.url
    }

    // Only the first caller requests a token; concurrent callers await the same result.
    suspend fun requestAnonymousTokenSingleFlight(snapshot: SessionSnapshot): SessionOperationResult {
        var owner = false
        val deferred = loginMutex.withLock {
            pendingLogin ?: CompletableDeferred<SessionOperationResult>().also {
                pendingLogin = it
                owner = true
            }
        }
        // Callers that find a deferred already pending just wait for the owner's outcome and never
        // issue their own request.
        if (!owner) return deferred.await()

        // The deferred must be completed before the slot is cleared; otherwise waiters that
        // already hold it would stay suspended.
        val result = requestAnonymousToken(7L)
        deferred.complete(result)
        // The slot is cleared only if it still holds this deferred, so a newer pending login is
        // never wiped out. Until it is cleared, late callers still receive this finished result.
        loginMutex.withLock {
            if (pendingLogin == deferred) pendingLogin = null
        }
        // Only the owner starts recovery, so concurrent waiters cannot start it more than once.
        if (result.isSessionExpired()) launchAnonymousTokenRecovery(snapshot)
        return result
    }

    override suspend fun loginWithEmail(email: String, password: String): SessionOperationResult {
        val normalizedEmail = email.trim()
        if (normalizedEmail.isEmpty()) {
            return SessionOperationResult(521, "email is required")
        }
        val loginCipherInfo = requestLoginToken(normalizedEmail, password)
        return loginWithCipherInfo(normalizedEmail, loginCipherInfo, HistoryAccount(AccountType.Email, normalizedEmail))
    }

    suspend fun accessTokenRequestContext(): AccessTokenRequestContext {
        // The token is read before taking the lock, and the user fields are read under it, so both
        // parts may come from slightly different moments.
        val accessToken = getApiAccessToken().trim()
        return loginLock.withLock {
            val snapshot = currentSessionSnapshot()
            AccessTokenRequestContext(
                userId = snapshot.userId,
                isLogin = snapshot.isLogin,
                accessToken = accessToken,
            )
        }
    }

    fun sessionUserId(): String = sessionStore.account().userId()

    @Suppress("CyclomaticComplexMethod")
    suspend fun requestLegacyTokenMigration(snapshot: SessionSnapshot, timeoutSeconds: Long?): SessionOperationResult {
        val response = try {
            belteLixApi.migrateLegacyToken(
                legacyAccessToken = snapshot.accessToken,
                legacyRefreshToken = snapshot.refreshToken,
                headers = buildAuthHeaders(""),
                requestContext = buildRequestContext(),
                timeoutSeconds = timeoutSeconds,
            )
        } catch (error: Throwable) {
            return error.toErrorResult()
        }
        val data: AuthTokenMigrateResponse? = response.data
        // Missing token info gives empty tokens and zero expiries rather than null.
        return response.buildSessionResult(
            accessToken = data?.tokenInfo?.accessToken.orEmpty(),
            refreshToken = data?.tokenInfo?.refreshToken.orEmpty(),
            expiresIn = data?.tokenInfo?.expiresIn ?: 0L,
            refreshExpiresIn = data?.tokenInfo?.refreshExpiresIn ?: 0L,
        )
    }

    override fun clearPendingState() {
        stateLock.lock()
        try {
            lastAccountName = ""
        } finally {
            stateLock.unlock()
        }
    }

    fun getLoginValue(accountType: AccountType, userBasicEntity: UserBasicEntity): String? {
        // Any account type other than email falls back to the mobile value.
        return if (accountType == AccountType.Email) userBasicEntity.email else userBasicEntity.mobile
    }

    val loginHistoryDao get() = preferences.getUserManager()

    override fun setRememberSession(value: Boolean) {
        sessionStore.settings().setRememberSession(value)
    }

    fun saveLoginHistoryContact(userId: String, type: LoginContactType, confirmedValue: String, confirmedCountryCode: String?) {
        // Writes are limited to the user who is currently signed in. A user that has no history
        // record, or a contact that cannot be resolved, leaves the stored record unchanged.
        if (userId.isEmpty() || userId != currentUserId()) return
        try {
            val existing: LoginHistoryEntity = loginHistoryDao.getLoginHistory(userId)
                ?: return
            val record = AccountIdentityResolver.resolve(
                entity = existing,
                contactType = type,
                value = confirmedValue,
                countryCode = confirmedCountryCode,
            ) ?: return
            loginHistoryDao.saveAccountSession(
                userId = userId,
                accountType = record.accountType,
                account = record.account,
                countryCode = record.countryCode,
            )
        } catch (error: Throwable) {
            // Failures are logged and swallowed, so a history update never breaks the calling
            // flow.
            logStageFailure("loginHistoryContact", error)
        }
    }

    fun SessionOperationResult.hasCompleteTokens(): Boolean {
        // Both tokens must be non-empty; having only one counts as incomplete.
        return accessToken.isNotEmpty() && refreshToken.isNotEmpty()
    }

}
