package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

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

    private var generation = 0L

    private var pendingLogin: SignalDeferred<SessionOperationResult>? = null

    private val accountRepo: MoPasswordResetService by lazy {
        // Built lazily, so the user id, token context and refresh callbacks are bound only on
        // first use.
        MoPasswordResetService(this::currentUserId, { accessTokenRequestContext() }, { refreshAccessToken() })
    }

    private val sessionMutex = Mutex()
    private val userOperationMutex = Mutex()
    /**
     * Each map is paired with the mutex declared beside it.
     */
    private val userOperations = mutableMapOf<String, SignalDeferred<SessionOperationResult>>()
    private val keyedOperationMutex = Mutex()
    private val keyedOperations = mutableMapOf<OperationKey, SignalDeferred<SessionOperationResult>>()
    private val loginMutex = Mutex()
    private val ticketMutex = Mutex()
    private val ticketRequests = mutableMapOf<TicketRequestKey, SignalDeferred<String>>()
    private val taskMutex = Mutex()
    private val sessionTasks = mutableMapOf<String, SessionTask>()
    private val sessionTrigger = Trigger()
    private val accountTrigger = Trigger()
    private val tokenTrigger = Trigger()
    private val settingsStore = EventBus2(sdkConfig, dbCache, identityDatabasePreparer = identityDatabasePreparer)
    private val activeKeys = mutableSetOf<SessionKey>()
    private val knownKeys = mutableSetOf<String>()
    private val authContext = AuthContext(sdkConfig)
    private val messageListeners = mutableListOf<(String, String) -> Unit>()
    private var currentIdentity = normalizeUserId(sdkConfig.userSettings.userId)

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
            runCatching { sdkConfig.logger?.invoke(message, "SessionBlImpl") }
        },
    )

    private val authTrigger = Trigger()
    private var loginAccount = ""
    private var authTicket = ""
    private val authHost: AuthHost = AuthHostImpl()
    private val authFlowTracker = AuthFlowTracker({ sdkConfig.platformInfo.deviceId }, this::onAuthStateChanged)
    private val keyAuthFlow = AuthKeyFlow(authHost, authKeyManager)
    private val resumeAuthFlow = AuthResumeFlow(authHost, authFlowTracker, authKeyManager)
    private val loginAuthFlow = AuthLoginFlow(authHost, authFlowTracker, authKeyManager)

    init {
        notificationCenter.addClientListener(ClientDataType.AppEnteredBackground) {
            cancelOnAppBackground()
        }
        notificationCenter.addClientListener(ClientDataType.AppEnteredForeground) {
            cancelOnAppForeground()
        }
        dbCache.setIdentityPreparer { identityToken ->
            settingsStore.prepare(identityToken)
        }
    }

    val appVersion: String = sdkConfig.platformInfo.appVersion

    private var verificationCode = ""

    override suspend fun updateUserPassword(
        newPassword: String,
        oldPassword: String,
        verificationTicket: String,
    ) = if (verificationTicket.isEmpty()) {
        SessionOperationResult(997)
    } else {
        // The token is captured once, so the request headers, the invalid-token check and the user
        // whose pending auth is cancelled all refer to the same token even if it changes during
        // the call.
        val currentToken = accessTokenRequestContext()

        if (currentToken.accessToken.isEmpty()) {
            SessionOperationResult(997)
        } else {
            runCatching {
                belteLixApi.updatePassword(
                    requestPasswordUpdate("", newPassword, oldPassword),
                    verificationTicket,
                    buildAuthHeaders(currentToken.accessToken),
                )
            }.fold(
                onSuccess = { response ->
                    if (isSuccessResponse(response)) {
                        // Pending auth for this user is cancelled only after a successful
                        // response; a failed update leaves it running.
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
        // An empty user id ends the method before any lookup; only a non-empty id can reach the
        // store.
        val userId = accountEntity.userId.takeIf { it.isNotEmpty() } ?: return
        // Only the signed-in user's history is touched, so a profile for another account is
        // ignored.
        if (userId != currentUserId()) return

        try {
            // Only an existing history entry is updated; with no prior entry nothing is written,
            // not even the display name.
            val existing = loginHistoryDao.getLoginHistory(userId) ?: return
            val displayName = getDisplayName(accountEntity.basicEntity)
            loginHistoryDao.saveDisplayName(
                userId,
                displayName,
                accountEntity.basicEntity.avatarPath,
            )
            val identity = HistoryAccountMapper.AccountIdentityResolver.resolve(
                existing, accountEntity.basicEntity,
            )
            // The account session fields are kept as they were when the resolver returns null,
            // while the display name and avatar are still saved.
            if (identity != null) {
                loginHistoryDao.saveAccountSession(
                    userId,
                    identity.accountType,
                    identity.account,
                    identity.countryCode,
                )
            }
        } catch (throwable: Throwable) {
            logStageFailure("loginHistoryProfile", throwable)
        }
    }

    companion object
}
