package app.core

import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.AppAuthorizationTokenEntity
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionBlImpl : SessionBl {
    companion object
    // <editor-fold defaultstate="folded" desc="------------------------------- 文件说明 -------------------------------">
    /*
     * 会话协调器
     * - 只保留与 Session BL 对外语义强相关的逻辑：登录、登出、token 失效恢复、账号上下文
     */
    // </editor-fold>

    // <editor-fold defaultstate="folded" desc="------------------------------- 依赖 -------------------------------">
    private var pendingLogin: JobDeferred<SessionOperationResult>? = null
    private lateinit var belteLixApi: BelteLixApi
    private lateinit var sdkConfig: SdkConfig
    private lateinit var preferences: DBCache
    private lateinit var accountProvider: NotificationCenter
    private lateinit var clientInfo: SsoAuthService
    private lateinit var authApi: BiometricAuthService
    private lateinit var accountRepo: ClientComposeRepository
    // </editor-fold>

    // <editor-fold defaultstate="folded" desc="------------------------------- 全局变量 -------------------------------">

    private val sessionMutex = Mutex()
    private val loginLock = Mutex()
    private val loginMutex = Mutex()
    private val loginStateMutex = Mutex()
    private val accessTokenMutex = Mutex()

    private val loginState = SyncLock()
    private val stateLock = SyncLock()
    private val refreshLock = SyncLock()
    private val pendingRequests = mutableMapOf<LegacyTokenMigrationKey, JobDeferred<SessionOperationResult>>()
    private lateinit var scope: CoroutineScope
    /**
     * 仅内存账号缓存
     */
    private val accountCache = mutableMapOf<String, AccountState>()
    private lateinit var startupGate: StartupGate
    private lateinit var sessionStore: SsoEntryMaintainer

    private lateinit var settingsStore: EventBus2
    private val inFlightByUser = mutableMapOf<String, JobDeferred<SessionOperationResult>>()
    /**
     * 过渡态的登录用户 ID。
     */
    private var pendingUserId: String? = null
    private var pendingAccount: String? = null
    private var lastAccountName: String? = null
    private lateinit var authHost: SsoHost
    private lateinit var authCancelSource: AuthCancelSource
    // </editor-fold>


    // <editor-fold defaultstate="folded" desc="------------------------------- 业务函数 -------------------------------">

    override suspend fun handleInvalidTokenFromApi(msg: String, failedRequestAccessToken: String) {
        // A blank or whitespace-only token identifies no request, so invalidation is skipped and
        // only the token refresh below runs.
        val failedToken = failedRequestAccessToken.trim()
        if (failedToken.isNotEmpty()) {
            accessTokenMutex.withLock {
                // Only the token that actually failed is marked invalid; if another call already
                // stored a newer token, this stale failure must not discard it. The second check
                // avoids marking the same token twice.
                if (sdkConfig.tokenStorage().getAccessToken() == failedToken &&
                    !isTokenPresentAndInvalid(sdkConfig.tokenStorage().getAccessToken())
                ) {
                    markAccessTokenInvalid()
                }
            }
        }
        // Runs even when nothing was marked, so a caller reporting a failure still gets a token
        // lookup or recovery attempt.
        getApiAccessToken()
    }

    /**
     * 获取有效的AccessToken
     */
    private fun getValidAccessToken(snapshot: SessionSnapshot): String {
        if (!hasValidToken(snapshot)) return ""
        return getCurrentAccessToken()
    }

    /**
     * 按操作类型执行匹配的取消动作。
     *
     * native SSO 登录通过 SSO 服务关闭宿主侧会话，其余认证链路走通用 cancel。
     */
    private fun cancelAuthState(
        state: AuthOperationState,
        reason: AuthCancelReason,
    ) {
        when (state.operation.kind) {
            SessionAuthOperationKind.SsoLogin ->
                clientInfo.closeNativeSession(state)
            else ->
                authApi.cancelOperation(state, reason)
        }
    }

    private fun HistoryAccount.applyUserBasic(user: UserBasicEntity): HistoryAccount = copy(
        avatarPath = user.avatarPath,
        displayName = user.resolveDisplayName(),
    )

    override fun getAccount(): AccountEntity? = getLoginHistoryDao().getAccount(currentUserId())

    /**
     * 获取当前AccessToken。
     *
     * - 会做两步校验：
     *   1. `isTokenExpired()` 判断是否已过期
     *   2. `isTokenPresentAndInvalid()` 检查 access token 当前状态是否已标记为无效
     * - 校验不通过时返回空字符串
     */
    fun getCurrentAccessToken(): String {
        val current = sdkConfig.tokenStorage().getAccessToken().trim()
        if (current.isEmpty()) {
            return ""
        }
        // A non-empty token is still rejected when expired or when marked invalid by
        // handleInvalidTokenFromApi; callers must treat "" as no token.
        if (isTokenExpired() || isTokenPresentAndInvalid(current)) {
            return ""
        }
        return current
    }

    fun onDatabaseBootstrapCompleted(origin: BootstrapOrigin?) {
        // Only a restoring bootstrap with a real, non-anonymous logged-in user records a pending
        // user; other origins leave it untouched.
        if (origin != null && origin.restoresLoginState() && isLoggedIn() &&
            currentUserId().isNotEmpty() && currentUserId() != "Anonymous"
        ) {
            stateLock.withLock {
                pendingUserId = currentUserId()
            }
        }
        // The startup wait runs in a coroutine so this method never blocks; the SSO host is told
        // only after the gate opens.
        if (startupGate.start(scope) != null) {
            // 等待启动闸门放行后再通知 SSO 宿主
            scope.launch {
                startupGate.await()
                authHost.onStartupCompleted()
            }
        }
    }

    /**
     * 保存会话快照到静态存储
     *
     * @param intent 会话快照
     */
    private fun applySnapshot(intent: SessionSnapshot) {
        // Every field is overwritten, including with empty values, so no part of an earlier
        // session survives.
        sdkConfig.tokenStorage().setAccessToken(intent.accessToken)
        sdkConfig.tokenStorage().setRefreshToken(intent.refreshToken)
        sdkConfig.tokenStorage().setAccessTokenExpiredIn(intent.accessTokenExpiredIn)
        sdkConfig.tokenStorage().setRefreshTokenExpiredIn(intent.refreshTokenExpiredIn)
        sdkConfig.tokenStorage().setTokenCreateTime(intent.tokenCreateTime)
        sdkConfig.tokenStorage().setSavedLoginCipherInfo(intent.savedLoginCipherInfo)
        sdkConfig.tokenStorage().setUserId(intent.userId)
    }

    override suspend fun fetchAppAuthorizationToken(
        appKey: String,
        deviceId: String,
    ): AppAuthorizationTokenEntity {
        // The signature covers the app key and device id joined by a newline, so neither may be
        // empty.
        require(appKey.isNotEmpty()) { "appKey 不能为空" }
        require(deviceId.isNotEmpty()) { "deviceId 不能为空" }
        val sign = sdkConfig.signer().sign("$appKey\n$deviceId")
        return belteLixApi.getAppAuthorizationToken(
            sign = sign,
            accessToken = getStoredAccessToken(),
            refreshToken = getStoredRefreshToken(),
        )
    }

    /**
     * 获取有效的AccessToken
     * - 如果未登录或token无效，返回空字符串 应该使用游客身份请求
     */
    private fun getAccessTokenIfLoggedIn(snapshot: SessionSnapshot): String {
        // 1. 检查登录状态
        if (!snapshot.isLogin) {
            return ""
        }
        // 2. 检查Token有效性
        if (!hasValidToken(snapshot)) {
            return ""
        }
        return getCurrentAccessToken()
    }

    /**
     * 取消指定用户 userId 名下所有进行中的认证操作。
     */
    private fun cancelPendingAuthForUser(userId: String) {
        // Empty and anonymous ids own no authentication operations, so nothing is cancelled for
        // them.
        if (userId.isEmpty() || userId == "Anonymous") return
        authCancelSource.cancelMatching(AuthCancelReason.Superseded) { state -> state.belongsToUser(userId) }
        authHost.clearRetryContext()
        authHost.clearPendingRegister()
    }

    override suspend fun disableBiometricLogin(): SessionAuthResult =
        authApi.disableBiometricLogin().logAuthResult("biometric", "disableBiometricLogin")

    /**
     * 解析设备信息：还原编码的斜杠与空格后按 "/" 拆分
     */
    private fun parseDeviceInformation(deviceInformation: String): List<String> =
        deviceInformation.replace("%2F", "/", ignoreCase = true).replace("+", " ").split("/")

    override suspend fun getBusinessRequestHeaders(): Map<String, String> {
        val businessToken = getApiAccessToken()
        return buildRequestHeaders(businessToken)
    }

    /**
     * 昵称为空时回退到用户名
     */
    private fun UserBasicEntity.resolveDisplayName(): String = nickname.ifEmpty { userName }

    /**
     * 注销用户
     */
    private fun logoutUser(userId: String) {
        // Empty and anonymous ids have no history or session state to clear.
        if (userId.isEmpty() || userId == "Anonymous") {
            return
        }

        // A failure to record the last-active time is logged and does not stop the logout; state
        // clearing and cancellation still run.
        runCatching {
            getLoginHistoryDao().touchLoginHistory(userId, currentTimestamp())
        }.onFailure { error ->
            logStageFailure("logoutActiveTime", error)
        }
        stateLock.withLock {
            // These are cleared only if they still point at this user, so a newer user's
            // transitional state is kept.
            if (lastAccountName == userId) {
                lastAccountName = ""
            }
            if (pendingUserId == userId) {
                pendingUserId = ""
            }
        }
        authCancelSource.cancelMatching(AuthCancelReason.Superseded) { state -> state.belongsToUser(userId) }
        authHost.clearRetryContext()
        authHost.clearPendingRegister()
    }

    override suspend fun thirdPartyLogin(
        platformId: String,
        platformData: String,
        openId: String,
        token: String,
    ): SessionOperationResult {
        val profile = parseThirdPartyProfile(platformData)
        val authToken = ensureAccessTokenForLoginRequest()
        // An empty access token means no usable token could be obtained, and that result is
        // returned as-is instead of sending the login request.
        if (authToken.accessToken.isEmpty()) {
            return authToken
        }

        val response = runCatching {
            belteLixApi.externalLogin(
                platformId = platformId,
                profile = profile,
                openId = openId,
                token = token,
                headers = buildAuthHeaders(authToken.accessToken),
                requestContext = buildRequestContext(),
            )
        }.getOrElse { error -> return error.toErrorResult() }

        val account = response.data?.userInfo?.userId.orEmpty()
        val responseResult = response.handleAuthResult()

        // Code 7002 is not a success, but the returned tokens are still saved and the history is
        // recorded; only recordLoginSuccess is limited to a full success.
        if (responseResult.isSuccess || responseResult.code == 7002) {
            val tokenInfo = response.data?.tokenInfo
            // The previous user id is read and the new session saved under the same lock that
            // guards invalidation, so a concurrent invalid-token report cannot interleave between
            // them.
            accessTokenMutex.withLock {
                val previousUserId = sdkConfig.tokenStorage().getUserId()
                saveSession(
                    accessToken = tokenInfo?.accessToken.orEmpty(),
                    refreshToken = tokenInfo?.refreshToken.orEmpty(),
                    userId = account,
                    expiresIn = tokenInfo?.expiresIn ?: 0L,
                    refreshExpiresIn = tokenInfo?.refreshExpiresIn ?: 0L,
                    source = SessionUpdateSource.Login,
                    isLogin = true,
                )
                if (responseResult.isSuccess) {
                    recordLoginSuccess(account)
                }
                // Receives the user id from before saveSession so listeners can tell an account
                // switch from a re-login of the same user.
                notifySessionChanged(previousUserId, SessionChangeReason.Login)
            }

            recordLoginHistory(account, LoginMethod.fromThirdPartyPlatformId(platformId), null)
        }

        return responseResult
    }

}
