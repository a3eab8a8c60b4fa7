package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.AuthLoginResponse
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionAuthStatus
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionBlImpl : SessionBl {
    lateinit var sessionStore: SessionStore
    lateinit var authApi: AuthApi
    lateinit var accountProvider: AccountProvider
    lateinit var preferences: AppPreferences
    lateinit var sessionStore2: SessionStore2
    lateinit var clientInfo: ClientInfo
    lateinit var settingsStore: SettingsStore
    lateinit var authHost: AuthHost
    lateinit var loginState: LoginState
    lateinit var belteLixApi: BelteLixApi
    lateinit var accountRepository: AccountRepository
    lateinit var scope: SessionScope
    val sessionMutex: Mutex = Mutex()
    val sendCodeMutex: Mutex = Mutex()
    val cftMutex: Mutex = Mutex()
    lateinit var accountLoginState: LoginState
    val pendingRequests: MutableMap<LegacyTokenMigrationKey, CompletableDeferred<SessionOperationResult>> = mutableMapOf()
    val accountCache: MutableMap<String, AccountState> = mutableMapOf()
    var lastAccountName: String = ""
    var pendingAccount: String = ""
    var pendingUserId: String = ""
    lateinit var stateLock: SessionLock
    var generation: Long = 0L
    var pendingLogin: CompletableDeferred<SessionOperationResult>? = null

    suspend fun clearTokenIfInvalid(code: Int, requestContext: AccessTokenRequestContext) {
        // Only error codes that mark the session as invalid reach the lock; every other code
        // returns at once.
        if (!NetErrorHandler.isSessionInvalid(code)) return
        sessionMutex.withLock {
            val currentUserId = sessionStore2.tokens().userId()
            // The session is cleared only if it is still the one the request was made with; a
            // request that started before a login, logout or token change must not wipe the newer
            // session.
            val isSameBoundSession =
                currentUserId == requestContext.userId &&
                    sessionStore2.isLogin() == requestContext.isLogin &&
                    sessionStore2.tokens().accessToken() == requestContext.accessToken
            if (!isSameBoundSession) return@withLock
            // Leaves the session alone when this check reports the current access token as present
            // and invalid.
            if (isTokenPresentAndInvalid(sessionStore2.tokens().accessToken())) return@withLock
            clearSession()
        }
    }

    fun normalizeAccount(accountType: AccountType, account: String): String {
        val trimmed = account.trim()
        return if (accountType == AccountType.Email) trimmed.lowercase(Locale.ROOT) else trimmed
    }

    fun <T> ApiResponse<T>.toSessionResult(
        verificationCodeId: String? = null,
        verificationTicket: String? = null,
        expireIn: Int = 0,
        cooldownIn: Int = 0,
        userId: String? = null,
        accessToken: String? = null,
        refreshToken: String? = null,
        accessTokenExpiredIn: Long = 0L,
        refreshTokenExpiredIn: Long = 0L
    ): SessionOperationResult =
        SessionOperationResult(
            errno = errno,
            msg = msg.orEmpty(),
            verificationCodeId = verificationCodeId,
            verificationTicket = verificationTicket,
            expireIn = expireIn,
            cooldownIn = cooldownIn,
            userId = userId,
            accessToken = accessToken,
            refreshToken = refreshToken,
            accessTokenExpiredIn = accessTokenExpiredIn,
            refreshTokenExpiredIn = refreshTokenExpiredIn,
            serverResponse = true
        )

    override suspend fun uploadAvatar(avatarLocalPath: String): SessionOperationResult {
        val requestContext = accessTokenRequestContext()
        val response = runCatching {
            belteLixApi.uploadAvatarFile(
                localPath = avatarLocalPath,
                headers = buildRequestHeaders(requestContext.accessToken)
            )
        }.getOrElse { throwable -> return throwable.toErrorResult() }
        // User info is synced only on success, while the invalid-token check runs for every server
        // response.
        if (response.isSuccessResponse()) {
            syncCurrentUserInfo()
        }
        clearTokenIfInvalid(response.errno, requestContext)
        return response.toSessionResult()
    }

    fun clearAccessToken() {
        // Only the access token and its expiry are reset; the refresh token and userId stay.
        sessionStore2.tokens().setAccessToken("")
        sessionStore2.tokens().setAccessTokenExpiredIn(0L)
    }

    fun normalizeUserId(userId: String): String =
        userId.takeIf { it.isNotEmpty() && it != "Anonymous" } ?: "Anonymous"

    fun Throwable.toErrorResult(): SessionOperationResult =
        SessionOperationResult(
            errno = if (this is ApiException) code else 997,
            msg = message.orEmpty(),
            serverResponse = this is ApiException && serverResponse
        )

    override suspend fun enableBiometricLogin(operation: SessionAuthOperation): SessionAuthResult =
        authApi.enableBiometricLogin(operation).handleAuthResult(
            tag = "biometric",
            call = "enableBiometricLogin"
        )

    fun switchUser(userId: String) {
        sessionStore2.tokens().clear()
        // The refresh token is set to empty explicitly after clear.
        sessionStore2.tokens().setRefreshToken("")
        sessionStore2.tokens().setUserId(userId)
        // Bumping generation invalidates any credential login bound to the previous generation, so
        // its commitCredentialLogin returns Cancelled.
        generation += 1
        // The snapshot is taken after the generation bump so listeners see the new value.
        applyState(currentSessionSnapshot())
    }

    fun notifySessionChanged(previousUserId: String, reason: SessionChangeReason) {
        val currentUserId = sessionStore2.tokens().userId()
        // Client data is flagged before the broadcast, and a failing broadcast is contained by
        // runSafely so it cannot undo the commit that called it.
        accountProvider.clientDataChanged(ClientDataType.UserChanged)
        runSafely("sessionChanged") {
            broadcastSessionChange(previousUserId, currentUserId, reason)
        }
    }

    override fun isLoggedIn(): Boolean = sessionStore2.isLogin()

    override suspend fun logout(): SessionOperationResult = logout(SessionChangeReason.Logout)

    /**
     * Commits a credential login response under [sessionMutex]. If [generation] has moved on from
     * [boundGeneration] or [claimCommit] refuses, nothing is stored and the result is cancelled.
     */
    suspend fun commitCredentialLogin(
        response: ApiResponse<AuthLoginResponse>,
        expectedUserId: String,
        method: LoginMethod,
        boundGeneration: Long,
        claimCommit: () -> Boolean
    ): SessionAuthResult {
        val data = response.data
        val userId = data?.userId.orEmpty()
        // An empty userId is rejected even when expectedUserId is also empty, so a missing field
        // can never count as a match.
        if (userId.isEmpty() || userId != expectedUserId) {
            return SessionAuthResult(
                status = SessionAuthStatus.Failed,
                userId = expectedUserId,
                errors = listOf(
                    AuthError(
                        source = AuthErrorSource.Server,
                        reason = AuthErrorReason.AccountMismatch,
                        message = "返回账号与选中账号不符"
                    )
                )
            )
        }
        val tokenInfo = data?.tokenInfo
        val accessToken = tokenInfo?.accessToken.orEmpty()
        val expiresIn = tokenInfo?.expiresIn ?: 0L
        val refreshToken = tokenInfo?.refreshToken.orEmpty()
        val refreshExpiresIn = tokenInfo?.refreshExpiresIn ?: 0L
        // A refresh token is optional, but if one is present it must carry a positive lifetime; an
        // access token with no positive expiry is always rejected.
        if (
            tokenInfo == null ||
            accessToken.isEmpty() ||
            expiresIn <= 0L ||
            refreshToken.isNotEmpty() && refreshExpiresIn <= 0L
        ) {
            return SessionAuthResult(
                status = SessionAuthStatus.Failed,
                userId = expectedUserId,
                errors = listOf(
                    AuthError(
                        source = AuthErrorSource.Protocol,
                        reason = AuthErrorReason.ProtocolFailed,
                        message = "登录响应的 TokenSet 不完整"
                    )
                )
            )
        }
        // The generation check and claimCommit run under the same lock that switchUser-style
        // resets and clearTokenIfInvalid use, so a logout or user switch that lands while the
        // request was in flight makes this commit a no-op instead of resurrecting the old session.
        val committed = sessionMutex.withLock {
            // claimCommit is only evaluated when the generation still matches, so a stale response
            // never consumes the claim.
            if (generation != boundGeneration || !claimCommit()) return@withLock false
            val previousUserId = sessionStore2.tokens().userId()
            applyTokens(
                accessToken,
                refreshToken,
                userId,
                expiresIn,
                refreshExpiresIn,
                TokenSource.Credential,
                true
            )
            persistUserId(userId)
            notifySessionChanged(previousUserId, SessionChangeReason.Login)
            true
        }
        if (!committed) {
            return SessionAuthResult(
                status = SessionAuthStatus.Cancelled,
                userId = expectedUserId
            )
        }
        // History is recorded after the lock is released and only for a committed login, so a
        // cancelled commit leaves no trace.
        recordLoginHistory(userId = userId, method = method, historyAccount = null)
        return SessionAuthResult(
            status = SessionAuthStatus.Succeeded,
            userId = userId
        )
    }

    fun currentSessionSnapshot(): TokenStateSnapshot {
        return TokenStateSnapshot(
            userId = sessionStore2.tokens().userId(),
            isLoggedIn = sessionStore2.isLogin(),
            accessToken = sessionStore2.tokens().accessToken(),
            refreshToken = sessionStore2.tokens().refreshToken(),
            accessTokenExpiredIn = sessionStore2.tokens().accessTokenExpiredIn(),
            refreshTokenExpiredIn = sessionStore2.tokens().refreshTokenExpiredIn(),
            tokenCreateTime = sessionStore2.tokens().tokenCreateTime(),
            savedLoginCipherInfo = sessionStore2.tokens().savedLoginCipherInfo(),
            generation = generation
        )
    }

    override fun currentUserId(): String = sessionStore2.tokens().userId()

    companion object

}
