/*
 * Holds the state of a SessionBl implementation: an AccountProvider and a lazily built DBCache,
 * both tied to the given SdkConfig, plus Mutex and SyncLock instances and maps from request keys
 * or user strings to CompletableDeferred results, which can be completed once and awaited by
 * several coroutines.
 */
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

/**
 * syncEnabled is not kept as a property; it is only passed on when accountProvider is built.
 */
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

  /**
   * The region flag is passed as a lambda, so sdkConfig.environment().isProdEnv() is read whenever
   * the provider invokes it, not once here.
   */
  private val accountProvider =
      AccountProvider(
          scope = scope,
          syncEnabled = syncEnabled,
          regionProvider = { sdkConfig.environment().isProdEnv() },
      )

  /**
   * DBCacheImpl is created on first access to preferences, not when this class is constructed.
   */
  private val preferences: DBCache by lazy { DBCacheImpl(sdkConfig) }

  private val accountCache: MutableMap<String, AccountState> = HashMap()
  private val knownKeys: MutableSet<String> = HashSet()

  private val authHost: AuthHost = SessionAuthHost()
  private val sessionStore = SessionEntryMaintainer()
  private val authCancelSource = SessionCancelSource()
  private val clientInfo = SessionIdentityProvider()
  private val authApi = SessionLockHandler()
  private val loginMutex = Mutex()

  private val loginState = SyncLock()

  private val stateLock = SyncLock()
  private val pendingRequests:
      MutableMap<LegacyTokenMigrationKey, CompletableDeferred<SessionOperationResult>> =
      HashMap()

  private val cftState = SyncLock()

  private var pendingAccount: String? = null

  private var lastAccountName: String? = null
  private val listeners = mutableSetOf<RefreshRecoveryKey>()

  /**
   * Each key maps to one CompletableDeferred, which can be completed only once but awaited by any
   * number of coroutines.
   */
  private val accessTokenResults: MutableMap<TokenRequestKey, CompletableDeferred<String>> =
      HashMap()
  private var pendingLogin: CompletableDeferred<SessionOperationResult>? = null

  private val inFlightByUser: MutableMap<String, CompletableDeferred<SessionOperationResult>> =
      HashMap()

  private val refreshLock = SyncLock()

  private val settingsStore = EventBusImpl()
  /**
   * Reading belteLixApi before it is assigned throws UninitializedPropertyAccessException.
   */
  private lateinit var belteLixApi: BelteLixApi
}
