package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.LoginEntryResult
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.VerificationScene
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class SessionBlImpl(
    val platformDeps: PlatformDeps,
    val userProfile: UserProfile,
    val authCancelSource: AuthCancelSource,
    val authApi: AuthApi,
    val clientInfo: ClientInfo,
) : SessionBl {

    lateinit var belteLixApi: BelteLixApi
    val accessTokenMutex: Mutex = Mutex()

    override suspend fun sendVerificationCode(
        accountType: AccountType,
        account: String,
        scene: VerificationScene,
        captchaToken: String?,
    ): SessionOperationResult {
        val apiScene = scene.value
        val context = accessTokenRequestContext()
        // Code 997 is returned without calling the server when no access token could be obtained.
        if (context.accessToken.isEmpty()) return SessionOperationResult(code = 997)
        val response = try {
            belteLixApi.requestVerificationCode(
                accountType = accountType,
                account = account,
                scene = apiScene,
                captchaToken = captchaToken,
                deviceId = platformDeps.httpClient().deviceId(),
                headers = buildAuthHeaders(context.accessToken),
            )
        } catch (error: Throwable) {
            return error.toErrorResult()
        }
        // Runs before the success check so an invalid-token error number clears the stored token
        // even when the request failed.
        clearTokenIfInvalid(response.errno, context)
        val data = response.data
        val codeId = data?.verificationCodeId.orEmpty()
        // The challenge is stored only when the server both succeeds and returns a code id, so a
        // later verification step never matches an empty id.
        if (response.isSuccessResponse() && codeId.isNotEmpty()) {
            saveVerificationChallenge(
                AccountState(
                    accountType = accountType,
                    account = account,
                    scene = apiScene,
                    codeId = codeId,
                ),
            )
        }
        return response.toSendResult(
            verificationCodeId = codeId,
            expireIn = data?.expireIn ?: 0,
            cooldownIn = data?.cooldownIn ?: 0,
        )
    }

    fun buildRequestContext(): DeviceInfo = userProfile.toDeviceInfo(accessToken)

    /**
     * Returns null when no login name is stored, or when the stored settings cannot tell whether
     * the account is a mobile number or an email.
     */
    fun resolveLoginAccount(): LegacyLoginAccount? {
        val platform = platformDeps.platformInfo().platform
        val loginName = platformDeps.settings().loginName(platform)?.trim().orEmpty()
        if (loginName.isEmpty()) return null
        val mobile = platformDeps.settings().mobileNumber(platform)?.trim().orEmpty()
        return when (platform) {
            // On iOS a stored mobile number takes precedence; otherwise the login name counts as
            // email only if it contains "@".
            AppPlatform.IOS -> when {
                mobile.isNotEmpty() -> LegacyLoginAccount(AccountType.Mobile, loginName, mobile)
                loginName.contains("@") -> LegacyLoginAccount(AccountType.Email, loginName)
                else -> null
            }

            // On Android an explicit isEmailLogin flag decides; when it is unset, the "@" test is
            // the fallback.
            AppPlatform.Android -> when (platformDeps.settings().isEmailLogin) {
                true -> LegacyLoginAccount(AccountType.Email, loginName)
                false -> if (mobile.isNotEmpty()) LegacyLoginAccount(AccountType.Mobile, loginName, mobile) else null
                null -> if (loginName.contains("@")) LegacyLoginAccount(AccountType.Email, loginName) else null
            }
        }
    }

    override fun createChallengeFlow(context: MoChallengeContext): PasswordResetController =
        PasswordResetController(context, ChallengeRef(this), ExchangeChallengeRef(this), IsUsableRef(passwordResetService))

    fun requestLoginToken(account: String, password: String): String {
        val payload = mapOf(
            "app_id" to platformDeps.appInfo().appId,
            "client_id" to userProfile.clientId(),
            "username" to account,
            "password" to password,
            "old_password" to "",
        )
        return platformDeps.httpClient().send(Json.encodeToString(payload))
    }

    fun requestPasswordUpdate(username: String, password: String, oldPassword: String): String {
        val payload = mapOf(
            "app_id" to platformDeps.appInfo().appId,
            "client_id" to userProfile.clientId(),
            "username" to username,
            "password" to password,
            "old_password" to oldPassword,
        )
        return platformDeps.httpClient().send(Json.encodeToString(payload))
    }

    /**
     * Any Throwable from the action is logged by stage and not rethrown, so a failing stage does
     * not stop the caller.
     */
    fun runSafely(stage: String, action: () -> Unit) {
        try {
            action()
        } catch (error: Throwable) {
            logStageFailure(stage, error)
        }
    }

    fun logStageFailure(stage: String, error: Throwable) {
        runCatching {
            platformDeps.logger()?.invoke("Session $stage failed: ${error::class.simpleName}", "SessionBlImpl")
        }
    }

    fun createLoginHistoryEntity(
        userId: String,
        historyAccount: HistoryAccount,
        loginMethod: LoginMethod,
        loginTime: Long,
        activeTime: Long,
    ): LoginHistoryEntity? {
        // No history entry is created for an empty user id.
        if (userId.isEmpty()) return null
        // Mobile accounts are stored without their country code prefix.
        val normalized = if (
            historyAccount.accountType == AccountType.Mobile &&
            historyAccount.countryCode.isNotEmpty() &&
            historyAccount.account.startsWith(historyAccount.countryCode)
        ) {
            // For example, account "8613800000000" with country code "86" is stored as
            // "13800000000"; an account lacking the prefix is kept unchanged.
            historyAccount.account.removePrefix(historyAccount.countryCode)
        } else {
            historyAccount.account
        }
        return LoginHistoryEntity(
            userId,
            historyAccount.accountType.value,
            normalized,
            historyAccount.nickname,
            historyAccount.countryCode,
            historyAccount.avatarUrl,
            loginTime,
            0,
            loginMethod.value,
            if (loginMethod.isOrdinary) loginMethod.value else "",
            activeTime,
        )
    }

    // ====== 登录历史 ======

    override suspend fun loginFromHistory(
        operation: SessionAuthOperation,
        entry: LoginHistoryEntity,
        trigger: LoginTrigger,
    ): SessionAuthResult = authApi.loginFromHistory(operation, entry, trigger).handleAuthResult(
        tag = "biometric",
        call = "loginFromHistory",
    )

    override suspend fun getChallengeContext(
        mobile: String,
    ): MoChallengeContext =
        passwordResetService.getOrCreate(mobile)

    override fun getLoginEntry(): LoginEntryResult =
        clientInfo.loginEntry(loginHistory)

    fun SessionAuthResult.handleAuthResult(
        tag: String,
        call: String,
    ): SessionAuthResult {
        // Cancellations are expected outcomes, so only the other errors are logged; the result
        // itself is returned unchanged.
        errors.filterNot { it.isCancellation }.forEach { error ->
            logAuthError(tag, "$call $status", error)
        }
        return this
    }

    fun logAuthError(
        tag: String,
        stage: String,
        error: AuthError,
    ) {
        // Logging failures are swallowed so a logger problem never replaces the auth result.
        runCatching {
            platformDeps.logger()?.invoke("$stage $error", tag)
        }
    }

    fun logTimeoutRecoveryMiss(operation: String, result: SessionOperationResult) {
        platformDeps.logger()?.invoke(
            "Auth timeout recovery did not update state: operation=$operation, " +
                "code=${result.code}, msg=${result.msg}",
            "SessionBlImpl",
        )
    }

    override fun cancelAuth(
        operation: SessionAuthOperation,
        reason: AuthCancelReason,
    ) {
        authCancelSource.cancel(operation, reason)
    }

    fun persistUserId(userId: String) {
        // The anonymous placeholder id is never saved as the last user.
        if (userId.isNotEmpty() && userId != "Anonymous") {
            platformDeps.settings().setLastUserId(userId)
        }
    }

    fun saveSessionResult(result: SessionOperationResult) {
        // The session is stored as anonymous with an empty second token field and a zero fourth
        // value, so it carries only the access token and its expiry.
        storeSession(
            result.accessToken,
            "",
            "Anonymous",
            result.accessTokenExpiredIn,
            0L,
            SessionSource.Default,
        )
    }

    /**
     * Order matters: a usable token wins, a present but invalid token goes to legacy migration,
     * and only then do login state and session validity choose between anonymous request, refresh
     * and silent login.
     */
    fun getSessionState(): SessionAuthState {
        val session = currentSessionSnapshot()
        val nowSeconds = Clock.nowMillis() / 1000
        val validToken = session.accessToken.trim()
            .takeIf { token ->
                token.isNotEmpty() &&
                    !session.isAccessTokenExpired(nowSeconds) &&
                    !isTokenPresentAndInvalid(token)
            }
        if (validToken != null) return SessionAuthState.UseToken(validToken)
        if (isTokenPresentAndInvalid(session.accessToken)) return SessionAuthState.MigrateLegacy(session)

        val tokenExpired = session.isAccessTokenExpired(nowSeconds)
        // An expired token is passed on as "" so later steps never send it, while tokenExpired
        // still reports that it expired.
        val activeToken = session.accessToken.takeIf { it.isNotEmpty() && !tokenExpired }.orEmpty()
        val sessionValid = isSessionValid(session)
        return when {
            !session.isLogin -> SessionAuthState.RequestAnonymous(session, activeToken, tokenExpired)
            sessionValid -> SessionAuthState.Refresh(session, activeToken, tokenExpired)
            else -> SessionAuthState.SilentLogin(session, activeToken, tokenExpired, updateInvalidOnRefreshFailure = true)
        }
    }

    /**
     * Returns a login access token no older than maxAgeMillis, or "" when not logged in, when no
     * API token is available, or when even after one refresh attempt the token is still too old.
     */
    suspend fun loginAccessTokenIssuedWithin(maxAgeMillis: Long): String {
        if (!isLoggedIn()) return ""
        val accessToken = getApiAccessToken()
        if (accessToken.isBlank()) return ""

        // Integer division truncates: 1999 ms becomes a 1 second limit and anything under 1000 ms
        // becomes 0.
        val maxAgeSeconds = maxAgeMillis / 1000
        // The snapshot is taken under the token mutex so it is not read halfway through a token
        // update.
        val current = accessTokenMutex.withLock { currentSessionSnapshot() }
        if (!current.isLogin) return ""
        if (current.isWithinMaxAge(Clock.nowMillis() / 1000, maxAgeSeconds)) {
            return current.accessToken.trim()
        }
        // Token is too old: refresh once if possible, then check again.
        if (isSessionValid(current)) {
            recoverWithRefresh(SessionAuthState.Refresh(current, "", false))
        }
        // Read again after the refresh attempt, because a failed or skipped refresh leaves the old
        // session in place and the age check must run on whatever is stored now.
        val refreshed = accessTokenMutex.withLock { currentSessionSnapshot() }
        return if (refreshed.isLogin && refreshed.isWithinMaxAge(Clock.nowMillis() / 1000, maxAgeSeconds)) {
            refreshed.accessToken.trim()
        } else {
            ""
        }
    }

    companion object
}
