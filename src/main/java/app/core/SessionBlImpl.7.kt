/*
 * Implements SessionBl as a holder of shared state: four collaborators assigned after
 * construction, two coroutine mutexes, a string-keyed account cache, a generation counter and an
 * optional pending login result.
 */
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
    /**
     * Each lateinit field must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsStore: SettingsStore
    lateinit var authHost: AuthHost
    lateinit var belteLixApi: BelteLixApi
    lateinit var accountRepository: AccountRepository
    /**
     * A kotlinx Mutex is not reentrant, so locking it again inside its own withLock suspends
     * forever.
     */
    val sessionMutex: Mutex = Mutex()
    val cftMutex: Mutex = Mutex()
    /**
     * mutableMapOf keeps insertion order but has no locking of its own.
     */
    val accountCache: MutableMap<String, AccountState> = mutableMapOf()
    var lastAccountName: String = ""
    lateinit var stateLock: SessionLock
    var generation: Long = 0L
    /**
     * Null means no login is awaited; a CompletableDeferred completes only once, and later
     * complete calls return false.
     */
    var pendingLogin: CompletableDeferred<SessionOperationResult>? = null
}
