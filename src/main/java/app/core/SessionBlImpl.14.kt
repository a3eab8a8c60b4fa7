/*
 * Implements SessionBl by holding the stores, event reporter, config and auth service it needs,
 * plus mutable state for in-flight logins and keyed requests, guarded by two locks.
 */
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
    private var pendingLogin: CompletableDeferred<SessionOperationResult>? = null
    /**
     * Must be assigned from outside before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var belteLixApi: BelteLixApi
    /**
     * A coroutine Mutex is not reentrant, so code already holding it must not lock it again.
     */
    private val loginLock = Mutex()
    /**
     * LinkedHashMap keeps insertion order and is unsynchronized; it holds one deferred per key, so
     * putting a duplicate key replaces the earlier entry.
     */
    private val pendingRequests: MutableMap<RequestKey, CompletableDeferred<SessionOperationResult>> = LinkedHashMap()
    /**
     * Insertion-ordered, and adding an existing key leaves the set unchanged.
     */
    private val listeners: MutableSet<RefreshRecoveryKey> = LinkedHashSet()
    private val stateLock = SimpleLock()
    private var lastAccountName: String = ""
}
