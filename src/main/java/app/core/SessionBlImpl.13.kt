/*
 * Holds a session layer's dependencies and its mutable state: three SessionLock objects, a
 * coroutine Mutex, an optional pending login result, and a cached user id and account name.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 默认会话业务层。
 */
class SessionBlImpl(
  val sessionStore2: SdkConfig,
  val appServices: AppServices,
  val accountRepo: Lazy<AccountRepository>,
) : SessionBl {
  val stateLock = SessionLock()
  val loginState = SessionLock()
  val refreshLock = SessionLock()
  /**
   * A kotlinx Mutex is not reentrant, so calling withLock again while holding it suspends forever.
   */
  val sessionMutex = Mutex()
  var pendingLogin: CompletableDeferred<SessionOperationResult>? = null
  var pendingUserId: String? = null
  var lastAccountName: String? = null
  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var belteLixApi: BelteLixApi

  companion object
}
