package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.constants.KmmServer
import com.beltelix.app.wedevotebible.constants.Constants
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import kotlinx.atomicfu.atomic
import kotlinx.serialization.encodeToString
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.BiometricSetting
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SsoAccountEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.launch
import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.LoginEntryResult
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.VerificationScene
import kotlinx.serialization.json.Json
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.model.SsoProduct
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.AuthLoginResponse
import com.beltelix.app.wedevotebible.model.SessionAuthStatus
import java.util.Locale
import com.beltelix.app.wedevotebible.model.RegisterEntryResult
import com.beltelix.app.wedevotebible.model.UserProfileUpdateType
import com.beltelix.app.wedevotebible.model.AppAuthorizationTokenEntity
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.MoExchangeResult
import com.beltelix.app.wedevotebible.model.ThirdPartyProviderProfile
import com.beltelix.app.wedevotebible.model.toAccountEntity
import kotlinx.serialization.decodeFromString
import com.beltelix.app.wedevotebible.constants.CftReloadStatus
import com.beltelix.app.wedevotebible.entity.CftParam
import com.beltelix.app.wedevotebible.entity.WeightedUrl
import com.beltelix.app.wedevotebible.model.AuthTokenMigrateResponse
import kotlin.random.Random
import java.util.UUID

/**
 * The constructor is internal, so instances come from inside the module. coroutineScope is exposed
 * as scope and runs the background token recoveries, the server logout request, and the startup
 * and foreground work. identityDatabasePreparer is called with the next user id whenever
 * switchSession moves to a different normalized identity.
 */
