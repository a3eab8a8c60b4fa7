package app.core

import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.encodeToString

/**
 * App-layer session business implementation.
 */
internal class SessionBlImpl(
    private val sessionStore: SessionStore,
    preferences: PreferenceManager,
    private val clientInfoAdapter: ClientInfoAdapter,
    private val scope: CoroutineScope,
    private val callbackCenter: SessionEventBus,
    accountRepository: Lazy<AccountRepository>
) : SessionBl {

    private val sdkConfig: SdkConfig = preferences as SdkConfig

    private val accountRepository = accountRepository

    private val loginMutex = Mutex()

    private val generation = atomic(0L)

    private var lastSyncedTrafficKey: String? = null

    lateinit var belteLixApi: BelteLixApi

    /** Whether the Token is expired, based on timestamp and expiry seconds. */
    fun isTokenExpired(): Boolean {
        val expiryInSeconds = sdkConfig.sessionPrefs.tokenExpiredIn
        val lastLoginTimeSec = sdkConfig.sessionPrefs.lastLoginTime

        if (sdkConfig.sessionPrefs.token.isEmpty()) return true
        // A zero or negative expiry or login time is treated as never expiring; only an empty
        // token counts as expired here.
        return if (expiryInSeconds > 0 && lastLoginTimeSec > 0) {
            val currentTime = currentTimeMillis() / 1000
            val tokenAge = currentTime - lastLoginTimeSec
            // Age is compared in whole seconds, e.g. login at 1000 with expiry 3600 expires once
            // the clock passes 4600.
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
        val tokenReady = ensureAccessTokenForLoginRequest()
        val tokenForLoginRequest = tokenReady.accessToken
        // An empty token from the preparation step means it failed, so its result is returned
        // unchanged instead of calling the API.
        if (tokenForLoginRequest.isEmpty()) return tokenReady

        // Network and parsing exceptions become an error result rather than escaping to the
        // caller.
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
                buildSessionResult(
                    response = response,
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

    override suspend fun signSsoChallenge(request: SsoSignRequest): NativeSignatureResult {
        return clientInfoAdapter.signSsoChallenge(request).also { result ->
            result.error?.let { authError ->
                logAuthError(tag = "sso", stage = "signSsoChallenge", error = authError)
            }
        }
    }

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
        val session = currentRuntimeSession()
        // Keep reuses the stored cipher bundle, Clear drops it, and Replace stores the new bundle
        // as JSON.
        val loginCipherInfo = when (cipherUpdate) {
            LoginCipherUpdate.Keep -> session.loginCipherInfo
            LoginCipherUpdate.Clear -> ""
            is LoginCipherUpdate.Replace -> AppJson.json.encodeToString(cipherUpdate.cipherInfo)
        }
        // The copy takes positional arguments, so their order must match the session's constructor
        // parameters.
        applyRuntimeSession(
            session.copy(
                userId,
                resolveAccountType(userId) != "Anonymous",
                accessToken,
                refreshToken,
                accessTokenExpiredIn,
                refreshTokenExpiredIn,
                currentTimeMillis() / 1000,
                loginCipherInfo,
                // A new session moves the generation forward by one.
                generation.value + if (startsNewSession) 1 else 0
            ),
            notifyUnchangedIdentity
        )
    }

    /**
     * Update email using verification tickets.
     */
    override suspend fun updateCurrentUserEmail(
        email: String,
        newVerificationTicket: String,
        oldVerificationTicket: String,
    ): SessionOperationResult {
        if (newVerificationTicket.isEmpty()) {
            return SessionOperationResult(code = 997)
        }

        val basicEntity = getAccount()?.basicEntity
        val hasRecordedEmail = basicEntity?.email.orEmpty().isNotEmpty()
        // Once an email is on record, changing it also needs a ticket proving ownership of the old
        // address.
        if (hasRecordedEmail && oldVerificationTicket.isEmpty()) {
            return SessionOperationResult(code = 997)
        }

        // Code 997 is returned for every local precondition failure before any request is sent.
        val tokenContext = getAccessTokenContext()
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
                    // History and user info are updated only on a successful response; the token
                    // check below runs either way.
                    saveLoginHistoryContact(
                        userId = tokenContext.userId,
                        type = LoginContactType.Email,
                        confirmedValue = email,
                        confirmedCountryCode = ""
                    )
                    syncCurrentUserInfo()
                }
                clearTokenIfInvalid(response.errno, tokenContext)
                buildSessionResult(
                    response = response,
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
        val normalizedFirst = first.trim()
        val normalizedSecond = second.trim()
        // Blank input never matches, even when both sides are blank.
        if (normalizedFirst.isEmpty() || normalizedSecond.isEmpty()) return false
        if (normalizedFirst == normalizedSecond) return true
        return normalizedFirst.contains(normalizedSecond) ||
            normalizedSecond.contains(normalizedFirst)
    }

    fun hasRefreshTokenPrefix(refreshToken: String): Boolean {
        return refreshToken.startsWith("rt_")
    }

    suspend fun requestRefreshToken(
        refreshToken: String,
        timeoutSeconds: Long?
    ): SessionOperationResult {
        return runCatching {
            belteLixApi.refreshToken(
                refreshToken = refreshToken,
                authHeaders = buildAuthHeaders(accessToken = ""),
                accessToken = getToken(),
                timeoutSeconds = timeoutSeconds
            )
        }.fold(
            onSuccess = { response ->
                val refreshPayload = response.data
                val token = refreshPayload?.tokenInfo
                buildSessionResult(
                    response = response,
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

    companion object

}
