/*
 * Declares SessionBlImpl, the internal implementation of SessionBl, which receives twelve
 * collaborators through its constructor and keeps shared mutable state: a coroutine scope, a
 * mutex, a map of pending results, an account map, a listener set and a nullable user id.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.RegisterEntryResult
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.UserProfileUpdateType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionBlImpl(
    private val sessionStore2: SdkConfig,
    private val accountRepo: DBCache,
    private val accountProvider: NotificationCenter,
    private val settingsStore: UserDatabasePreparer,
    private val cacheStore: UserIdHolder,
    private val preferences: PreferenceStore,
    private val accountRepository: StartupGate,
    private val authCancelHandler: AuthCancelHandler,
    private val authCancelSource: AuthCancelSource,
    private val sessionStore: SsoEntryMaintainer,
    private val authApi: BiometricAuthService,
    private val clientInfo: ClientInfo,
) : SessionBl {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set after construction and before first use.
     */
    lateinit var belteLixApi: BelteLixApi
    /**
     * No Job is passed, so CoroutineScope adds one and every coroutine launched here shares it.
     */
    private val scope = CoroutineScope(ioDispatcher)
    /**
     * Mutex is not reentrant, so locking it again while holding it suspends forever.
     */
    private val loginLock = Mutex()
    /**
     * mutableMapOf returns a LinkedHashMap, which has no synchronization of its own.
     */
    private val pendingRequests =
        mutableMapOf<LegacyTokenMigrationKey, SignalDeferred<SessionOperationResult>>()
    private val accountCache = mutableMapOf<String, AccountState>()
    private val stateLock = SessionLock()
    private val listeners = mutableSetOf<RefreshRecoveryKey>()
    /**
     * Null means no pending user id is held.
     */
    private var pendingUserId: String? = null
}