class SessionBlImpl internal constructor(
    private val sdkConfig: SdkConfig,
    private val noProxyApi: CftFetcher,
    private val dbCache: DBCache,
    private val identityDatabasePreparer: (String) -> Boolean,
    private val coroutineScope: CoroutineScope,
    private val notificationCenter: NotificationCenter,
) : SessionBl {

    // ──────────────────────────────────────────────
    // Dependencies
    // ──────────────────────────────────────────────

    private lateinit var belteLixApi: BelteLixApi

    /**
     * Counts session switches. saveSession adds one when startsNewSession is true, switchUser adds
     * one on every call, and switchSession copies the committed snapshot's value back.
     * commitCredentialLogin drops a login whose boundGeneration no longer equals this value,
     * cancelOnAppBackground cancels only auth states stamped with it, and
     * SessionAuthHost.currentGeneration exposes it to the auth flows.
     */
    private var generation = 0L

    /**
     * Slot for the one anonymous token request in flight. Only requestAnonymousTokenSingleFlight
     * reads and writes it, and only under loginMutex. Null means no request is running, and the
     * owner sets it back to null after completing it.
     */
    private var pendingLogin: CompletableDeferred<SessionOperationResult>? = null

    /**
     * Built on first use. Its two callbacks read belteLixApi only when they are invoked, so
     * attachBelteLixApi must have run before a challenge or credential request is made. Each call
     * sends the resolved device information and headers built from getApiAccessToken, which may
     * fetch or renew a token first.
     */
    private val passwordResetService: MoPasswordResetService by lazy {
        MoPasswordResetService(this::currentUserId, { belteLixApi.moPasswordResetChallenge(it, resolveDeviceInformation(), buildAuthHeaders(getApiAccessToken())) },
            { belteLixApi.moPasswordResetCredential(it.challenge.challengeId, it.challenge.challenge, it.mobile, resolveDeviceInformation(), buildAuthHeaders(getApiAccessToken())) })
    }

    /**
     * Serialises the commits that decide whether a server result may replace the stored session:
     * clearTokenIfInvalid, commitCredentialLogin, ensureAccessTokenForLoginRequest, anonymousLogin
     * and recoverWithSilentLogin. A kotlinx Mutex is not reentrant, so code already holding it
     * must not lock it again.
     */
    private val sessionMutex = Mutex()
    private val userOperationMutex = Mutex()
    private val userOperations = mutableMapOf<String, CompletableDeferred<SessionOperationResult>>()
    private val keyedOperationMutex = Mutex()
    private val keyedOperations = mutableMapOf<OperationKey, CompletableDeferred<SessionOperationResult>>()
    /**
     * Guards both pendingLogin and pendingRequests. Anonymous token requests and legacy token
     * migrations therefore share one lock for deciding which caller owns a network call.
     */
    private val loginMutex = Mutex()
    private val ticketMutex = Mutex()
    private val ticketRequests = mutableMapOf<TicketRequestKey, CompletableDeferred<String>>()
    private val taskMutex = Mutex()
    private val sessionTasks = mutableMapOf<String, SessionTask>()
    private val sessionTrigger = Trigger()
    private val accountTrigger = Trigger()
    private val tokenTrigger = Trigger()
    /**
     * Prepares the per-user database state; init routes dbCache's identity preparer to its prepare
     * method.
     */
    private val settingsStore = UserDatabasePreparer(sdkConfig, dbCache, identityDatabasePreparer = identityDatabasePreparer)
    private val activeKeys = mutableSetOf<SessionKey>()
    /**
     * Holds the access tokens whose anonymous token recovery is running.
     * launchAnonymousTokenRecovery adds the token through addKnownKey and drops it in its finally
     * block, so a second launch for the same token returns early.
     */
    private val knownKeys = mutableSetOf<String>()
    private val authContext = AuthContext(sdkConfig)
    private val messageListeners = mutableListOf<(String, String) -> Unit>()
    private var currentIdentity = normalizeUserId(sdkConfig.userSettings.userId)

    /**
     * Manages two device keys: one for biometric login with a fixed alias prefix, and one for SSO
     * with a prefix derived from the app id. Each spec names the callback to run when the system
     * invalidates that key. The platform is read through a lambda, so each call uses the current
     * sdkConfig value.
     */
    private val authKeyManager = AuthKeyManager(
        { sdkConfig.authPlatform },
        AuthKeySpec(AuthKeyPurpose.Biometric, "wd.biometric.key.v1.", this::onBiometricKeyInvalidated),
        AuthKeySpec(
            AuthKeyPurpose.Sso,
            AuthKeyManager.ssoKeyPrefix(sdkConfig.appInfo.appId),
            this::onSsoKeyInvalidated,
        ),
        // Forwards key manager messages to the SDK logger; logger failures are ignored.
        { message ->
            runCatching { sdkConfig.logger()(message, "SessionBlImpl") }
        },
    )

    private val authTrigger = Trigger()
    private var loginAccount = ""
    private var authTicket = ""
    private val authHost: AuthHost = SessionAuthHost()
    private val authFlowTracker = AuthFlowTracker({ sdkConfig.platformInfo.deviceId }, this::onAuthStateChanged)
    /**
     * The three auth flows share authHost and authKeyManager. The resume and login flows also
     * share authFlowTracker, whose state changes reach onAuthStateChanged.
     */
    private val keyAuthFlow = AuthKeyFlow(authHost, authKeyManager)
    private val resumeAuthFlow = AuthResumeFlow(authHost, authFlowTracker, authKeyManager)
    private val loginAuthFlow = AuthLoginFlow(authHost, authFlowTracker, authKeyManager)

    /**
     * Registers the lifecycle hooks at construction. Moving to the background cancels the current
     * auth operation. Returning to the foreground updates login history activity and queues a
     * verify.
     */
    init {
        notificationCenter.addClientListener(ClientDataType.AppEnteredBackground) {
            cancelOnAppBackground()
        }
        notificationCenter.addClientListener(ClientDataType.AppEnteredForeground) {
            onAppEnteredForeground()
        }
        // When dbCache asks for an identity to be prepared with a token, it receives
        // settingsStore's answer.
        dbCache.setIdentityPreparer { identityToken ->
            settingsStore.prepare(identityToken)
        }
    }

    /**
     * Read once when the instance is built. SessionAuthHost.appVersion reads the platform info
     * again on each access.
     */
    val appVersion: String = sdkConfig.platformInfo.appVersion

    private var verificationCode = ""

    /**
     * Changes the signed-in user's password. A missing ticket or an empty access token returns 997
     * without a network call. On a success response, the user's other pending auth operations are
     * cancelled. A revoked error code may clear the stored token before the server result is
     * returned.
     */
    override suspend fun updateUserPassword(
        newPassword: String,
        oldPassword: String,
        verificationTicket: String,
    ) = if (verificationTicket.isEmpty()) {
        SessionOperationResult(997)
    } else {
        // Captures the token together with the user id and login flag it was obtained for, so
        // clearTokenIfInvalid can later tell whether the session still belongs to the same user.
        val currentToken = accessTokenRequestContext()

        if (currentToken.accessToken.isEmpty()) {
            SessionOperationResult(997)
        } else {
            runCatching {
                // requestPasswordUpdate encodes the password pair with an empty username and sends
                // it through the platform client. The ticket travels as a separate argument.
                belteLixApi.updatePassword(
                    requestPasswordUpdate("", newPassword, oldPassword),
                    verificationTicket,
                    buildAuthHeaders(currentToken.accessToken),
                )
            }.fold(
                onSuccess = { response ->
                    if (isSuccessResponse(response)) {
                        // After a successful change, auth operations still running for this user
                        // are cancelled as Superseded, and the auth host's retry and pending
                        // register state is cleared.
                        cancelPendingAuthForUser(currentToken.userId)
                    }
                    clearTokenIfInvalid(response.errno, currentToken)
                    toSessionResult(response)
                },
                onFailure = { throwable -> toErrorResult(throwable) },
            )
        }
    }

    /** Updates the current user's existing login history entry from the account profile. */
    fun saveProfileToLoginHistory(accountEntity: AccountEntity) {
        // An account without an id changes nothing.
        val userId = accountEntity.userId.takeIf { it.isNotEmpty() } ?: return
        // Only the signed-in user's history entry is touched; a profile for any other user is
        // ignored.
        if (userId != currentUserId()) return

        try {
            // Only an existing entry is updated. When none is stored for the user, nothing is
            // created here; recordLoginHistory creates entries.
            val existing = loginHistoryDao.getLoginHistory(userId) ?: return
            val displayName = getDisplayName(accountEntity.basicEntity)
            loginHistoryDao.saveDisplayName(
                userId,
                displayName,
                accountEntity.basicEntity.avatarPath,
            )
            // resolveContact returns null when no contact should be written. In that case only the
            // display name and avatar change.
            val identity = HistoryAccountMapper.resolveContact(
                existing, accountEntity.basicEntity,
            )
            if (identity != null) {
                loginHistoryDao.saveAccountSession(
                    userId,
                    identity.accountType,
                    identity.account,
                    identity.countryCode,
                )
            }
        } catch (throwable: Throwable) {
            // Any throwable is logged under this stage name and swallowed, so a profile sync does
            // not fail because of login history.
            logStageFailure("loginHistoryProfile", throwable)
        }
    }

    companion object


/**
 * App-layer session business implementation.
 */
    private val accountRepository by lazy { accountRepository() }

    private var lastSyncedTrafficKey: String? = null

    /** Whether the Token is expired, based on timestamp and expiry seconds. */
    fun isTokenExpired(): Boolean {
        // Expiry and creation time come from sdkConfig.tokenStore(), both in seconds.
        val expiryInSeconds = sdkConfig.tokenStore().accessTokenExpiredIn()
        val lastLoginTimeSec = sdkConfig.tokenStore().tokenCreateTime()

        // An empty access token counts as expired, whatever the stored times say.
        if (sdkConfig.tokenStore().accessToken().isEmpty()) return true
        // A non-positive expiry or creation time means the age cannot be judged, and the token is
        // treated as not expired. Example: created at 1000 with an expiry of 3600, the token is
        // expired at now 4700, because its age of 3700 exceeds 3600. At now 4600 the age is
        // exactly 3600, and the token is not expired.
        return if (expiryInSeconds > 0 && lastLoginTimeSec > 0) {
            val currentTime = currentTimeMillis() / 1000
            val tokenAge = currentTime - lastLoginTimeSec
            tokenAge > expiryInSeconds
        } else {
            false
        }
    }

    /**
     * Request login using an encrypted bundle.
     */
    suspend fun requestLoginWithCipherInfo(
        account: String,
        loginCipherInfo: String,
        timeoutSeconds: Long?
    ): SessionOperationResult {
        // A login request itself needs an access token. ensureAccessTokenForLoginRequest returns
        // the current anonymous token or fetches a new one.
        val tokenReady = ensureAccessTokenForLoginRequest()
        val tokenForLoginRequest = tokenReady.accessToken
        // When no token came back, that result is returned unchanged, carrying its error code.
        if (tokenForLoginRequest.isEmpty()) return tokenReady

        // A missing data or tokenInfo object becomes empty strings and zero expiries, so callers
        // test isSuccess and the code rather than nulls. A thrown exception becomes an error
        // result through toErrorResult.
        return runCatching {
            belteLixApi.loginWithCipherInfo(
                loginCipherInfo = loginCipherInfo,
                account = account,
                authHeaders = buildAuthHeaders(accessToken = tokenForLoginRequest),
                requestContext = buildRequestContext(),
                timeoutSeconds = timeoutSeconds
            )
        }.fold(
            onSuccess = { response ->
                val loginData = response.data
                val token = loginData?.tokenInfo
                response.toSessionResult(
                    userId = loginData?.userId.orEmpty(),
                    accessToken = token?.accessToken.orEmpty(),
                    refreshToken = token?.refreshToken.orEmpty(),
                    accessTokenExpiredIn = token?.expiresIn ?: 0L,
                    refreshTokenExpiredIn = token?.refreshExpiresIn ?: 0L
                )
            },
            onFailure = { error ->
                error.toErrorResult()
            }
        )
    }

    /**
     * Signing is delegated to clientInfo. An error in the result is logged under the sso tag, and
     * the result is returned unchanged either way.
     */
    override suspend fun signSsoChallenge(request: SsoSignRequest): NativeSignatureResult {
        return clientInfo.signSsoChallenge(request).also { result ->
            result.error?.let { authError ->
                logAuthError(tag = "sso", stage = "signSsoChallenge", error = authError)
            }
        }
    }

    /**
     * Writes a complete new session. The new snapshot starts from the current one, so any field
     * not passed here carries over. switchSession applies it, takes its generation, and decides
     * whether listeners hear of the change.
     */
    fun saveSession(
        accessToken: String,
        refreshToken: String,
        userId: String,
        accessTokenExpiredIn: Long,
        refreshTokenExpiredIn: Long,
        cipherUpdate: LoginCipherUpdate,
        startsNewSession: Boolean,
        notifyUnchangedIdentity: Boolean,
    ) {
        val session = currentSessionSnapshot()
        // Keep reuses the stored login cipher, and Clear drops it. Replace stores the given
        // LoginCipher as JSON, which recoverWithSilentLogin later decodes with parseSavedLogin.
        val loginCipherInfo = when (cipherUpdate) {
            LoginCipherUpdate.Keep -> session.savedLoginCipherInfo
            LoginCipherUpdate.Clear -> ""
            is LoginCipherUpdate.Replace -> JsonConfig.json.encodeToString(cipherUpdate.cipherInfo)
        }
        // copy is called positionally, so the argument order must follow TokenStateSnapshot's
        // declared fields. isLogin is true for any id other than empty or "Anonymous", and the
        // creation time is the current time in seconds. Example: from generation 4, a new session
        // gives 5, while a renewal keeps 4.
        switchSession(
            session.copy(
                userId,
                normalizeUserId(userId) != "Anonymous",
                accessToken,
                refreshToken,
                accessTokenExpiredIn,
                refreshTokenExpiredIn,
                currentTimeMillis() / 1000,
                loginCipherInfo,
                // A new session moves the generation forward by one.
                generation + if (startsNewSession) 1 else 0
            ),
            notifyUnchangedIdentity
        )
    }

    /**
     * Stores tokens and keeps the saved login cipher. notifyChanged becomes saveSession's
     * notifyUnchangedIdentity, so passing false keeps listeners quiet when the user does not
     * change.
     */
    private fun applyTokens(
        accessToken: String, refreshToken: String, userId: String, accessTokenExpiredIn: Long, refreshTokenExpiredIn: Long,
        source: TokenSource = TokenSource.Credential, startsNewSession: Boolean = false, notifyChanged: Boolean = true,
    ) = saveSession(accessToken, refreshToken, userId, accessTokenExpiredIn, refreshTokenExpiredIn, LoginCipherUpdate.Keep, startsNewSession, notifyChanged)

    /**
     * Stores tokens from a cipher login and replaces the saved login cipher with the proof's, so a
     * later silent login replays the same account and cipher. Listeners are notified even when the
     * user stays the same.
     */
    private fun applySessionTokens(
        accessToken: String, refreshToken: String, userId: String, accessTokenExpiredIn: Long, refreshTokenExpiredIn: Long,
        proof: ProofSource, startsNewSession: Boolean,
    ) = saveSession(accessToken, refreshToken, userId, accessTokenExpiredIn, refreshTokenExpiredIn,
        when (proof) { is ProofSource.Payload -> LoginCipherUpdate.Replace(proof.cipher) }, startsNewSession, true)

    /** Renewed tokens for the same account: the saved login bundle stays, no new session starts. */
    private fun saveSessionTokens(
        accessToken: String, refreshToken: String, expectedAccount: String, accessTokenExpiredInSeconds: Long,
        refreshTokenExpiredInSeconds: Long, createdFromExistingLogin: Boolean = true,
    ) = saveSession(accessToken, refreshToken, expectedAccount, accessTokenExpiredInSeconds, refreshTokenExpiredInSeconds,
        LoginCipherUpdate.Keep, !createdFromExistingLogin, false)

    /**
     * Stores a session with the saved login cipher cleared and the generation unchanged.
     * saveSessionResult uses it for anonymous tokens, which have no login to replay.
     */
    private fun storeSession(
        accessToken: String, refreshToken: String, userId: String, accessTokenExpiredIn: Long, refreshTokenExpiredIn: Long,
        source: SessionSource,
    ) = saveSession(accessToken, refreshToken, userId, accessTokenExpiredIn, refreshTokenExpiredIn, LoginCipherUpdate.Clear, false, false)

    /** The saved login bundle (account and cipher info); empty when none is saved or it does not decode. */
    private suspend fun refreshAccessToken(refreshToken: String): SessionOperationResult = requestRefreshToken(refreshToken, 7L)

    /**
     * A token is usable when the snapshot says it has not expired at the current second and it is
     * not a non-empty, non-JWT token.
     */
    private fun hasValidToken(snapshot: TokenStateSnapshot): Boolean =
        !snapshot.isAccessTokenExpired(Clock.nowSeconds()) && !isTokenPresentAndInvalid(snapshot.accessToken)

    /**
     * Expired and revoked codes both mean the stored session can no longer be used.
     * recoverAfterLegacyMigrationFailure uses this to decide whether to clear it.
     */
    private fun shouldClearPersistedSession(code: Int): Boolean = SessionErrorCodes.isExpired(code) || SessionErrorCodes.isRevoked(code)

    /** The stored access token when a newer one replaced the snapshot's; empty otherwise. */
    private fun newerAccessToken(snapshot: TokenStateSnapshot): String =
        sessionStore2.accessToken().takeIf { it.isNotEmpty() && it != snapshot.accessToken }.orEmpty()

    /** Tells the session listeners (Sdk's) that the signed-in user changed. */
    private fun broadcastSessionChange(previousUserId: String, currentUserId: String, reason: SessionChangeReason) {
        // The business patch hears of the change first. The listener list is copied before the
        // loop, so a listener that registers another one does not disturb the iteration.
        sdkConfig.businessPatch.sessionChanged(previousUserId, currentUserId, reason)
        for (listener in listeners.toList()) listener(previousUserId, currentUserId)
    }

    /**
     * Splits on '-' for isSameDevice. "a-b-c" gives three parts, and a string without dashes gives
     * one.
     */
    private fun splitDeviceInformation(deviceInformation: String): List<String> = deviceInformation.split('-')

    /** The saved login proof from the SDK cache's login bundle (the one "ap" shape, LoginCipher) and the session's user; empty when none decodes. */
    private fun proofPayload(): ProofPayload =
        runCatching { JsonConfig.json.decodeFromString<LoginCipher>(sdkConfig.cache.getAp()) }.getOrNull()?.takeIf { it.loginCipherInfo.isNotEmpty() }
            ?.let { ProofPayload(sessionStore2.session.userId, it.loginCipherInfo) } ?: ProofPayload()

    /**
     * Text that does not decode, including an empty string, gives LoginCipher().
     * recoverWithSilentLogin then checks the resulting loginCipherInfo for emptiness before trying
     * a login.
     */
    private fun parseSavedLogin(raw: String): LoginCipher =
        runCatching { JsonConfig.json.decodeFromString<LoginCipher>(raw) }.getOrDefault(LoginCipher())

    /**
     * Update email using verification tickets.
     */
    override suspend fun updateCurrentUserEmail(
        email: String,
        newVerificationTicket: String,
        oldVerificationTicket: String,
    ): SessionOperationResult {
        // A ticket for the new address is required in every case. Without it, 997 is returned
        // before any token or network work.
        if (newVerificationTicket.isEmpty()) {
            return SessionOperationResult(code = 997)
        }

        val basicEntity = getAccount()?.basicEntity
        // An account that already has an email must also prove control of the old address, so the
        // old ticket is mandatory only in that case.
        val hasRecordedEmail = basicEntity?.email.orEmpty().isNotEmpty()
        if (hasRecordedEmail && oldVerificationTicket.isEmpty()) {
            return SessionOperationResult(code = 997)
        }

        // Resolving the context may fetch or renew a token. An empty result means no token could
        // be obtained, and the change is not attempted.
        val tokenContext = accessTokenRequestContext()
        if (tokenContext.accessToken.isEmpty()) {
            return SessionOperationResult(code = 997)
        }

        return runCatching {
            belteLixApi.updateEmail(
                email = email,
                newTicket = newVerificationTicket,
                oldTicket = oldVerificationTicket,
                authHeaders = buildAuthHeaders(accessToken = tokenContext.accessToken)
            )
        }.fold(
            onSuccess = { response ->
                if (response.isSuccessResponse()) {
                    // On success, the user's login history entry records the confirmed email, and
                    // the profile is fetched again so the cached account matches the server.
                    saveLoginHistoryContact(
                        userId = tokenContext.userId,
                        type = LoginContactType.Email,
                        confirmedValue = email,
                        confirmedCountryCode = ""
                    )
                    syncCurrentUserInfo()
                }
                clearTokenIfInvalid(response.errno, tokenContext)
                response.toSessionResult(
                )
            },
            onFailure = { error ->
                error.toErrorResult()
            }
        )
    }

    /**
     * Two non-blank values match when equal after trimming or when either contains the other.
     */
    fun isEmailMatch(first: String, second: String): Boolean {
        // Both sides are trimmed before comparing, so surrounding spaces do not cause a mismatch.
        val normalizedFirst = first.trim()
        val normalizedSecond = second.trim()
        // A blank side never matches, not even another blank one.
        if (normalizedFirst.isEmpty() || normalizedSecond.isEmpty()) return false
        if (normalizedFirst == normalizedSecond) return true
        // Containment tolerates prefixes. Example: "13800138000" and "8613800138000" match because
        // the second contains the first. matchLegacyAccount relies on this for mobile numbers
        // stored with and without a country code.
        return normalizedFirst.contains(normalizedSecond) ||
            normalizedSecond.contains(normalizedFirst)
    }

    /**
     * isSessionValid accepts a refresh token only with this prefix. A token without it sends
     * getSessionState toward silent login for a signed-in user.
     */
    fun hasRefreshTokenPrefix(refreshToken: String): Boolean {
        return refreshToken.startsWith("rt_")
    }

    /**
     * Calls the refresh endpoint with headers built from an empty access token, and sends the
     * stored access token as a separate field. A thrown exception becomes an error result.
     */
    suspend fun requestRefreshToken(
        refreshToken: String,
        timeoutSeconds: Long?
    ): SessionOperationResult {
        return runCatching {
            belteLixApi.refreshToken(
                refreshToken = refreshToken,
                authHeaders = buildAuthHeaders(accessToken = ""),
                accessToken = sessionStore2.accessToken(),
                timeoutSeconds = timeoutSeconds
            )
        }.fold(
            onSuccess = { response ->
                val refreshPayload = response.data
                val token = refreshPayload?.tokenInfo
                response.toSessionResult(
                    accessToken = token?.accessToken.orEmpty(),
                    refreshToken = token?.refreshToken.orEmpty(),
                    accessTokenExpiredIn = token?.expiresIn ?: 0L,
                    refreshTokenExpiredIn = token?.refreshExpiresIn ?: 0L
                )
            },
            onFailure = { error ->
                error.toErrorResult()
            }
        )
    }


    /**
     * Compared by isSnapshotCurrent and restored by rollbackSnapshot. A snapshot taken before this
     * value changed is treated as stale.
     */
    var sessionVersion: Long = 0L
    var pendingSessionResult: CompletableDeferred<SessionOperationResult>? = null
    /**
     * Guards inFlightByUser and the snapshot read in accessTokenRequestContext.
     */
    val loginLock: Mutex = Mutex()
    /**
     * requestRefreshTokenSingleFlight keys this map by refresh token, so concurrent callers share
     * one refresh.
     */
    val inFlightByUser: MutableMap<String, CompletableDeferred<SessionOperationResult>> = mutableMapOf()
    val inFlightByOperation: MutableMap<OperationKey, CompletableDeferred<SessionOperationResult>> = mutableMapOf()
    /**
     * Guards lastAccountName, pendingUserId, and the device information read and write in
     * resolveDeviceInformation.
     */
    val stateLock = SessionLock()
    val pendingTasks: MutableMap<String, PendingTask> = mutableMapOf()
    /**
     * Receives (previousUserId, currentUserId) from broadcastSessionChange, after the business
     * patch.
     */
    val listeners: MutableList<(String, String) -> Unit> = mutableListOf()
    lateinit var cachedUserId: String
    lateinit var cachedAccessToken: String
    lateinit var currentDeviceId: String

    /**
     * Changes the signed-in user's phone number with the same checks as the email change: a new
     * ticket, an old ticket when a number is already recorded, and a usable access token. Any
     * missing one returns 997.
     */
    override suspend fun updateCurrentUserPhone(
        phone: String,
        newVerificationTicket: String,
        oldVerificationTicket: String
    ): SessionOperationResult {
        if (newVerificationTicket.isEmpty()) {
            return SessionOperationResult(997)
        }
        val mobile = getAccount()?.basicEntity?.mobile ?: ""
        // Changing an existing number also needs a ticket for the old one
        if (mobile.length > 0 && oldVerificationTicket.isEmpty()) {
            return SessionOperationResult(997)
        }
        val context = accessTokenRequestContext()
        if (context.accessToken.isEmpty()) {
            return SessionOperationResult(997)
        }
        // A thrown call returns an error result at once, before the revoked check, because there
        // is no server code to inspect.
        val response: ApiResponse<*> = try {
            belteLixApi.updatePhone(phone, newVerificationTicket, oldVerificationTicket, buildAuthHeaders(context.accessToken))
        } catch (e: Throwable) {
            return e.toErrorResult()
        }
        // A success records the confirmed number in login history with an empty country code, and
        // refreshes the profile before the revoked-token check runs.
        if (response.isSuccessResponse()) {
            saveLoginHistoryContact(context.userId, LoginContactType.Mobile, phone, "")
            syncCurrentUserInfo()
        }
        clearTokenIfInvalid(response.errno, context)
        return response.toSessionResult()
    }

    /**
     * Checks that the user id, biometric verification and sessionVersion are unchanged since the
     * snapshot. Tokens are not compared here; isSnapshotMatching and isSnapshotSameAccount add
     * token checks for the cases that need them.
     */
    fun isSnapshotCurrent(snapshot: TokenStateSnapshot): Boolean {
        return sessionStore2.currentState().userId == snapshot.userId
            && sessionStore2.isBiometricVerified() == snapshot.isBiometricVerified
            && sessionVersion == snapshot.sessionVersion
    }

    /**
     * Stores the id in currentDeviceId. That field is lateinit, so reading it before this call
     * throws.
     */
    override fun setDeviceId(value: String) {
        currentDeviceId = value
    }

    /**
     * A JWT has three dot-separated parts. Example: "a.b.c" splits into three and passes, while
     * "abc" and the empty string split into one part and fail.
     */
    fun isJwtShaped(accessToken: String): Boolean {
        return accessToken.split('.').size == 3
    }

    // Only one refresh runs per refresh token; other callers await its result.
    suspend fun requestRefreshTokenSingleFlight(snapshot: TokenStateSnapshot): SessionOperationResult {
        val refreshToken = snapshot.refreshToken
        var owner = false
        // Ownership is decided under loginLock. The first caller for a refresh token creates and
        // registers the deferred, and later callers get the same one.
        val deferred = loginLock.withLock {
            var existing = inFlightByUser[refreshToken]
            if (existing == null) {
                existing = CompletableDeferred()
                inFlightByUser[refreshToken] = existing
                owner = true
            }
            existing
        }
        // Non-owners wait for the owner's result. They neither call the server nor remove the
        // entry.
        if (!owner) {
            return deferred.await()
        }
        // The owner makes the request with a 7-second timeout.
        val result = requestRefreshToken(refreshToken, 7L)
        // The result is published before the entry is removed. A caller arriving in between
        // therefore receives the finished deferred and returns the same result at once.
        deferred.complete(result)
        loginLock.withLock {
            // Removes the entry only if it is still this call's deferred, so a newer request's
            // entry stays in place.
            if (inFlightByUser[refreshToken] == deferred) {
                inFlightByUser.remove(refreshToken)
            }
        }
        // Code 998 means the session expired. A background recovery with the same snapshot starts
        // after the result has been handed out.
        if (result.isSessionExpired()) {
            launchRefreshTokenRecovery(snapshot)
        }
        return result
    }

    /**
     * Passes the SSO card login to authApi. Non-cancellation errors are logged, and the result is
     * returned as is.
     */
    override suspend fun loginFromSsoCard(operation: SessionAuthOperation, entry: SsoAccountEntity): SessionAuthResult {
        return authApi.login(operation, entry).handleAuthResult("sso", "loginFromSsoCard")
    }

    /**
     * The server signals success with errno 0 or 200; any other value counts as failure.
     */
    fun ApiResponse<*>.isSuccessResponse(): Boolean {
        return errno == 0 || errno == 200
    }

    // Restores each part of the snapshot; failures are attached to the original error.
    fun rollbackSnapshot(state: TokenStateSnapshot, originalError: Throwable) {
        // Each restoring action is its own lambda, so one failing step does not stop the later
        // ones. Each step compares first and writes only what differs.
        val steps = listOf<() -> Unit>(
            {
                if (sessionStore2.isBiometricVerified() != state.isBiometricVerified) {
                    sessionStore2.setBiometricVerified(state.isBiometricVerified)
                }
            },
            {
                if (sessionStore2.loginTimestamp() != state.loginTimestamp) {
                    sessionStore2.setLoginTimestamp(state.loginTimestamp)
                }
            },
            {
                if (sessionStore2.accessToken() != state.accessToken || sessionStore2.refreshToken() != state.refreshToken) {
                    sessionStore2.saveTokens(state.accessToken, state.refreshToken)
                }
            },
            {
                // A blank user id in the snapshot is not written back, so the current id stays.
                if (state.userId.isNotBlank()) {
                    if (sessionStore2.currentState().userId != state.userId) {
                        sessionStore2.saveUserId(state.userId)
                    }
                }
            },
            { sessionVersion = state.sessionVersion },
            {
                if (state.lastSsoProvider.isNotBlank()) {
                    if (sessionStore2.lastSsoProvider() != state.lastSsoProvider) {
                        sessionStore2.setLastSsoProvider(state.lastSsoProvider)
                    }
                }
            },
            {
                if (sessionStore2.assistTokenExpired() != state.assistTokenExpired) {
                    sessionStore2.setAssistTokenExpired(state.assistTokenExpired)
                }
            }
        )
        for (step in steps) {
            try {
                step()
            } catch (rollbackError: Throwable) {
                // addSuppressed throws when an exception is added to itself, so the original error
                // is skipped here. Every other rollback failure is attached to the original,
                // logged, and the loop moves on.
                if (rollbackError !== originalError) {
                    originalError.addSuppressed(rollbackError)
                }
                logStageFailure("rollback", rollbackError)
            }
        }
    }

    /**
     * Reads the biometric login setting from authApi.
     */
    override suspend fun getBiometricSetting(): BiometricSetting {
        return authApi.getSetting()
    }

    /**
     * Must run before any method that talks to the server. belteLixApi is lateinit, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    fun attachBelteLixApi(api: BelteLixApi) {
        belteLixApi = api
    }

    // The system dropped a device key: a biometric one takes the user's credential with it.
    private fun onBiometricKeyInvalidated(keyAlias: String) = loginHistoryDao.clearKeyAlias(currentUserId(), keyAlias)
    /**
     * An invalidated SSO key is only reported through logStageFailure under the ssoKey stage. The
     * logged line names the stage and the exception class.
     */
    private fun onSsoKeyInvalidated(keyAlias: String) = logStageFailure("ssoKey", IllegalStateException("key invalidated: $keyAlias"))
    /**
     * Writes each auth state change to the CFT log, passing whether a user is signed in.
     */
    private fun onAuthStateChanged(state: AuthOperationState) = CftLogger.log(isAuthenticated(), "auth ${state.operation} ${state.state}")

    /**
     * 998 is the session-expired code that makes the single-flight requests start a background
     * recovery.
     */
    fun SessionOperationResult.isSessionExpired(): Boolean {
        return code == 998
    }

    /**
     * The socket connection uses the same headers as other authenticated calls. Building them may
     * trigger a token fetch or renewal first.
     */
    override suspend fun getWebSocketRequestHeaders(): Map<String, String> {
        val accessToken = getApiAccessToken()
        return buildAuthHeaders(accessToken)
    }

    fun addListener(listener: (String, String) -> Unit) {
        listeners += listener
    }

    /**
     * Any string of at least 32 characters counts as valid. Shorter or empty ids make
     * resolveDeviceId fall back to another source.
     */
    fun isValidDeviceId(deviceId: String): Boolean {
        return deviceId.length >= 32
    }

    /**
     * Database errors are wrapped in a Failure whose message is the exception's class name, so
     * callers get a result instead of a throw.
     */
    fun loadLoginHistory(): AuthOutcome {
        return try {
            AuthOutcome.Success(loginHistoryDao.getRecentLoginHistories(nowMillis(), currentUserId()))
        } catch (e: Throwable) {
            AuthOutcome.Failure(
                AuthError(
                    AuthErrorSource.Database,
                    AuthErrorReason.StorageFailed,
                    message = e::class.simpleName ?: "",
                    cause = e
                )
            )
        }
    }


    /**
     * Fetches a new anonymous token in the background. Only one recovery per access token runs at a
     * time; the new token is applied only if the session has not changed meanwhile.
     */
    fun launchAnonymousTokenRecovery(session: TokenStateSnapshot) {
        val key = session.accessToken
        // If a recovery for this token is already running, this call does nothing.
        if (!addKnownKey(key)) {
            return
        }
        scope.launch {
            try {
                val result = requestAnonymousToken(7L)
                // A failed or empty result is dropped, and the existing token stays in use.
                if (!result.isSuccess || result.accessToken.isEmpty()) {
                    return@launch
                }
                tokenMutex.withLock {
                    // The new anonymous token is stored only while nobody has signed in and the
                    // stored token is still the snapshot's or has been cleared.
                    if (canSkipSync(session)) {
                        saveSessionResult(result)
                    }
                }
            } finally {
                // Runs even on failure or cancellation, so the same token can be recovered again
                // later.
                removeKnownKey(key)
            }
        }
    }

    override fun isSessionEnabled(): Boolean {
        return sessionStore2.isSdkReady
    }

    /**
     * Auth headers combine the token, the platform client's device id, the language reported by
     * the business patch, and the client IP, which getClientIp gives as an empty string.
     */
    fun buildAuthHeaders(accessToken: String): Map<String, String> {
        val language = sdkConfig.businessPatch.getCurrentLanguage()
        return headerBuilder.build(accessToken, getDeviceId(), language, getClientIp())
    }

    /**
     * Migrates a legacy token in the background. A 401 from the server is handled separately;
     * other failures are only logged.
     */
    fun launchLegacyTokenMigrationRecovery(session: TokenStateSnapshot) {
        scope.launch {
            val result = requestLegacyTokenMigration(session, 7L)
            if (!result.isSuccess) {
                // Only a 401 that came from the server is treated as the legacy token being
                // rejected and goes to recoverAfterLegacyMigrationFailure. Timeouts and other
                // errors are only logged.
                if (result.hasServerResponse && result.code == 401) {
                    recoverAfterLegacyMigrationFailure(session, result)
                } else {
                    logTimeoutRecoveryMiss("legacyTokenMigration", result)
                }
                return@launch
            }
            // A success must carry both tokens. An incomplete pair is logged, and nothing is
            // stored.
            if (result.accessToken.isEmpty() || result.refreshToken.isEmpty()) {
                logTimeoutRecoveryMiss("legacyTokenMigration", result)
                return@launch
            }
            tokenMutex.withLock {
                // isSnapshotMatching also requires both stored tokens to equal the snapshot's, so
                // a session that was renewed or replaced in the meantime is left alone.
                if (isSnapshotMatching(session)) {
                    // notifyChanged false keeps listeners quiet because the user stays the same,
                    // and the saved login cipher is kept.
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
        return authApi.removeLoginHistory(userId).handleAuthResult("biometric", "removeLoginHistory")
    }

    /**
     * Builds the X-WS header set. The token header is sent only for a non-blank token, and
     * X-WS-TraceId carries the current user id.
     */
    fun buildRequestHeaders(accessToken: String): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        val token = accessToken.trim()
        if (token.isNotEmpty()) {
            headers["X-WS-Token"] = token
        }
        // resolveDeviceInformation may save a newly generated value while these headers are built.
        headers["X-WS-DeviceInformation"] = resolveDeviceInformation()
        headers["X-WS-Locale"] = sdkConfig.businessPatch.getCurrentLanguage()
        headers["X-WS-TraceId"] = currentUserId()
        // getClientIp returns an empty string, so X-Forwarded-For is left out.
        if (getClientIp().isNotEmpty()) {
            headers["X-Forwarded-For"] = getClientIp()
        }
        return headers
    }

    /**
     * Refreshes the access token in the background. Only one recovery per user and refresh token runs
     * at a time; the new tokens are applied only if the session has not changed meanwhile.
     */
    fun launchRefreshTokenRecovery(session: TokenStateSnapshot) {
        // Recoveries are keyed by user and refresh token. Different users or refresh tokens can
        // recover at the same time, while a duplicate launch returns early.
        val key = RefreshRecoveryKey(session.userId, session.refreshToken)
        if (!addTrackedKey(key)) {
            return
        }
        scope.launch {
            try {
                val result = refreshAccessToken(session.refreshToken)
                // Both new tokens are required. A partial or failed result leaves the session as
                // it is.
                if (!result.isSuccess || result.accessToken.isEmpty() || result.refreshToken.isEmpty()) {
                    return@launch
                }
                tokenMutex.withLock {
                    // Applies only if the user, biometric state, sessionVersion and stored refresh
                    // token still match the snapshot.
                    if (isSnapshotSameAccount(session)) {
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
                // Frees the key even when the launch fails or is cancelled, so later recoveries
                // for this pair can start.
                removeRegisteredKey(key)
            }
        }
    }

    /**
     * Guards reads and writes of stored tokens in the cipher and third-party login commits, the
     * recover functions, handleInvalidTokenFromApi and logout. loginAccessTokenIssuedWithin also
     * takes its snapshots under this lock.
     */
    val accessTokenMutex: Mutex = Mutex()

    /**
     * Asks the server to send a code. The scene's value string is what the server and the
     * challenge cache both use.
     */
    override suspend fun sendVerificationCode(
        accountType: AccountType,
        account: String,
        scene: VerificationScene,
        captchaToken: String?,
    ): SessionOperationResult {
        val apiScene = scene.value
        val context = accessTokenRequestContext()
        // Without an access token, the request is not made and 997 is returned.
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
        // The revoked check runs before the result is used, whether the send succeeded or not.
        clearTokenIfInvalid(response.errno, context)
        val data = response.data
        val codeId = data?.verificationCodeId.orEmpty()
        // The challenge is cached only when the server reported success and gave a code id.
        // checkVerificationCode returns 996 when no challenge is cached for the same account type,
        // account and scene.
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
        // Expiry and cooldown default to zero when the server sends no data.
        return response.toSessionResult(
            verificationCodeId = codeId,
            expireIn = data?.expireIn ?: 0,
            cooldownIn = data?.cooldownIn ?: 0,
        )
    }

    /**
     * The request context sent with login and token calls is just the platform client's device id.
     */
    fun buildRequestContext(): String = platformDeps.httpClient().deviceId()

    /**
     * Reads the login name and mobile number the app stored for this platform and decides what
     * kind of account they describe. Null means there is no usable account.
     */
    fun resolveLoginAccount(): LegacyLoginAccount? {
        val platform = platformDeps.platformInfo().platform
        val loginName = platformDeps.settings().loginName(platform)?.trim().orEmpty()
        if (loginName.isEmpty()) return null
        val mobile = platformDeps.settings().mobileNumber(platform)?.trim().orEmpty()
        return when (platform) {
            // On iOS, a stored mobile number makes it a mobile account. Otherwise a name
            // containing '@' is taken as an email, and anything else gives null.
            AppPlatform.IOS -> when {
                mobile.isNotEmpty() -> LegacyLoginAccount(AccountType.Mobile, loginName, mobile)
                loginName.contains("@") -> LegacyLoginAccount(AccountType.Email, loginName)
                else -> null
            }

            // On Android, the stored email-login flag decides. True gives an email account, false
            // needs a mobile number, and an unset flag falls back to the '@' test.
            AppPlatform.Android -> when (platformDeps.settings().isEmailLogin) {
                true -> LegacyLoginAccount(AccountType.Email, loginName)
                false -> if (mobile.isNotEmpty()) LegacyLoginAccount(AccountType.Mobile, loginName, mobile) else null
                null -> if (loginName.contains("@")) LegacyLoginAccount(AccountType.Email, loginName) else null
            }
        }
    }

    /**
     * The controller receives this class's challenge lookup and exchange functions, plus the
     * service's isUsable check.
     */
    override fun createChallengeFlow(context: MoChallengeContext): PasswordResetController =
        PasswordResetController(context, ::getChallengeContext, ::exchangeMoChallenge, passwordResetService::isUsable)

    /**
     * Builds the credential payload as a JSON object and returns whatever the platform client's
     * send gives back. Email and phone login use that string as the login cipher, which is saved
     * for later silent logins.
     */
    fun requestLoginToken(account: String, password: String): String {
        val payload = mapOf(
            "app_id" to platformDeps.appInfo().appId,
            "client_id" to sdkConfig.clientId,
            "username" to account,
            "password" to password,
            "old_password" to "",
        )
        return platformDeps.httpClient().send(Json.encodeToString(payload))
    }

    /**
     * Same payload shape as requestLoginToken, but with the caller's old password. It is used for
     * password update with an empty username and for reset with an empty old password.
     */
    fun requestPasswordUpdate(username: String, password: String, oldPassword: String): String {
        val payload = mapOf(
            "app_id" to platformDeps.appInfo().appId,
            "client_id" to sdkConfig.clientId,
            "username" to username,
            "password" to password,
            "old_password" to oldPassword,
        )
        return platformDeps.httpClient().send(Json.encodeToString(payload))
    }

    /**
     * Runs an action and logs any throwable under the stage name instead of letting it propagate,
     * so a failing listener or backup does not break the caller.
     */
    fun runSafely(stage: String, action: () -> Unit) {
        try {
            action()
        } catch (error: Throwable) {
            logStageFailure(stage, error)
        }
    }

    /**
     * Only the exception's class name is logged, not its message, and a failing logger is ignored.
     */
    fun logStageFailure(stage: String, error: Throwable) {
        runCatching {
            platformDeps.logger().invoke("Session $stage failed: ${error::class.simpleName}", "SessionBlImpl")
        }
    }

    fun createLoginHistoryEntity(
        userId: String,
        historyAccount: HistoryAccount,
        loginMethod: LoginMethod,
        loginTime: Long,
        activeTime: Long,
    ): LoginHistoryEntity? {
        // No entry is built for an empty user id.
        if (userId.isEmpty()) return null
        // Mobile accounts are stored without their country code prefix.
        val normalized = if (
            historyAccount.accountType == AccountType.Mobile &&
            historyAccount.countryCode.isNotEmpty() &&
            historyAccount.account.startsWith(historyAccount.countryCode)
        ) {
            // Example: the account "8613800138000" with country code "86" is stored as
            // "13800138000". An email, or an account without that prefix, is stored as given.
            historyAccount.account.removePrefix(historyAccount.countryCode)
        } else {
            historyAccount.account
        }
        // Arguments are positional and must follow LoginHistoryEntity's declared order. The
        // last-login method is always stored; the fallback method is stored only for an ordinary
        // method and is empty otherwise.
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

    /**
     * The reset service returns the existing challenge context for this number or creates a new
     * one.
     */
    override suspend fun getChallengeContext(
        mobile: String,
    ): MoChallengeContext =
        passwordResetService.getOrCreate(mobile)

    /**
     * clientInfo decides the login entry from the recent login history.
     */
    override fun getLoginEntry(): LoginEntryResult =
        clientInfo.loginEntry(getLoginHistory())

    /**
     * Logs every non-cancellation error of the result with the call name and status, then returns
     * the receiver unchanged so calls can be chained.
     */
    fun SessionAuthResult.handleAuthResult(
        tag: String,
        call: String,
    ): SessionAuthResult {
        errors.filterNot { it.isCancellation }.forEach { error ->
            logAuthError(tag, "$call $status", error)
        }
        return this
    }

    /**
     * Logging is wrapped in runCatching, so a failing logger cannot break the auth result.
     */
    fun logAuthError(
        tag: String,
        stage: String,
        error: AuthError,
    ) {
        runCatching {
            platformDeps.logger().invoke("$stage $error", tag)
        }
    }

    fun logTimeoutRecoveryMiss(operation: String, result: SessionOperationResult) {
        platformDeps.logger().invoke(
            "Auth timeout recovery did not update state: operation=$operation, " +
                "code=${result.code}, msg=${result.msg}",
            "SessionBlImpl",
        )
    }

    /**
     * Cancellation goes through authCancelSource, which reaches cancelAuthState.
     */
    override fun cancelAuth(
        operation: SessionAuthOperation,
        reason: AuthCancelReason,
    ) {
        authCancelSource.cancel(operation, reason)
    }

    /**
     * Only a real user id is remembered as the last user; empty and "Anonymous" are skipped.
     */
    fun persistUserId(userId: String) {
        if (userId.isNotEmpty() && userId != "Anonymous") {
            platformDeps.settings().setLastUserId(userId)
        }
    }

    /**
     * Stores an anonymous token with no refresh token, user "Anonymous", a refresh expiry of zero,
     * and the saved login cipher cleared.
     */
    fun saveSessionResult(result: SessionOperationResult) {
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
     * Decides how getApiAccessToken gets a token when its fast path found none. The checks run in
     * order: a usable token, then a stored token that is not JWT-shaped, then the login state.
     */
    fun getSessionState(): AuthAction {
        val session = currentSessionSnapshot()
        val nowSeconds = Clock.nowMillis() / 1000
        val validToken = session.accessToken.trim()
            .takeIf { token ->
                token.isNotEmpty() &&
                    !session.isAccessTokenExpired(nowSeconds) &&
                    !isTokenPresentAndInvalid(token)
            }
        // A trimmed, unexpired, JWT-shaped token is used as is.
        if (validToken != null) return AuthAction.UseToken(validToken)
        // A non-JWT token is in the older format and is migrated before anything else is tried.
        if (isTokenPresentAndInvalid(session.accessToken)) return AuthAction.MigrateLegacy(session)

        val tokenExpired = session.isAccessTokenExpired(nowSeconds)
        val activeToken = session.accessToken.takeIf { it.isNotEmpty() && !tokenExpired }.orEmpty()
        val sessionValid = isSessionValid(session)
        // Example: not signed in with an expired token gives RequestAnonymous with an empty
        // fallback. Signed in with an "rt_" refresh token gives Refresh. Signed in without such a
        // token gives SilentLogin, which expires the session when no login cipher is saved.
        return when {
            !session.isLogin -> AuthAction.RequestAnonymous(session, activeToken, tokenExpired)
            sessionValid -> AuthAction.Refresh(session, activeToken, tokenExpired)
            else -> AuthAction.SilentLogin(session, activeToken, tokenExpired, expireIfMissingCipher = true)
        }
    }

    /**
     * Returns the signed-in user's access token only if it was issued within maxAgeMillis, and
     * refreshes once when it is older. The result is empty when nobody is signed in or no fresh
     * enough token can be had.
     */
    suspend fun loginAccessTokenIssuedWithin(maxAgeMillis: Long): String {
        if (!isLoggedIn()) return ""
        val accessToken = getApiAccessToken()
        if (accessToken.isBlank()) return ""

        // Age is judged in whole seconds: 300000 ms becomes 300 seconds, and 1500 ms becomes 1.
        val maxAgeSeconds = maxAgeMillis / 1000
        val current = accessTokenMutex.withLock { currentSessionSnapshot() }
        if (!current.isLogin) return ""
        if (current.hasRecentValidToken(Clock.nowMillis() / 1000, maxAgeSeconds)) {
            return current.accessToken.trim()
        }
        // Token is too old: refresh once if possible, then check again.
        if (isSessionValid(current)) {
            // The token returned by recoverWithRefresh is not used directly. The snapshot is read
            // again below and judged by the same age rule.
            recoverWithRefresh(AuthAction.Refresh(current, "", false))
        }
        val refreshed = accessTokenMutex.withLock { currentSessionSnapshot() }
        return if (refreshed.isLogin && refreshed.hasRecentValidToken(Clock.nowMillis() / 1000, maxAgeSeconds)) {
            refreshed.accessToken.trim()
        } else {
            ""
        }
    }

    private val tokenLock = SessionLock()
    private val userLock = SessionLock()
    private var lastAccountName = ""

    private val refreshMutex = Mutex()
    private val cftMutex = Mutex()

    /**
     * Verification challenges keyed by buildVerificationKey. sendVerificationCode writes them and
     * checkVerificationCode reads them, both under cftMutex.
     */
    private val accountCache: MutableMap<String, AccountState> = mutableMapOf()

    private var resolvedAccessToken: String = ""

    private val legacySsoMigrationResults =
        java.util.concurrent.ConcurrentHashMap<
            LegacyTokenMigrationKey,
            CompletableDeferred<SessionOperationResult>,
            >()

    /**
     * A session can be refreshed only when the refresh token starts with "rt_" and the stored
     * access token is not an old non-JWT one. Example: "rt_abc" with an empty or JWT access token
     * passes, while "abc" fails.
     */
    private fun isSessionValid(snapshot: TokenStateSnapshot): Boolean {
        if (!hasRefreshTokenPrefix(snapshot.refreshToken)) {
            return false
        }

        return !isTokenPresentAndInvalid(snapshot.accessToken)
    }

    /**
     * Example: "abc" is present and not JWT-shaped, so it counts as invalid. An empty token counts
     * as absent, not invalid.
     */
    private fun isTokenPresentAndInvalid(accessToken: String): Boolean = accessToken.isNotEmpty() && !isJwtShaped(accessToken)

    override fun setRememberEnabled(enabled: Boolean) {
        sessionStore2.session.rememberEnabled = enabled
    }

    override fun isRememberEnabled(): Boolean = sessionStore2.session.rememberEnabled

    /**
     * True only when a user is signed in and lastAccountName equals that user. recordLoginHistory
     * sets lastAccountName, and logoutUser and clearPendingState clear it.
     */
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

    /**
     * A signed-in user is identified by id. Otherwise the access token is used with every '-' and
     * '_' removed.
     */
    override fun getWsUser(): String = if (isLoggedIn()) {
        currentUserId()
    } else {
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

    /**
     * True when nobody is signed in and the stored token is unchanged or empty, which means a
     * background anonymous token may replace it.
     */
    private fun canSkipSync(snapshot: TokenStateSnapshot): Boolean {
        val installedAccessToken = sessionStore2.session.accessToken
        return !isLoggedIn() && (installedAccessToken == snapshot.accessToken || installedAccessToken.isEmpty())
    }

    /**
     * Performs a cipher login. On success or code 7002 it stores the tokens together with the
     * cipher for later silent logins, notifies listeners, and then records login history.
     */
    private suspend fun loginWithCipherInfo(
        account: String,
        loginCipherInfo: String,
        loginHistoryAccount: HistoryAccount?,
    ): SessionOperationResult {
        val result = requestLoginWithCipherInfo(
            account,
            loginCipherInfo,
            null,
        )
        // 7002 is committed like a success, but persistUserId below runs only for a real success.
        if (!result.isSuccess && result.code != 7002) return result

        accessTokenMutex.withLock {
            // The session id is read before the switch and reported to listeners as the previous
            // user.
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
        // Runs outside accessTokenMutex because it may read the database and fetch the profile. A
        // missing history account records the method as Unknown.
        recordLoginHistory(
            userId = result.userId,
            method = loginHistoryAccount?.accountType?.toLoginMethod() ?: LoginMethod.Unknown,
            historyAccount = loginHistoryAccount,
        )
        return result
    }

    /**
     * Persists the id only when the session has no user id yet.
     */
    private fun ensureUserBound(userId: String) {
        if (sessionStore2.session.userId.isNotEmpty()) return
        persistUserId(userId)
    }

    /**
     * Clears only the stored token and its creation time; the refresh token and user id stay.
     */
    private fun clearSession() {
        sessionStore2.session.storedToken = ""
        sessionStore2.session.tokenCreateTime = 0L
    }

    /**
     * Stricter than isSnapshotCurrent: both stored tokens must still equal the snapshot's.
     */
    private fun isSnapshotMatching(snapshot: TokenStateSnapshot): Boolean = isSnapshotCurrent(snapshot) &&
        sessionStore2.session.accessToken == snapshot.accessToken &&
        sessionStore2.session.refreshToken == snapshot.refreshToken

    /**
     * Requires only the same refresh token, so a renewed access token alone does not make the
     * snapshot stale.
     */
    private fun isSnapshotSameAccount(snapshot: TokenStateSnapshot): Boolean = isSnapshotCurrent(snapshot) && sessionStore2.session.refreshToken == snapshot.refreshToken

    /**
     * Decides whether the saved device information still describes this device. If it does,
     * resolveDeviceInformation keeps the saved value.
     */
    private fun isSameDevice(
        savedDeviceInformation: String,
        generatedDeviceInformation: String,
    ): Boolean {
        if (savedDeviceInformation.isEmpty() || generatedDeviceInformation.isEmpty()) return false
        // A saved value containing '/' is never treated as the same device.
        if (savedDeviceInformation.contains("/")) return false

        val savedParts = splitDeviceInformation(savedDeviceInformation)
        val generatedParts = splitDeviceInformation(generatedDeviceInformation)
        // 两侧都至少有 6 段时，只比较前两段和最后一段
        if (savedParts.size >= 6 && generatedParts.size >= 6) {
            // Example: "a-b-c-d-e-f" and "a-b-x-y-z-f" match because the first two parts and the
            // last one agree. If either side has fewer than six parts, only an exact match counts.
            return savedParts.take(2) == generatedParts.take(2) && savedParts.last() == generatedParts.last()
        }

        return savedDeviceInformation == generatedDeviceInformation
    }

    private fun buildSessionKey(): String = listOf(
        sessionStore2.deviceId,
        sessionStore2.appInfo.appId,
        sdkConfig.cache.getDi(),
        getAccessToken(),
        isLoggedIn().toString(),
        currentUserId(),
    ).joinToString("|")

    /**
     * Logs the old user out locally, resets the tokens to the next user, and notifies listeners
     * with the old id as the previous one.
     */
    private fun switchSessionUser(
        nextUserId: String,
        reason: SessionChangeReason,
    ) {
        val oldUserId = sessionStore2.session.sessionId
        // logoutUser runs first, so the old user's pending auth operations are cancelled before
        // the tokens are cleared.
        logoutUser(oldUserId)
        switchUser(nextUserId)
        notifySessionChanged(
            previousUserId = oldUserId,
            reason = reason,
        )
    }

    /**
     * Adds an account signed in under the older platform settings to login history when it has no
     * entry, then marks the platform as synced.
     */
    private fun syncLegacyAccount() {
        val platform = sessionStore2.platformInfo.platform
        val configuredAccessToken = sessionStore2.session.tokenFor(platform)?.trim().orEmpty()
        // Without a real signed-in user there is nothing to migrate, but a configured token is
        // still marked as synced.
        if (!isLoggedIn() || currentUserId().isEmpty() || currentUserId() == "Anonymous") {
            if (configuredAccessToken.isNotEmpty()) {
                sessionStore2.session.markSynced(platform)
            }
            return
        }

        ensureUserBound(currentUserId())
        if (configuredAccessToken.isEmpty()) return

        // 登录历史里还没有当前用户时，用旧版账号补一条记录
        val userBasic = getAccount()?.basicEntity
        // A history entry is created only when the user has a profile and no history yet, and the
        // legacy account matches that profile through matchLegacyAccount.
        val migratedHistoryAccount = userBasic
            ?.takeIf { loginHistoryDao.getLoginHistory(currentUserId()) == null }
            ?.let { basic -> resolveLoginAccount()?.let { matchLegacyAccount(it, basic) } }
        if (migratedHistoryAccount != null) {
            createLoginHistoryEntity(
                userId = currentUserId(),
                historyAccount = migratedHistoryAccount,
                loginMethod = migratedHistoryAccount.accountType.toLoginMethod(),
                loginTime = 0L,
                activeTime = currentTimeMillis(),
            )?.let { loginHistoryDao.recordLogin(it) }
        }
        sessionStore2.session.markSynced(platform)
    }

    /**
     * Signs the user out locally first and tells the server afterwards in the background. The
     * returned result is an empty success, whatever that request does.
     */
    private suspend fun logout(reason: SessionChangeReason): SessionOperationResult {
        // Headers are built from the old token before the switch clears it. No server request is
        // sent for an empty token or an anonymous session.
        val headers = accessTokenMutex.withLock {
            val accessToken = sessionStore2.session.accessToken
            when {
                accessToken.isNotEmpty() && isLoggedIn() -> buildAuthHeaders(accessToken)
                else -> null
            }.also {
                switchSessionUser("Anonymous", reason)
            }
        }

        scope.launch {
            headers?.let { authHeaders ->
                belteLixApi.logoutRequest(authHeaders)
            }
        }
        return SessionOperationResult()
    }

    /**
     * Resets a password with a verification ticket. A missing ticket or token returns 997 without
     * a network call.
     */
    override suspend fun resetPassword(
        accountType: AccountType,
        account: String,
        verificationTicket: String,
        newPassword: String,
    ): SessionOperationResult {
        if (verificationTicket.isEmpty()) return SessionOperationResult(997)
        val accessToken = getApiAccessToken()
        if (accessToken.isEmpty()) return SessionOperationResult(997)

        return runCatching {
            // The new password is encoded with the account as username and an empty old password.
            val cipher = requestPasswordUpdate(
                account, newPassword, "",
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

    /**
     * Reads this app's SSO entry and returns the key alias it uses. A read error and an entry
     * without an alias both become TokenSource.Error, while no entry at all gives an empty key
     * set.
     */
    private fun loadSsoKeyAlias(): TokenSource {
        val ssoRead = sessionStore2.nativeSso.read(SsoProduct.fromAppId(sessionStore2.appInfo.appId))
        ssoRead.error?.let { error ->
            return TokenSource.Error(error)
        }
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

    /**
     * Accepts the legacy account only when it agrees with the server profile. The returned history
     * account carries the profile's avatar and display name.
     */
    private fun matchLegacyAccount(legacyAccount: LegacyLoginAccount, basic: UserBasicEntity): HistoryAccount? {
        val account = legacyAccount.account.trim()
        if (account.isEmpty()) return null
        return when (legacyAccount.accountType) {
            AccountType.Mobile -> {
                val mobileNo = basic.mobile.trim()
                val mobilePrefix = legacyAccount.countryCode
                // A mobile account needs a country code and a profile number, and the two numbers
                // must match under isEmailMatch's trim-and-contains rule.
                if (mobilePrefix.isEmpty() || mobileNo.isEmpty() || !isEmailMatch(mobileNo, account)) {
                    null
                } else {
                    HistoryAccount(
                        accountType = legacyAccount.accountType,
                        account = account,
                        countryCode = legacyAccount.countryCode,
                    ).applyUserBasic(basic)
                }
            }
            AccountType.Email -> {
                val email = basic.email.trim()
                // Emails must be equal ignoring case, and the profile's address is the one stored.
                if (email.isEmpty() || !email.equals(account, ignoreCase = true)) {
                    null
                } else {
                    HistoryAccount(accountType = AccountType.Email, account = email).applyUserBasic(basic)
                }
            }
        }
    }

    /**
     * A later code for the same key replaces the earlier challenge.
     */
    private suspend fun saveVerificationChallenge(challenge: AccountState) {
        cftMutex.withLock {
            accountCache[buildVerificationKey(challenge.accountType, challenge.account, challenge.scene)] = challenge
        }
    }

    private fun AccountType.toLoginMethod(): LoginMethod = when (this) {
        AccountType.Mobile -> LoginMethod.Mobile
        AccountType.Email -> LoginMethod.Email
    }

    val sessionStore: SessionStore = SessionStore(sdkConfig)
    /**
     * The lambda hands out loginHistoryDao on demand, so authApi reaches the lazily built account
     * store only when it needs it.
     */
    val authApi: AuthApi = AuthApi { loginHistoryDao }
    lateinit var accountProvider: AccountProvider
    val preferences: AppPreferences = AppPreferences(sdkConfig)
    val sessionStore2: SessionStore2 = SessionStore2(sdkConfig)
    private val platformDeps = PlatformDeps(sdkConfig)
    private fun nowMillis(): Long = Clock.nowMillis()
    private fun currentTimeMillis(): Long = Clock.nowMillis()
    private fun isAuthenticated(): Boolean = isLoggedIn()
    private val headerBuilder = HeaderBuilder()
    private fun getDeviceId(): String = platformDeps.httpClient().deviceId()
    /** The device does not know the address the server sees it from. */
    private fun getClientIp(): String = ""
    /**
     * The member extension ApiResponse<*>.isSuccessResponse would otherwise have the same JVM
     * signature as this function, which is why it has its own JvmName.
     */
    @JvmName("isSuccessResponseOf") private fun isSuccessResponse(response: ApiResponse<*>): Boolean = response.isSuccessResponse()
    private fun toSessionResult(response: ApiResponse<*>): SessionOperationResult = response.toSessionResult()
    /**
     * Shares its JVM signature with the extension Throwable.toErrorResult, which is why it has its
     * own JvmName.
     */
    @JvmName("toErrorResultOf") private fun toErrorResult(error: Throwable): SessionOperationResult = error.toErrorResult()
    val clientInfo: SessionClientInfo = SessionClientInfo(sdkConfig)
    lateinit var loginState: LoginState
    val scope: CoroutineScope = coroutineScope
    val sendCodeMutex: Mutex = Mutex()
    lateinit var accountLoginState: LoginState
    private val pendingRequests: MutableMap<LegacyTokenMigrationKey, CompletableDeferred<SessionOperationResult>> = mutableMapOf()
    var pendingAccount: String = ""
    var pendingUserId: String = ""
    /**
     * Reacts only to a revoked code. The stored token is cleared only if the session is still the
     * one the request was made with.
     */
    suspend fun clearTokenIfInvalid(code: Int, requestContext: AccessTokenRequestContext) {
        if (!SessionErrorCodes.isRevoked(code)) return
        sessionMutex.withLock {
            val currentUserId = sessionStore2.tokens().userId()
            val isSameBoundSession =
                currentUserId == requestContext.userId &&
                    sessionStore2.isLogin() == requestContext.isLogin &&
                    sessionStore2.tokens().accessToken() == requestContext.accessToken
            // Requires the same user, the same login state and the same access token as the
            // request; a newer session is left alone.
            if (!isSameBoundSession) return@withLock
            // A non-JWT token is kept and left to the legacy migration path.
            if (isTokenPresentAndInvalid(sessionStore2.tokens().accessToken())) return@withLock
            clearSession()
        }
    }

    fun normalizeAccount(accountType: AccountType, account: String): String {
        val trimmed = account.trim()
        // Locale.ROOT makes the lowercasing independent of the device locale.
        return if (accountType == AccountType.Email) trimmed.lowercase(Locale.ROOT) else trimmed
    }

    /**
     * Copies errno and msg into the result and marks it as having a server response. The recover
     * functions use that flag to tell a server refusal from a network failure.
     */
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
            code = errno,
            msg = msg.orEmpty(),
            verificationCodeId = verificationCodeId.orEmpty(),
            verificationTicket = verificationTicket.orEmpty(),
            expireIn = expireIn,
            cooldownIn = cooldownIn,
            userId = userId.orEmpty(),
            accessToken = accessToken.orEmpty(),
            refreshToken = refreshToken.orEmpty(),
            accessTokenExpiredIn = accessTokenExpiredIn,
            refreshTokenExpiredIn = refreshTokenExpiredIn,
            hasServerResponse = true
        )

    /**
     * Uploads an avatar with the X-WS headers from buildRequestHeaders. Unlike the other profile
     * calls, an empty token does not stop the request; the token header is simply left out.
     */
    override suspend fun uploadAvatar(avatarLocalPath: String): SessionOperationResult {
        val requestContext = accessTokenRequestContext()
        val response = runCatching {
            belteLixApi.uploadAvatarFile(
                localPath = avatarLocalPath,
                headers = buildRequestHeaders(requestContext.accessToken)
            )
        }.getOrElse { throwable -> return throwable.toErrorResult() }
        if (response.isSuccessResponse()) {
            syncCurrentUserInfo()
        }
        clearTokenIfInvalid(response.errno, requestContext)
        return response.toSessionResult()
    }

    /**
     * Empties the access token and its expiry. The refresh token and user stay, so a later call
     * can still refresh.
     */
    fun clearAccessToken() {
        sessionStore2.tokens().setAccessToken("")
        sessionStore2.tokens().setAccessTokenExpiredIn(0L)
    }

    /**
     * Example: "" and "Anonymous" both become "Anonymous", while "u1" stays "u1".
     */
    fun normalizeUserId(userId: String): String =
        userId.takeIf { it.isNotEmpty() && it != "Anonymous" } ?: "Anonymous"

    /**
     * An ApiException keeps its code and server flag. Any other throwable becomes 997 with no
     * server response, which the recover functions treat like a network failure.
     */
    fun Throwable.toErrorResult(): SessionOperationResult =
        SessionOperationResult(
            code = if (this is ApiException) code else 997,
            msg = message.orEmpty(),
            hasServerResponse = this is ApiException && isServerResponse
        )

    override suspend fun enableBiometricLogin(operation: SessionAuthOperation): SessionAuthResult =
        authApi.enableBiometricLogin(operation).handleAuthResult(
            tag = "biometric",
            call = "enableBiometricLogin"
        )

    /**
     * Resets the stored tokens, sets the user, and moves generation by one, so auth states bound
     * to the old value can no longer commit.
     */
    fun switchUser(userId: String) {
        sessionStore2.tokens().clear()
        sessionStore2.tokens().setRefreshToken("")
        sessionStore2.tokens().setUserId(userId)
        generation += 1
        // applySnapshot writes the freshly read token state to sdkConfig's token storage, bringing
        // both stores into line after the reset.
        applySnapshot(currentSessionSnapshot())
    }

    fun notifySessionChanged(previousUserId: String, reason: SessionChangeReason) {
        val currentUserId = sessionStore2.tokens().userId()
        // The UserChanged notification goes out before listeners are called, and runSafely logs
        // any listener failure.
        notificationCenter.clientDataChanged(ClientDataType.UserChanged)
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
        // The returned user must match the account the flow started with. Otherwise the login
        // fails as AccountMismatch without touching the session.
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
        // A usable token set needs an access token with a positive expiry. A refresh token may be
        // absent, but if present it must also have a positive expiry.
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
        val committed = sessionMutex.withLock {
            // Short-circuit evaluation means claimCommit is called only when the generation still
            // matches. A stale generation or a refused claim stores nothing.
            if (generation != boundGeneration || !claimCommit()) return@withLock false
            val previousUserId = sessionStore2.tokens().userId()
            // The saved login cipher is kept for the same user and cleared for a different one.
            // The session counts as new, and listeners are notified.
            saveSession(
                accessToken,
                refreshToken,
                userId,
                expiresIn,
                refreshExpiresIn,
                if (previousUserId == userId) LoginCipherUpdate.Keep else LoginCipherUpdate.Clear,
                true,
                true
            )
            // Remembers the user as the last signed-in user before listeners hear of the change.
            persistUserId(userId)
            notifySessionChanged(previousUserId, SessionChangeReason.Login)
            true
        }
        // A refused commit reports Cancelled, not Failed, and login history is not written.
        if (!committed) {
            return SessionAuthResult(
                status = SessionAuthStatus.Cancelled,
                userId = expectedUserId
            )
        }
        // Login history is written after the lock is released and without a history account, so an
        // existing entry only gets its methods and times updated.
        recordLoginHistory(userId = userId, method = method, historyAccount = null)
        return SessionAuthResult(
            status = SessionAuthStatus.Succeeded,
            userId = userId
        )
    }

    /**
     * Captures every stored token field plus the in-memory generation at one moment.
     */
    fun currentSessionSnapshot(): TokenStateSnapshot {
        return TokenStateSnapshot(
            userId = sessionStore2.tokens().userId(),
            isLogin = sessionStore2.isLogin(),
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

    private val credentialMutex = Mutex()
    private val refreshLock = SessionLock()
    private val keySetLock = SessionLock()
    private val identityLock = SessionLock()
    private val credentialListeners = mutableListOf<(String, String) -> Unit>()
    private var currentUserKey: String = ""
    override suspend fun updateCurrentUserInfo(
        updateType: UserProfileUpdateType,
        nickname: String,
        avatarPath: String,
        gender: String,
        ageRange: String,
        convertTime: String
    ): SessionOperationResult {
        // An Unknown update type is rejected with 997 before any token work.
        if (updateType == UserProfileUpdateType.Unknown) {
            return SessionOperationResult(997)
        }
        val accessTokenInfo = accessTokenRequestContext()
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
            return error.toErrorResult()
        }
        if (response.isSuccessResponse()) {
            syncCurrentUserInfo()
        }
        clearTokenIfInvalid(response.errno, accessTokenInfo)
        return response.toSessionResult()
    }

    /**
     * Applies a new session under identityLock. When the normalized identity changes, the new
     * user's database is prepared and the old user's repository key is released.
     */
    fun switchSession(next: TokenStateSnapshot, notifyUnchangedIdentity: Boolean) {
        identityLock.lock()
        try {
            val previous = currentSessionSnapshot()
            val previousKey = currentUserKey
            val nextKey = normalizeUserId(next.userId)
            if (previousKey != nextKey) {
                // Runs before the new tokens are written, so preparation for the new user happens
                // before listeners hear of the change.
                identityDatabasePreparer(next.userId)
                accountRepo.value.release(previousKey)
            }
            // If writing fails, rollbackSnapshot restores the previous values, the identity key
            // and generation return to their old values, and the error is rethrown.
            try {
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
            // Listeners and the preferences backup run when the identity changes or the caller
            // forces it. Each call is wrapped, so one failure does not stop the rest.
            if (notifyUnchangedIdentity || previousKey != nextKey) {
                runSafely("backup") { preferences.backup(nextKey) }
                for (listener in credentialListeners.toList()) {
                    runSafely("credentialListener") { listener(previousKey, nextKey) }
                }
            }
        } finally {
            identityLock.unlock()
        }
    }

    /**
     * Writes a login to history and then marks the user as pending for profile sync. Empty and
     * anonymous ids are skipped.
     */
    private suspend fun recordLoginHistory(
        userId: String,
        method: LoginMethod,
        historyAccount: HistoryAccount?
    ) {
        if (userId.isEmpty() || userId == "Anonymous") return
        val loginTimeMs = nowMillis()
        // History failures are logged and do not abort the login.
        try {
            val existing = loginHistoryDao.getLoginHistory(userId)
            val currentUser = getAccount()?.takeIf { it.userId == userId }?.basicEntity
            // With a history account, the whole entry is rebuilt. Name and avatar come from the
            // current profile, or from the existing entry when there is no profile.
            if (historyAccount != null) {
                val loginDisplayName =
                    currentUser?.resolveDisplayName() ?: existing?.displayName.orEmpty()
                val loginAvatar = currentUser?.avatarPath ?: existing?.avatarPath.orEmpty()
                val entity = createLoginHistoryEntity(
                    userId = userId,
                    historyAccount = historyAccount.copy(avatarPath = loginAvatar, displayName = loginDisplayName),
                    loginMethod = method,
                    loginTime = loginTimeMs,
                    activeTime = loginTimeMs
                )
                if (entity != null) {
                    loginHistoryDao.saveLoginHistory(entity)
                }
            } else if (existing != null) {
                // Without a history account, an existing entry only gets its login methods and
                // times updated.
                loginHistoryDao.saveLoginMethods(
                    userId = userId,
                    loginMethod = method.value,
                    fallbackLoginMethod = if (method.isOrdinary) method.value else null,
                    loginTime = loginTimeMs,
                    activeTime = loginTimeMs
                )
            } else {
                // Without either, a new entry is built from the profile's contact.
                val identity = HistoryAccountMapper.contactFromBasic(currentUser)
                loginHistoryDao.saveLoginHistory(
                    LoginHistoryEntity(
                        userId = userId,
                        accountType = identity.accountType,
                        account = identity.account,
                        displayName = currentUser?.resolveDisplayName().orEmpty(),
                        countryCode = identity.countryCode,
                        avatarPath = currentUser?.avatarPath.orEmpty(),
                        lastLoginTime = loginTimeMs,
                        lastLoginMethod = method.value,
                        fallbackLoginMethod = if (method.isOrdinary) method.value else "",
                        lastActiveTime = loginTimeMs
                    )
                )
            }
        } catch (error: Throwable) {
            logStageFailure("loginHistory", error)
        }
        // pendingUserId and lastAccountName are set even when the history write failed.
        stateLock.lock()
        try {
            pendingUserId = userId
            lastAccountName = userId
        } finally {
            stateLock.unlock()
        }
        // A new store epoch and a queued replace follow, and then the profile is fetched, which
        // may show the first upgrade guide for this user.
        sessionStore.nextEpoch()
        sessionStore.enqueueReplace()
        syncCurrentUserInfo()
    }

    /**
     * Returns false when the key was already present. Shares keySetLock with addTrackedKey, so both
     * sets are guarded by one lock.
     */
    private fun addKnownKey(key: String): Boolean {
        keySetLock.lock()
        try {
            return knownKeys.add(key)
        } finally {
            keySetLock.unlock()
        }
    }

    /**
     * Reads the token through sessionStore under refreshLock.
     */
    override fun getAccessToken(): String {
        refreshLock.lock()
        try {
            return sessionStore.getTokenStore().getAccessToken()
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

    /**
     * Only an operation stamped with the current generation is cancelled; one from an earlier
     * session is left alone.
     */
    fun cancelOnAppBackground() {
        authCancelSource.cancelCurrent(AuthCancelReason.AppBackground) { state ->
            state.generation == generation
        }
    }

    /**
     * Returns false when the key is already tracked, which makes launchRefreshTokenRecovery return
     * early.
     */
    private fun addTrackedKey(key: RefreshRecoveryKey): Boolean {
        keySetLock.lock()
        try {
            return registeredKeys.add(key)
        } finally {
            keySetLock.unlock()
        }
    }

    override fun getRegisterEntryResult(): RegisterEntryResult {
        return clientInfo.registerEntry()
    }

    /**
     * Looks up the cached challenge under the same lock and key rules as
     * saveVerificationChallenge.
     */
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

    /**
     * Does nothing until both the SDK and the account repository are ready.
     */
    private fun onAppEnteredForeground() {
        if (!sessionStore2.isSdkReady || !accountRepository.isReady) return
        scope.launch {
            val userId = currentUserId()
            // Updates the signed-in user's last active time. A failure is logged, and the rest
            // still runs.
            if (isLoggedIn() && userId.isNotEmpty()) {
                runCatching {
                    loginHistoryDao.touchLoginHistory(userId, nowMillis())
                }.onFailure { error ->
                    logStageFailure("foregroundActiveTime", error)
                }
            }
            // Waits for repository startup before queueing a verify.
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

    private val loginStateMutex = Mutex()
    private val startupGate: StartupGate = StartupGate {}
    /**
     * Reads the generation and the current user on demand, and routes every cancellation to
     * cancelAuthState.
     */
    private val authCancelSource: AuthCancelSource = AuthCancelSource({ generation }, ::currentUserId, ::cancelAuthState)
    // </editor-fold>


    // <editor-fold defaultstate="folded" desc="------------------------------- 业务函数 -------------------------------">

    override suspend fun handleInvalidTokenFromApi(msg: String, failedRequestAccessToken: String) {
        // Clears the stored access token only if it is still the exact token the failed request
        // used and is JWT-shaped. A newer token or an old-format one is kept.
        val failedToken = failedRequestAccessToken.trim()
        if (failedToken.isNotEmpty()) {
            accessTokenMutex.withLock {
                if (sdkConfig.tokenStorage().getAccessToken() == failedToken &&
                    !isTokenPresentAndInvalid(sdkConfig.tokenStorage().getAccessToken())
                ) {
                    clearAccessToken()
                }
            }
        }
        // Asks for a token again straight away, which lets getApiAccessToken fetch or renew one.
        // The returned value is discarded.
        getApiAccessToken()
    }

    /**
     * 获取有效的AccessToken
     */
    private fun getValidAccessToken(snapshot: TokenStateSnapshot): String {
        // Empty when the snapshot's token has expired or is not JWT-shaped. Otherwise the stored
        // token is read again through getCurrentAccessToken.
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
        // A native SSO login is closed through clientInfo. Every other kind is cancelled through
        // authApi with the given reason.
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

    /**
     * Reads the current user's cached account from the account store.
     */
    override fun getAccount(): AccountEntity? = loginHistoryDao.getAccount(currentUserId())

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
        if (isTokenExpired() || isTokenPresentAndInvalid(current)) {
            return ""
        }
        return current
    }

    fun onDatabaseBootstrapCompleted(origin: BootstrapOrigin?) {
        // When the bootstrap restores login state for a real signed-in user, that user is marked
        // as pending for profile sync.
        if (origin != null && origin.restoresLoginState() && isLoggedIn() &&
            currentUserId().isNotEmpty() && currentUserId() != "Anonymous"
        ) {
            stateLock.withLock {
                pendingUserId = currentUserId()
            }
        }
        // The SSO host is told that startup completed only after the gate opens, and only when
        // start returned non-null.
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
    private fun applySnapshot(intent: TokenStateSnapshot) {
        // Writes every snapshot field except generation, which lives in memory and is set by
        // switchSession.
        sdkConfig.tokenStorage().setAccessToken(intent.accessToken)
        sdkConfig.tokenStorage().setRefreshToken(intent.refreshToken)
        sdkConfig.tokenStorage().setAccessTokenExpiredIn(intent.accessTokenExpiredIn)
        sdkConfig.tokenStorage().setRefreshTokenExpiredIn(intent.refreshTokenExpiredIn)
        sdkConfig.tokenStorage().setTokenCreateTime(intent.tokenCreateTime)
        sdkConfig.tokenStorage().setSavedLoginCipherInfo(intent.savedLoginCipherInfo)
        sdkConfig.tokenStorage().setUserId(intent.userId)
    }

    /**
     * Both arguments must be non-empty; otherwise require throws IllegalArgumentException.
     */
    override suspend fun fetchAppAuthorizationToken(
        appKey: String,
        deviceId: String,
    ): AppAuthorizationTokenEntity {
        require(appKey.isNotEmpty()) { "appKey 不能为空" }
        require(deviceId.isNotEmpty()) { "deviceId 不能为空" }
        // The signature covers the app key and the device id joined by a newline.
        val sign = sdkConfig.signer().sign("$appKey\n$deviceId")
        return belteLixApi.getAppAuthorizationToken(
            sign = sign,
            accessToken = sessionStore2.accessToken(),
            refreshToken = sessionStore2.refreshToken(),
        )
    }

    /**
     * 获取有效的AccessToken
     * - 如果未登录或token无效，返回空字符串 应该使用游客身份请求
     */
    private fun getAccessTokenIfLoggedIn(snapshot: TokenStateSnapshot): String {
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
        // Skipped for empty or anonymous ids. Otherwise the user's auth operations are cancelled
        // as Superseded, and the host's retry and pending register state is cleared.
        if (userId.isEmpty() || userId == "Anonymous") return
        authCancelSource.cancelMatching(AuthCancelReason.Superseded) { state -> state.belongsToUser(userId) }
        authHost.clearRetryContext()
        authHost.clearPendingRegister()
    }

    override suspend fun disableBiometricLogin(): SessionAuthResult =
        authApi.disableBiometricLogin().handleAuthResult("biometric", "disableBiometricLogin")

    /**
     * 解析设备信息：还原编码的斜杠与空格后按 "/" 拆分
     */
    private fun parseDeviceInformation(deviceInformation: String): List<String> =
        deviceInformation.replace("%2F", "/", ignoreCase = true).replace("+", " ").split("/")

    /**
     * Business calls use the X-WS header set with a token from getApiAccessToken.
     */
    override suspend fun getBusinessRequestHeaders(): Map<String, String> {
        val businessToken = getApiAccessToken()
        return buildRequestHeaders(businessToken)
    }

    /**
     * 昵称为空时回退到用户名
     */
    private fun UserBasicEntity.resolveDisplayName(): String = nickname.ifEmpty { userName }

    private fun getDisplayName(basic: UserBasicEntity): String = basic.resolveDisplayName()

    /**
     * 注销用户
     */
    private fun logoutUser(userId: String) {
        // Local sign-out steps for an outgoing user: record activity, forget the pending and
        // last-user markers that point to this user, and cancel the user's auth operations.
        if (userId.isEmpty() || userId == "Anonymous") {
            return
        }

        runCatching {
            loginHistoryDao.touchLoginHistory(userId, nowMillis())
        }.onFailure { error ->
            logStageFailure("logoutActiveTime", error)
        }
        stateLock.withLock {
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

    /**
     * Signs in through a third-party platform and commits the session on success or 7002, much
     * like the cipher login. No login cipher is saved here, and a different user's saved cipher is
     * cleared.
     */
    override suspend fun thirdPartyLogin(
        platformId: String,
        platformData: String,
        openId: String,
        token: String,
    ): SessionOperationResult {
        // Empty or unreadable platform data becomes an empty profile instead of an error.
        val profile = parseThirdPartyProviderProfile(platformData)
        val authToken = ensureAccessTokenForLoginRequest()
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

        // The new user id comes from the response's userInfo, not from the token data.
        val account = response.data?.userInfo?.userId.orEmpty()
        val responseResult = response.toSessionResult()

        if (responseResult.isSuccess || responseResult.code == 7002) {
            val tokenInfo = response.data?.tokenInfo
            accessTokenMutex.withLock {
                // The previous user id is read from the same storage that applySnapshot writes, so
                // the keep-or-clear decision for the saved cipher sees the stored user.
                val previousUserId = sdkConfig.tokenStorage().getUserId()
                saveSession(
                    accessToken = tokenInfo?.accessToken.orEmpty(),
                    refreshToken = tokenInfo?.refreshToken.orEmpty(),
                    userId = account,
                    accessTokenExpiredIn = tokenInfo?.expiresIn ?: 0L,
                    refreshTokenExpiredIn = tokenInfo?.refreshExpiresIn ?: 0L,
                    cipherUpdate = if (previousUserId == account) LoginCipherUpdate.Keep else LoginCipherUpdate.Clear,
                    startsNewSession = true,
                    notifyUnchangedIdentity = false,
                )
                if (responseResult.isSuccess) {
                    persistUserId(account)
                }
                notifySessionChanged(previousUserId, SessionChangeReason.Login)
            }

            // The login method is derived from the platform id. There is no history account, so an
            // existing entry is only updated.
            recordLoginHistory(account, LoginMethod.fromThirdPartyPlatformId(platformId), null)
        }

        return responseResult
    }

    private val tokenIssuanceMutex = Mutex()

    private val pendingTokenRequests = mutableMapOf<LegacyTokenMigrationKey, CompletableDeferred<SessionOperationResult>>()

    private var pendingLoginHistoryDisplayAccount: String = ""
    private var lastLoginHistoryDisplayAccount: String = ""
    private val guideLock = SessionLock()
    private val keyMutex = SessionLock()
    private val registeredKeys = mutableSetOf<RefreshRecoveryKey>()

    private val keyListeners = mutableSetOf<String>()
    /**
     * Supplies the token a login request is sent with. While nobody is signed in and the current
     * token is valid, that token is used; otherwise a new anonymous token is requested and
     * returned without being stored.
     */
    suspend fun ensureAccessTokenForLoginRequest(): SessionOperationResult {
        sessionMutex.withLock {
            val authenticated = isLoggedIn()
            // A signed-in user's token is not reused, so a login from a signed-in state starts
            // from a new anonymous token.
            val current = if (authenticated) {
                ""
            } else {
                getCurrentAccessToken()
            }
            if (current.isNotEmpty()) {
                return SessionOperationResult(
                    accessToken = current,
                )
            }
        }

        val result = requestAnonymousToken(7)
        return when {
            !result.isSuccess -> result
            // 997: the request succeeded but no access token came back
            result.accessToken.isEmpty() -> SessionOperationResult(
                code = 997,
                hasServerResponse = result.hasServerResponse,
            )
            else -> result
        }
    }

    /**
     * Fetches the current user's profile and saves it to the account store and login history. An
     * anonymous session returns an empty success without making a request.
     */
    override suspend fun syncCurrentUserInfo(): SessionOperationResult {
        val userId = currentUserId()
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
                if (response.isSuccessResponse() && profile != null) {
                    // Only a success with a profile updates local data. The revoked check below
                    // runs for any response that arrived.
                    profile.toAccountEntity().let { account ->
                        loginHistoryDao.saveAccount(account)
                        saveProfileToLoginHistory(account)
                        sessionStore.updateProfileIfPublished()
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
     * Consumes the pending guide marker once, if it names the synced user. The user is then stored
     * in lastLoginHistoryDisplayAccount when no biometric credential exists and biometric
     * authentication is available.
     */
    internal fun showFirstUpgradeGuideOnce(syncedUserId: String) {
        guideLock.lock()
        val shouldShow = try {
            // Reading and clearing the marker under guideLock means only one caller sees it.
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
        if (shouldShow.isEmpty()) return

        // A stored biometric credential means the guide is not needed. A lookup failure is logged
        // and ends the method.
        val hasBioWrite = runCatching {
            loginHistoryDao.getBiometricCredential(shouldShow) != null
        }.getOrElse { e ->
            logStageFailure("firstUpgradeGuide", e)
            return
        }
        if (hasBioWrite) return

        val hasFaceId = runCatching {
            authApi.canAuthenticate()
        }.getOrElse { e ->
            logStageFailure("firstUpgradeGuide", e)
            return
        }

        if (hasFaceId) {
            guideLock.lock()
            try {
                lastLoginHistoryDisplayAccount = shouldShow
            } finally {
                guideLock.unlock()
            }
        }
    }

    fun resetSession() {
        sessionStore.nextEpoch()
        sessionStore.enqueueReplace()
    }

    /**
     * Gets an anonymous token through the single-flight path and stores it under sessionMutex. A
     * failure is returned without touching the session.
     */
    override suspend fun anonymousLogin(): SessionOperationResult {
        val snapshot = currentSessionSnapshot()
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
        return passwordResetService.exchange(context)
    }

    /**
     * Empty or unreadable data gives a default profile, so the login can go ahead without provider
     * details.
     */
    fun parseThirdPartyProviderProfile(platformData: String): ThirdPartyProviderProfile {
        if (platformData.isEmpty()) return ThirdPartyProviderProfile()
        return runCatching {
            JsonConfig.json.decodeFromString<ThirdPartyProviderProfile>(platformData)
        }.getOrElse {
            ThirdPartyProviderProfile()
        }
    }

    /**
     * Checks a code against the challenge saved by sendVerificationCode and returns the
     * verification ticket the server issues.
     */
    override suspend fun checkVerificationCode(
        accountType: AccountType,
        account: String,
        scene: VerificationScene,
        verificationCode: String,
    ): SessionOperationResult {
        val sceneValue = scene.value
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
            // The challenge's ticket key identifies which sent code is being checked.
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

    fun removeKnownKey(key: String) {
        keyMutex.lock()
        try {
            knownKeys.remove(key)
        } finally {
            keyMutex.unlock()
        }
    }

    /**
     * An empty string gives a default result, and text that does not decode is kept as rawPayload.
     */
    internal fun parseSession(rawValue: String): SessionResult {
        if (rawValue.isEmpty()) return SessionResult()
        return runCatching {
            JsonConfig.json.decodeFromString<SessionResult>(rawValue)
        }.getOrElse {
            SessionResult(rawPayload = rawValue)
        }
    }

    override fun trackOperation(kind: SessionAuthOperationKind): SessionAuthOperation {
        return authCancelSource.operationFor(kind)
    }

    fun removeRegisteredKey(key: RefreshRecoveryKey) {
        keyMutex.lock()
        try {
            registeredKeys.remove(key)
        } finally {
            keyMutex.unlock()
        }
    }

    /**
     * Guards getApiAccessToken's snapshot checks, getSessionState, the applies done by the
     * background recoveries, and recoverAfterLegacyMigrationFailure.
     */
    private val tokenMutex = Mutex()

    /**
     * Registers an account with a verification ticket. The login value comes from the profile's
     * email for an email account and from its mobile number otherwise.
     */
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
        val encodedPassword = password
        val accessToken = getApiAccessToken()
        if (accessToken.isEmpty()) {
            return SessionOperationResult(997)
        }

        return runCatching {
            belteLixApi.registerAccount(
                accountType,
                loginValue.orEmpty(),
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

    /**
     * Returns a token for an API call. The fast path uses the stored token when it is present,
     * unexpired and JWT-shaped. Otherwise getSessionState picks a recovery, which may call the
     * server.
     */
    private suspend fun getApiAccessToken(): String {
        // Set when the cached token is still usable but should be renewed in the background
        var snapshotToRenew: TokenStateSnapshot? = null
        val cachedToken = tokenMutex.withLock {
            val snapshot = currentSessionSnapshot()
            val nowSeconds = currentTimeMillis() / 1000
            val token = snapshot.accessToken.trim()
            if (token.isNotEmpty() && !snapshot.isAccessTokenExpired(nowSeconds) && !isTokenPresentAndInvalid(token)) {
                // A token near expiry is still returned now, and its renewal starts in the
                // background once the lock has been released.
                if (snapshot.isAccessTokenNearExpiry(nowSeconds)) {
                    snapshotToRenew = snapshot
                }
                token
            } else {
                ""
            }
        }

        // Near expiry, an anonymous snapshot renews through an anonymous token. A signed-in one
        // renews through a refresh, and only when its refresh token qualifies.
        if (cachedToken.isNotEmpty()) {
            snapshotToRenew?.let { snapshot ->
                if (!snapshot.isLogin) {
                    launchAnonymousTokenRecovery(snapshot)
                    return cachedToken
                }
                if (isSessionValid(snapshot)) {
                    launchRefreshTokenRecovery(snapshot)
                }
            }
            return cachedToken
        }

        // The action is chosen under tokenMutex but carried out after the lock is released,
        // because the recover functions take other locks and make network calls.
        val action = tokenMutex.withLock {
            getSessionState()
        }

        return when (action) {
            is AuthAction.UseToken -> action.token
            is AuthAction.RequestAnonymous -> recoverWithAnonymousToken(action)
            is AuthAction.MigrateLegacy -> recoverWithLegacyMigration(action)
            is AuthAction.Refresh -> recoverWithRefresh(action)
            is AuthAction.SilentLogin -> recoverWithSilentLogin(action)
        }
    }

    /**
     * Handles a failed legacy migration. Without a server response nothing changes. Otherwise a
     * still-valid or newer token is preferred, and a signed-in session falls back to silent login.
     */
    private suspend fun recoverAfterLegacyMigrationFailure(
        snapshot: TokenStateSnapshot,
        result: SessionOperationResult,
    ): String {
        if (!result.hasServerResponse) {
            return ""
        }

        // An expired or revoked code clears the persisted session, and silent login then expires
        // the session if no cipher is saved.
        val clearSession = shouldClearPersistedSession(result.code)

        tokenMutex.lock()
        try {
            // A usable token from the snapshot is returned as soon as there is one.
            getValidAccessToken(snapshot).takeIf { it.isNotEmpty() }?.let { return it }
            // If the session changed in the meantime, the current token is returned instead of
            // acting on stale state.
            if (!isSnapshotCurrent(snapshot)) {
                return getCurrentAccessToken()
            }
            if (clearSession) {
                clearSession()
            }
            // An anonymous session has no login to replay, so the answer is an empty token.
            if (!snapshot.isLogin) {
                return ""
            }
        } finally {
            tokenMutex.unlock()
        }

        return recoverWithSilentLogin(
            action = AuthAction.SilentLogin(
                snapshot = snapshot,
                fallbackToken = "",
                hardExpired = true,
                expireIfMissingCipher = clearSession,
            ),
        )
    }

    /**
     * Loads the CFT configuration from the saved URL, or from a weighted random pick when none is
     * saved, and saves that URL. The new param and verifier are stored only when either differs.
     */
    override suspend fun reloadCftConfig(): CftReloadStatus {
        // With no saved URL and no configured URLs, the reload fails without a request.
        val url = sessionStore2.settings.cftUrl ?: pickWeightedUrl() ?: return CftReloadStatus.Failed
        CftLogger.log(isAuthenticated(), "The random url is $url")
        sessionStore2.settings.cftUrl = url
        return try {
            val responseStr = noProxyApi.fetch(url)
            val config = JsonConfig.json.decodeFromString<CftParam>(responseStr)
            CftLogger.log(
                isAuthenticated(),
                "The CFT config is ${LogFormatter.format(config.param)} , opaque verifier is ${LogFormatter.format(config.opaqueVerifier)}",
            )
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
            // Any fetch or decode failure is logged and reported as Failed, and the saved values
            // stay as they were.
            CftLogger.error(isAuthenticated(), "Failed to reload CFT config (url is $url)", true, throwable)
            CftReloadStatus.Failed
        }
    }

    /**
     * Decodes the default CFT URL list. A decode failure is logged and gives null, which
     * pickWeightedUrl passes on.
     */
    private fun loadCftParamConfig(): List<WeightedUrl>? {
        isRememberEnabled()
        return try {
            CftLogger.log(
                isAuthenticated(),
                "CFT param config is ${Constants.DEFAULT_CFT_PARAM_CONFIG}",
            )
            JsonConfig.json.decodeFromString<List<WeightedUrl>>(KmmServer.resolveCftParamConfig(Constants.DEFAULT_CFT_PARAM_CONFIG))
        } catch (throwable: Throwable) {
            CftLogger.error(isAuthenticated(), "Failed to decode CFT param config ${Constants.DEFAULT_CFT_PARAM_CONFIG}", true, throwable)
            null
        }
    }

    override fun getLatestLoginHistory(): LoginHistoryEntity? = loginHistoryDao.getRecentLoginHistories(nowMillis(), currentUserId()).firstOrNull()

    override suspend fun submitBiometricVerificationTicket(
        operation: SessionAuthOperation,
        verificationTicket: String,
    ): SessionAuthResult =
        authApi.submitBiometricVerificationTicket(operation, verificationTicket)
            .handleAuthResult("biometric", "submitBiometricVerificationTicket")

    // Uses the stored id for the platform if valid, else the device info id, else a generated one,
    // and stores the chosen id for the platform.
    fun resolveDeviceId(): String {
        val platform = sessionStore.getPlatformInfo().getPlatform()
        val storedDeviceId = sessionStore.getTokenStore().getDeviceId(platform)
        if (isValidDeviceId(storedDeviceId)) {
            return storedDeviceId
        }
        // The platform default is stored without a length check.
        val deviceId = sessionStore.getDeviceInfo().getDeviceId().takeIf { isValidDeviceId(it) }
            ?: sessionStore.getPlatformInfo().getDefaultDeviceId()
        sessionStore.getTokenStore().saveDeviceId(platform, deviceId)
        return deviceId
    }

    /**
     * Fetches an anonymous token for RequestAnonymous and decides what to return when that fails.
     */
    suspend fun recoverWithAnonymousToken(action: AuthAction.RequestAnonymous): String {
        val result = requestAnonymousTokenSingleFlight(action.snapshot)
        if (!result.isSuccess) {
            // Without a server response, a hard-expired token that is still the stored one is
            // cleared and an empty token is returned. Otherwise the action's fallback token is
            // returned.
            if (!result.hasServerResponse) {
                var shouldInvalidate = false
                accessTokenMutex.withLock {
                    if (action.hardExpired &&
                        !isLoggedIn() &&
                        sessionStore.getTokenStore().getAccessToken() == action.snapshot.accessToken
                    ) {
                        clearSession()
                        shouldInvalidate = true
                    }
                }
                return if (shouldInvalidate) "" else action.fallbackToken
            }

            // With a server response, a retryable code clears the stored token if it is still the
            // snapshot's. The fallback is returned either way.
            if (SessionErrorCodes.isRetryable(result.code)) {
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
            // The new token is stored only while nobody has signed in and the stored token is
            // unchanged or empty; otherwise the current token is returned.
            if (!isLoggedIn() &&
                (current == action.snapshot.accessToken || current.isEmpty())
            ) {
                saveSessionResult(result)
                sessionStore.getTokenStore().getAccessToken()
            } else {
                getCurrentAccessToken()
            }
        }
    }

    /**
     * Refreshes for the Refresh action and, when the server refuses, may fall back to a silent
     * login.
     */
    suspend fun recoverWithRefresh(action: AuthAction.Refresh): String {
        val result = requestRefreshTokenSingleFlight(action.snapshot)
        if (!result.isSuccess) {
            // A network failure clears the stored token only if it was hard-expired, the refresh
            // token still matches, and the snapshot is still current.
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

            // An expired code means the refresh token is no longer accepted, and a silent login
            // should be tried.
            val shouldFallbackToPrelogin = SessionErrorCodes.isExpired(result.code)
            var canRecoverPrelogin = false
            accessTokenMutex.withLock {
                val currentRefresh = sessionStore.getTokenStore().getRefreshToken()
                val currentStillMatches = currentRefresh == action.snapshot.refreshToken
                // A session whose tokens are both already gone also counts, so an expired result
                // can still recover.
                val legacyExhausted = shouldFallbackToPrelogin &&
                    currentRefresh.isEmpty() &&
                    sessionStore.getTokenStore().getAccessToken().isEmpty()
                // Silent login is allowed only for the current snapshot, with a matching or
                // exhausted refresh token, and only when the snapshot has no usable token of its
                // own.
                canRecoverPrelogin = isSnapshotCurrent(action.snapshot) &&
                    (currentStillMatches || legacyExhausted) &&
                    getAccessTokenIfLoggedIn(action.snapshot).isEmpty()
                // Before the silent login, the refused session's token is cleared so no request
                // reuses it.
                if (canRecoverPrelogin && shouldFallbackToPrelogin && currentStillMatches) {
                    clearSession()
                    clearAccessToken()
                }
            }

            return if (canRecoverPrelogin) {
                recoverWithSilentLogin(
                    AuthAction.SilentLogin(
                        snapshot = action.snapshot,
                        fallbackToken = "",
                        hardExpired = true,
                        expireIfMissingCipher = shouldFallbackToPrelogin,
                    )
                )
            } else {
                getCurrentAccessToken()
            }
        }

        // A successful refresh is stored only if the refresh token and snapshot still match, and
        // only when both tokens came back.
        return accessTokenMutex.withLock {
            val currentRefresh = sessionStore.getTokenStore().getRefreshToken()
            if (currentRefresh == action.snapshot.refreshToken &&
                isSnapshotCurrent(action.snapshot)
            ) {
                // saveSessionTokens keeps the saved cipher and does not start a new session.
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

    /**
     * Migrates an old-format token through the single-flight path and stores the new pair as a new
     * session.
     */
    suspend fun recoverWithLegacyMigration(action: AuthAction.MigrateLegacy): String {
        val result = requestLegacyTokenMigrationSingleFlight(action.snapshot)
        if (!result.isSuccess) {
            return recoverAfterLegacyMigrationFailure(action.snapshot, result)
        }

        // An incomplete pair is logged and not stored. The snapshot's token is used if still
        // valid; otherwise the result is empty for an unchanged session and the current token for
        // a changed one.
        if (!result.hasCompleteTokens()) {
            val logger = platformDeps.logger()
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
            if (!isSnapshotCurrent(action.snapshot)) {
                getCurrentAccessToken()
            } else {
                // createdFromExistingLogin false makes this a new session, which moves generation
                // by one.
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


/**
 * 默认会话业务层。
 */
  val pendingTokenMutex = Mutex()
  /**
   * Pending silent logins keyed by access token and saved cipher, guarded by pendingTokenMutex.
   */
  private val accessTokenResults =
      mutableMapOf<TokenRequestKey, CompletableDeferred<String>>()
  /**
   * 静默登录补偿：用保存的登录密文重新登录。
   *
   * 同一请求并发时只发起一次登录，其余调用等待其结果。
   */
  suspend fun recoverWithSilentLogin(
    action: AuthAction.SilentLogin
  ): String {
    val stateSnapshot = action.snapshot
    val loginCipherInfo = action.snapshot.savedLoginCipherInfo
    val credentials = parseSavedLogin(loginCipherInfo)

    // Without a saved cipher there is nothing to replay.
    if (credentials.loginCipherInfo.isEmpty()) {
      // For the current snapshot, the session expires by switching to an empty user; a changed
      // session keeps its token.
      if (action.expireIfMissingCipher) {
        return sessionMutex.withLock {
          if (!isSnapshotCurrent(stateSnapshot)) {
            getCurrentAccessToken()
          } else {
            switchSessionUser("", SessionChangeReason.Expired)
            ""
          }
        }
      }
      return sessionMutex.withLock {
        if (!isSnapshotCurrent(stateSnapshot)) getCurrentAccessToken() else action.fallbackToken
      }
    }

    // The key combines the snapshot's token and cipher, so only identical silent logins share a
    // request.
    val requestKey =
        TokenRequestKey(
            stateSnapshot.accessToken,
            stateSnapshot.savedLoginCipherInfo,
        )
    var isOwner = false
    val pending = pendingTokenMutex.withLock {
      accessTokenResults[requestKey] ?: CompletableDeferred<String>().also {
        accessTokenResults[requestKey] = it
        isOwner = true
      }
    }

    // 已有相同请求在进行中，直接等待其结果
    if (!isOwner) {
      return pending.await()
    }

    try {
      // A throw inside the login or the commit is caught below and turned into a fallback token.
      val token = runCatching {
        val refreshResult =
            requestLoginWithCipherInfo(
                credentials.account,
                credentials.loginCipherInfo,
                7L,
            )

        // The commit runs under sessionMutex and ignores the result if the session changed during
        // the request.
        sessionMutex.withLock {
          if (!isSnapshotCurrent(stateSnapshot)) {
            return@withLock getCurrentAccessToken()
          }

          // Success and 7002 store the tokens as a new session and replace the saved cipher with
          // the one just used.
          if (refreshResult.isSuccess || refreshResult.code == 7002) {
            saveSession(
                refreshResult.accessToken,
                refreshResult.refreshToken,
                refreshResult.userId,
                refreshResult.accessTokenExpiredIn,
                refreshResult.refreshTokenExpiredIn,
                LoginCipherUpdate.Replace(credentials), true, false,
            )
            CftLogger.log(isAuthenticated(), "session tokens renewed")
            return@withLock sessionStore2.preferences().token()
          }

          // A network failure keeps the fallback token.
          if (!refreshResult.hasServerResponse) {
            return@withLock action.fallbackToken
          }

          // A newer token stored while the request ran takes precedence over the error.
          val currentToken = newerAccessToken(stateSnapshot)
          if (currentToken.isNotEmpty()) {
            return@withLock currentToken
          }

          // An expired code ends the session by switching to an empty user.
          if (SessionErrorCodes.isExpired(refreshResult.code)) {
            switchSessionUser("", SessionChangeReason.Expired)
            return@withLock ""
          }

          // A revoked code clears the stored token only if it is still the snapshot's.
          if (SessionErrorCodes.isRevoked(refreshResult.code)) {
            if (sessionStore2.preferences().token() == stateSnapshot.token) {
              clearSession()
            }
          }

          action.fallbackToken
        }
      }.getOrElse { error ->
        logStageFailure("silentLogin", error)
        sessionMutex.withLock {
          if (!isSnapshotCurrent(stateSnapshot)) {
            getCurrentAccessToken()
          } else {
            newerAccessToken(stateSnapshot).ifEmpty { action.fallbackToken }
          }
        }
      }
      // The owner completes the deferred with the token. complete returns false once a deferred is
      // completed, so the second call in finally has no effect on this value.
      pending.complete(token)
      return token
    } finally {
      // Waiters are released even if the block above ended without producing a token.
      pending.complete(action.fallbackToken)
      pendingTokenMutex.withLock {
        if (accessTokenResults[requestKey] == pending) {
          accessTokenResults.remove(requestKey)
        }
      }
    }
  }

  /** 返回设备信息；新生成的信息与已保存的不一致时保存并返回新值。 */
  override fun resolveDeviceInformation(): String {
    // Runs under stateLock, so reading, comparing and saving happen as one step.
    stateLock.lock()
    try {
      val savedDeviceInformation = sessionStore2.preferences().deviceInformation()
      val generatedDeviceInformation = sessionStore2.deviceInfoGenerator().generate(sessionStore2.deviceId)
      // The saved value is kept when it describes the same device, or when generation produced
      // nothing.
      if (isSameDevice(savedDeviceInformation, generatedDeviceInformation) ||
          generatedDeviceInformation.isEmpty()) {
        return savedDeviceInformation
      }
      // Otherwise the new value replaces the saved one and is returned.
      sessionStore2.preferences().setDeviceInformation(generatedDeviceInformation)
      return generatedDeviceInformation
    } finally {
      stateLock.unlock()
    }
  }

  fun userStore(): UserStore {
    return sdkConfig.userStore
  }

  /**
   * Built on first use, with the shared startup gate.
   */
  private val accountRepo = lazy { AccountRepository(startupGate) }
  fun accountRepository(): AccountRepository {
    return accountRepo.value
  }

  /** 请求匿名 Token。 */
  suspend fun requestAnonymousToken(
    timeoutSeconds: Long?,
  ): SessionOperationResult {
    // Requests an anonymous token with empty-token headers, and only the access token and its
    // expiry are taken from the response.
    val result =
        runCatching {
          belteLixApi.authAnonymousToken(
              buildAuthHeaders(""),
              buildRequestContext(),
              timeoutSeconds,
          )
        }.fold(
            onSuccess = { response ->
              response.toSessionResult(
                  accessToken = response.data?.resolvedAccessToken ?: "",
                  accessTokenExpiredIn = response.data?.resolvedExpiresIn ?: 0L,
              )
            },
            onFailure = { it.toErrorResult() },
        )
    return result
  }

  /** 手机号密码登录。 */
  override suspend fun loginWithPhone(
    phone: String,
    password: String,
    countryCode: String
  ): SessionOperationResult {
    val account = phone.trim()
    val scene = countryCode.trim()
    // 521 is returned when the phone or the country code is blank after trimming.
    if (account.isEmpty() || scene.isEmpty()) {
      return SessionOperationResult(
          code = 521,
          msg = "phone and countryCode are required",
      )
    }
    // Example: country code "86" and phone "13800138000" give the account "8613800138000", while
    // history keeps the number and code separately.
    val fullAccount = scene + account
    return loginWithCipherInfo(
        fullAccount,
        requestLoginToken(fullAccount, password),
        HistoryAccount(
            AccountType.Mobile,
            account,
            scene,
        ),
    )
  }

    private val sessionEntries: MutableMap<String, SessionEntry> = LinkedHashMap()
    private val cacheLock = SessionLock()
    private val reportedKeys: MutableSet<String> = LinkedHashSet()
    /**
     * Deletes the account on the server. On success, the user's biometric credential is removed
     * and a Deletion logout follows.
     */
    override suspend fun deleteAccount(): SessionOperationResult {
        val context = accessTokenRequestContext()
        if (context.accessToken.isEmpty()) return SessionOperationResult(997)
        val response = try {
            belteLixApi.deleteAccount(buildRequestHeaders(context.accessToken))
        } catch (error: Throwable) {
            return error.toErrorResult()
        }
        if (response.isSuccessResponse()) {
            authApi.removeBiometricCredentialForAccount(context.userId)
            logout(SessionChangeReason.Deletion)
        }
        clearTokenIfInvalid(response.errno, context)
        return response.toSessionResult()
    }

    // Picks one of the configured URLs at random, weighted by each entry's weight.
    fun pickWeightedUrl(): String? {
        val configs: List<WeightedUrl> = loadCftParamConfig() ?: return null
        val totalWeight = configs.sumOf { it.weight }
        // A zero total weight leaves nothing to pick.
        if (totalWeight == 0) return null
        // Example: weights 1 and 3 total 4. A roll of 2.5 minus 1 leaves 1.5, and minus 3 leaves
        // -1.5, so the second URL is chosen.
        var roll = Random.nextDouble() * totalWeight
        return configs.firstOrNull { config ->
            roll -= config.weight.toDouble()
            roll <= 0.0
        }?.url
    }

    // Only the first caller requests a token; concurrent callers await the same result.
    suspend fun requestAnonymousTokenSingleFlight(snapshot: TokenStateSnapshot): SessionOperationResult {
        var owner = false
        // Uses a single slot, so all concurrent anonymous requests share one call whatever their
        // snapshots.
        val deferred = loginMutex.withLock {
            pendingLogin ?: CompletableDeferred<SessionOperationResult>().also {
                pendingLogin = it
                owner = true
            }
        }
        if (!owner) return deferred.await()

        val result = requestAnonymousToken(7L)
        deferred.complete(result)
        loginMutex.withLock {
            if (pendingLogin == deferred) pendingLogin = null
        }
        // An expired result starts a background recovery for this snapshot.
        if (result.isSessionExpired()) launchAnonymousTokenRecovery(snapshot)
        return result
    }

    override suspend fun loginWithEmail(email: String, password: String): SessionOperationResult {
        // A blank email returns 521. The trimmed address is used as both the login account and the
        // history entry.
        val normalizedEmail = email.trim()
        if (normalizedEmail.isEmpty()) {
            return SessionOperationResult(521, "email is required")
        }
        val loginCipherInfo = requestLoginToken(normalizedEmail, password)
        return loginWithCipherInfo(normalizedEmail, loginCipherInfo, HistoryAccount(AccountType.Email, normalizedEmail))
    }

    /**
     * Gets the token first and then reads the user and login state under loginLock.
     * clearTokenIfInvalid later compares the stored session with these values.
     */
    suspend fun accessTokenRequestContext(): AccessTokenRequestContext {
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

    fun sessionUserId(): String = currentUserId()

    @Suppress("CyclomaticComplexMethod")
    suspend fun requestLegacyTokenMigration(snapshot: TokenStateSnapshot, timeoutSeconds: Long?): SessionOperationResult {
        // Sends the old token pair with empty-token headers. A throw becomes an error result.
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
        return response.toSessionResult(
            accessToken = data?.tokenInfo?.accessToken.orEmpty(),
            refreshToken = data?.tokenInfo?.refreshToken.orEmpty(),
            accessTokenExpiredIn = data?.tokenInfo?.expiresIn ?: 0L,
            refreshTokenExpiredIn = data?.tokenInfo?.refreshExpiresIn ?: 0L,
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

    /**
     * The Email type uses the profile's email; any other type uses the mobile number.
     */
    fun getLoginValue(accountType: AccountType, userBasicEntity: UserBasicEntity): String? {
        return if (accountType == AccountType.Email) userBasicEntity.email else userBasicEntity.mobile
    }

    /**
     * Alias for the lazily built account store.
     */
    val loginHistoryDao get() = accountStore

    override fun setRememberSession(value: Boolean) {
        sessionStore2.session.rememberEnabled = value
    }

    /**
     * Updates the current user's history contact after a confirmed change. Only an existing entry
     * is updated, and failures are logged.
     */
    fun saveLoginHistoryContact(userId: String, type: LoginContactType, confirmedValue: String, confirmedCountryCode: String?) {
        if (userId.isEmpty() || userId != currentUserId()) return
        try {
            val existing: LoginHistoryEntity = loginHistoryDao.getLoginHistory(userId)
                ?: return
            // confirmedContact returns null when nothing should change.
            val record = HistoryAccountMapper.confirmedContact(
                existing = existing,
                type = type,
                confirmedValue = confirmedValue,
                confirmedCountryCode = confirmedCountryCode.orEmpty(),
            ) ?: return
            loginHistoryDao.saveAccountSession(
                userId = userId,
                accountType = record.accountType,
                account = record.account,
                countryCode = record.countryCode,
            )
        } catch (error: Throwable) {
            logStageFailure("loginHistoryContact", error)
        }
    }

    fun SessionOperationResult.hasCompleteTokens(): Boolean {
        return accessToken.isNotEmpty() && refreshToken.isNotEmpty()
    }

  private val accountStore: UserAccountStore by lazy { UserAccountStore(sdkConfig) }

  private val accountMutex = Mutex()
  private val hashHolder = UserIdHolder(sdkConfig)

  private val sessionLockState = SessionLock()

  private var currentUserId: String? = null

  private val logSinks = mutableListOf<(String, String) -> Unit>()

  private var anonymousAccountName: String? = null

  /**
   * A random id, created once per instance.
   */
  private val sessionId: String = UUID.randomUUID().toString()

  private val loginMutex2 = Mutex()
  // Runs one legacy token migration per token pair; concurrent callers await the same result.
  private suspend fun requestLegacyTokenMigrationSingleFlight(
      snapshot: TokenStateSnapshot
  ): SessionOperationResult {
    var ownsRequest = false
    // The key is the token pair, so only migrations of the same pair share a call.
    val key = LegacyTokenMigrationKey(
      accessToken = snapshot.accessToken,
      refreshToken = snapshot.refreshToken,
    )
    val request =
        loginMutex.withLock {
          var existing = pendingRequests[key]
          if (existing == null) {
            existing = CompletableDeferred()
            pendingRequests[key] = existing
            ownsRequest = true
          }
          existing
        }
    if (!ownsRequest) {
      return request.await()
    }

    // Uses the 7-second token request timeout.
    val r =
        requestLegacyTokenMigration(
            snapshot = snapshot,
            timeoutSeconds = TOKEN_REQUEST_TIMEOUT_SECONDS,
        )
    request.complete(r)
    loginMutex.withLock {
      if (pendingRequests[key] == request) pendingRequests.remove(key)
    }
    // An expired result starts the background migration recovery.
    if (r.isSessionExpired()) {
      launchLegacyTokenMigrationRecovery(snapshot)
    }
    return r
  }

  // Callbacks through which the auth layer reaches the session state.
  inner class SessionAuthHost : AuthHost {
    override fun networkClient(): NetworkClient = belteLixApi.httpClient

    override fun tokenStore(): TokenStore = sdkConfig.tokenStore()

    /**
     * A flow asking for a token gets one only if it was issued within the flow's max age.
     */
    override suspend fun getAccessToken(maxAgeMillis: Long): String =
        loginAccessTokenIssuedWithin(maxAgeMillis)

    override fun logStage(stage: String, error: Throwable) {
      this@SessionBlImpl.logStageFailure(stage, error)
    }

    override val userId: String?
      get() = sdkConfig.cache.getLastLoginUserId()

    override val uid: String
      get() = sdkConfig.cache.getUid()

    override fun applyProof(proof: SessionProof) {
      val cache = sdkConfig.cache
      // The proof's cipher info replaces the saved login bundle's (the one "ap" shape); the bundle's
      // account stays.
      val account = runCatching { JsonConfig.json.decodeFromString<LoginCipher>(cache.getAp()).account }.getOrDefault("")
      // The bundle keeps its account, or an empty one when it does not decode.
      cache.setAp(JsonConfig.json.encodeToString(LoginCipher(account, proof.cipherInfo)))
    }

    override fun authHeaders(accessToken: String): Map<String, String> =
        buildAuthHeaders(accessToken)

    override val preferences: UserAccountStore
      get() = accountStore

    override fun authServices(): AuthServices = authApi

    override val isAuthenticated: Boolean
      get() = sdkConfig.isLoggedIn()

    override fun currentGeneration(): Long = generation

    override fun storeCipherInfo(cipherInfo: String) {
      // The saved bundle is cleared only when its cipher equals the given one.
      if (proofPayload().cipherInfo == cipherInfo) {
        val cache = sdkConfig.cache
        cache.setAp("")
      }
    }

    override val login: BelteLixApi
      get() = belteLixApi

    override suspend fun finishLogin(
        response: ApiResponse<AuthLoginResponse>,
        expectedUserId: String,
        method: LoginMethod,
        boundGeneration: Long,
        claimCommit: () -> Boolean,
    ): SessionAuthResult =
        this@SessionBlImpl.commitCredentialLogin(response, expectedUserId, method, boundGeneration, claimCommit)

    override val clientId: String
      get() = sdkConfig.clientId

    override fun resolveUrl(path: String): String = sdkConfig.resolveUrl(path)

    override fun logEvent(message: String) {
      runCatching { sdkConfig.logger().invoke(message, TAG) }
    }

    override fun now(): Long = currentTimeMillis()

    override val language: String
      get() = sdkConfig.env.appId

    override val platform: AppPlatform
      get() = sdkConfig.authPlatform

    /**
     * Returns null when the bundle has no user or no cipher.
     */
    override fun getProof(): SessionProof? {
      val payload = proofPayload()
      if (payload.userId.isEmpty()) return null
      if (payload.cipherInfo.isEmpty()) return null
      return SessionProof(payload.userId, payload.cipherInfo)
    }

    override val account: AccountEntity
      get() = this@SessionBlImpl.getAccount() ?: AccountEntity()

    override fun issueCredentialsHeader(account: String, password: String): String =
        requestLoginToken(account, password)

    /**
     * Empty for anonymous sessions.
     */
    override suspend fun loginAccessToken(): String {
      if (!this@SessionBlImpl.isLoggedIn()) return ""
      return getApiAccessToken().trim()
    }

    override val appVersion: String
      get() = sdkConfig.platformInfo.appVersion

    /**
     * Refreshes the current session through the single-flight path.
     */
    override suspend fun forceRefresh(): SessionOperationResult = requestRefreshTokenSingleFlight(currentSessionSnapshot())

    /**
     * Clears the cached currentUserId only when it names the given user.
     */
    override fun switchUser(userId: String) {
      stateLock.withLock {
        if (currentUserId == userId) {
          currentUserId = ""
        }
      }
    }

    override val clientIdentity: String
      get() = clientInfo.identity()

    override val isSyncEnabled: Boolean
      get() = sdkConfig.env.isProdEnv
  }
}

/**
 * Tag used for this class's log lines.
 */
private const val TAG = "SessionBlImpl"

/** How long a token request waits for the server, in seconds. */
private const val TOKEN_REQUEST_TIMEOUT_SECONDS = 7L
