/*
 * Holds the session coordinator's state: collaborators set after construction, coroutine mutexes,
 * SyncLock instances, nullable pending values and in-memory maps of JobDeferred results keyed by
 * String or LegacyTokenMigrationKey. Every lateinit collaborator must be assigned before its first
 * read, and the maps need outside coordination when coroutines share them.
 */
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
    // <editor-fold defaultstate="folded" desc="------------------------------- 文件说明 -------------------------------">
    /*
     * 会话协调器
     * - 只保留与 Session BL 对外语义强相关的逻辑：登录、登出、token 失效恢复、账号上下文
     */
    // </editor-fold>

    // <editor-fold defaultstate="folded" desc="------------------------------- 依赖 -------------------------------">
    private var pendingLogin: JobDeferred<SessionOperationResult>? = null
    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so setup must finish before other code uses these
     * fields.
     */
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
    /**
     * A kotlinx Mutex is not reentrant: a coroutine that holds this lock and calls withLock on it
     * again suspends forever.
     */
    private val loginLock = Mutex()
    private val accessTokenMutex = Mutex()

    private val loginState = SyncLock()
    private val stateLock = SyncLock()
    private val refreshLock = SyncLock()
    /**
     * mutableMapOf returns a LinkedHashMap with no synchronization of its own, and each key holds
     * at most one JobDeferred, so a second put replaces the first.
     */
    private val pendingRequests = mutableMapOf<LegacyTokenMigrationKey, JobDeferred<SessionOperationResult>>()
    /**
     * All launch calls need this scope to be assigned first.
     */
    private lateinit var scope: CoroutineScope
    /**
     * 仅内存账号缓存
     */
    private val accountCache = mutableMapOf<String, AccountState>()
    private lateinit var sessionStore: SsoEntryMaintainer

    private lateinit var settingsStore: UserDatabasePreparer
    private val inFlightByUser = mutableMapOf<String, JobDeferred<SessionOperationResult>>()
    /**
     * 过渡态的登录用户 ID。
     */
    private var pendingUserId: String? = null
    /**
     * Starts as null.
     */
    private var pendingAccount: String? = null
    private var lastAccountName: String? = null
    private lateinit var authHost: SsoHost
}
