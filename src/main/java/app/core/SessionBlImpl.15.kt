package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.AuthLoginResponse
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString

class SessionBlImpl(
    private val sdkConfig: SdkConfig,
    syncEnabled: Boolean,
    private val scope: CoroutineScope,
) : SessionBl {

  private var generation = 0L

  companion object {
    private const val TAG = "SessionBlImpl"
    private const val TOKEN_REQUEST_TIMEOUT_SECONDS = 7L
  }

  private val accountProvider =
      AccountProvider(
          scope = scope,
          syncEnabled = syncEnabled,
          regionProvider = { sdkConfig.environment().isProdEnv() },
      )

  private val accountStore: UserAccountStore by accountProvider.injector()

  private val preferences: DBCache by lazy { DBCacheImpl(sdkConfig) }

  private val accountMutex = Mutex()
  private val accountCache: MutableMap<String, AccountState> = HashMap()
  private val knownKeys: MutableSet<String> = HashSet()

  private val hashHolder = UserIdHolder(sdkConfig)

  private val authHost: AuthHost = SessionAuthHost()
  private val sessionStore = SessionEntryMaintainer()
  private val authCancelSource = SessionCancelSource()
  private val clientInfo = SessionIdentityProvider()
  private val authApi = SessionLockHandler()
  private val sessionLockState = SessionLockState()

  private val loginMutex = Mutex()

  private val loginState = SyncLock()

  private var currentUserId: String? = null

  private val stateLock = SyncLock()
  private val pendingRequests:
      MutableMap<LegacyTokenMigrationKey, CompletableDeferred<SessionOperationResult>> =
      HashMap()

  private val logSinks = mutableListOf<(String, String) -> Unit>()

  private val cftState = SyncLock()

  private var pendingAccount: String? = null

  private var lastAccountName: String? = null
  private var anonymousAccountName: String? = null

  private val sessionId: String = UUID.randomUUID().toString()

  private val listeners = mutableSetOf<SessionListener>()

  private val loginMutex2 = Mutex()
  private val accessTokenResults: MutableMap<TokenRequestKey, CompletableDeferred<String>> =
      HashMap()
  private var pendingLogin: CompletableDeferred<SessionOperationResult>? = null

  private val inFlightByUser: MutableMap<String, CompletableDeferred<SessionOperationResult>> =
      HashMap()

  private val refreshLock = SyncLock()

  private val settingsStore = EventBusImpl()
  private lateinit var belteLixApi: BelteLixApi

  // Runs one legacy token migration per token pair; concurrent callers await the same result.
  private suspend fun requestLegacyTokenMigrationSingleFlight(
      snapshot: TokenStateSnapshot
  ): SessionOperationResult {
    // Set only inside the mutex by the caller that creates the deferred; exactly one caller per
    // key runs the migration, the rest await it.
    var ownsRequest = false
    // Keyed by the exact access and refresh token pair, so callers holding a different pair start
    // their own migration instead of sharing a stale result.
    val key = LegacyTokenMigrationKey(
      access = snapshot.getAccessToken(),
      refresh = snapshot.getRefreshToken(),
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
    // Non-owners return whatever the owner completes with, including a failure or expired result;
    // they never retry on their own.
    if (!ownsRequest) {
      return request.await()
    }

    val r =
        requestLegacyTokenMigration(
            snapshot = snapshot,
            timeoutSeconds = TOKEN_REQUEST_TIMEOUT_SECONDS,
        )
    // Completed before the entry is removed, so a caller that found the entry just before removal
    // still gets this result rather than waiting forever.
    request.complete(r)
    loginMutex.withLock {
      // Removes the entry only if it is still this request; a newer deferred stored under the same
      // key is left in place.
      if (pendingRequests[key] == request) pendingRequests.remove(key)
    }
    // Recovery runs only in the owning caller, so concurrent waiters on one expired result launch
    // it once, not once per waiter.
    if (r.isSessionExpired()) {
      launchLegacyTokenMigrationRecovery(snapshot)
    }
    return r
  }

  // Callbacks through which the auth layer reaches the session state.
  inner class SessionAuthHost : AuthHost {
    override fun networkClient(): NetworkClient = networkClientFor()

    override fun tokenStore(): TokenStore = sdkConfig.tokenStore()

    override suspend fun getAccessToken(maxAgeMillis: Long): String =
        fetchAccessToken(maxAgeMillis)

    override fun logStage(stage: String, error: Throwable) {
      this@SessionBlImpl.logStage(stage, error)
    }

    override val userId: String?
      get() = sdkConfig.cache.getLastLoginUserId()

    override val uid: String
      get() = sdkConfig.cache.getUid()

    override fun applyProof(proof: SessionProof) {
      val cache = sdkConfig.cache
      // The proof is stored as one JSON string holding user id and cipher info together, so both
      // are replaced at once.
      cache.setAp(JsonFactory.json.encodeToString(ProofPayload(proof.userId, proof.cipherInfo)))
    }

    override fun authHeaders(accessToken: String): Map<String, String> =
        authHeadersFor(accessToken)

    override val preferences: UserAccountStore
      get() = accountStore

    override fun authServices(): AuthServices = this@SessionBlImpl.authServices()

    override val isAuthenticated: Boolean
      get() = sdkConfig.isLogin()

    /**
     * Lets the auth layer bind an operation to the generation it started under and pass it back to
     * finishLogin.
     */
    override fun currentGeneration(): Long = generation

    override fun storeCipherInfo(cipherInfo: String) {
      // Clears the stored proof only when its cipher info matches the given value; a proof stored
      // for different cipher info is kept.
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
        this@SessionBlImpl.finishLogin(response, expectedUserId, method, boundGeneration, claimCommit)

    override val clientId: String
      get() = this@SessionBlImpl.getAccessToken()

    override fun resolveUrl(path: String): String = sdkConfig.resolveUrl(path)

    override fun logEvent(message: String) {
      runCatching { sdkConfig.logger()?.invoke(message, TAG) }
    }

    override fun now(): Long = currentTimeMillis()

    override val language: String
      get() = sdkConfig.environment().getAppId()

    override val platform: AppPlatform
      get() = sdkConfig.appInfo().platform()

    override fun getProof(): SessionProof? {
      val payload = proofPayload()
      // An empty user id or empty cipher info counts as no proof, so a cleared or partly written
      // payload yields null.
      if (payload.userId.isEmpty()) return null
      if (payload.cipherInfo.isEmpty()) return null
      return SessionProof(payload.userId, payload.cipherInfo)
    }

    override val account: AccountEntity
      get() = this@SessionBlImpl.getAccount()

    override fun issueCredentialsHeader(account: String, password: String): String =
        credentialsFor(account, password)

    override suspend fun loginAccessToken(): String {
      // A logged-out session yields an empty string rather than a cached token.
      if (!this@SessionBlImpl.isLoggedIn()) return ""
      // Surrounding whitespace is trimmed before the token is handed to the auth layer.
      return loadAccessToken().trim()
    }

    override val appVersion: String
      get() = sdkConfig.appInfo().version()

    override suspend fun forceRefresh(): SessionOperationResult = performRefresh()

    override fun switchUser(userId: String) {
      // Check and reset happen under the same lock, so a concurrent change of user cannot slip in
      // between them.
      stateLock.withLock {
        // Resets the current user only when it still equals the given id; if another user has
        // since become current, nothing changes.
        if (currentUserId == userId) {
          setCurrentUserId("")
        }
      }
    }

    override val clientIdentity: String
      get() = clientInfo.identity()

    override val isSyncEnabled: Boolean
      get() = sdkConfig.environment().isProdEnv()
  }

}
