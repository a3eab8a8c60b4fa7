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
  val sessionMutex = Mutex()
  val pendingTokenMutex = Mutex()
  val accessTokenResults =
      mutableMapOf<TokenRequestKey, CompletableDeferred<String>>()
  var pendingLogin: CompletableDeferred<SessionOperationResult>? = null
  var pendingUserId: String? = null
  var lastAccountName: String? = null
  lateinit var belteLixApi: BelteLixApi

  companion object

  /**
   * 静默登录补偿：用保存的登录密文重新登录。
   *
   * 同一请求并发时只发起一次登录，其余调用等待其结果。
   */
  suspend fun recoverWithSilentLogin(
    action: SessionAuthState.SilentLogin
  ): String {
    val stateSnapshot = action.snapshot
    val loginCipherInfo = action.snapshot.savedLoginCipherInfo
    val credentials = parseSavedLogin(loginCipherInfo)

    // Without saved cipher info there is nothing to log in with. Under sessionMutex, the session
    // is either expired or the fallback token is returned, unless the snapshot is already stale.
    if (credentials.loginCipherInfo.isEmpty()) {
      if (action.expireSession) {
        return sessionMutex.withLock {
          if (!isSnapshotCurrent(stateSnapshot)) {
            currentAccessToken()
          } else {
            switchSession("", SessionChangeReason.Expired)
            ""
          }
        }
      }
      return sessionMutex.withLock {
        if (!isSnapshotCurrent(stateSnapshot)) currentAccessToken() else action.fallbackToken
      }
    }

    val requestKey =
        TokenRequestKey(
            stateSnapshot.accessToken,
            stateSnapshot.savedLoginCipherInfo,
        )
    // Only the caller that creates the deferred for this key runs the login; later callers with
    // the same access token and saved cipher info wait on it instead of logging in again.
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
      val token = runCatching {
        val refreshResult =
            loginWithCipher(
                credentials.account,
                credentials.loginCipherInfo,
                7L,
            )

        // The snapshot is checked again under sessionMutex, because another caller may have
        // changed the session while the login was running; in that case the current token wins
        // over this result.
        sessionMutex.withLock {
          if (!isSnapshotCurrent(stateSnapshot)) {
            return@withLock currentAccessToken()
          }

          // Code 7002 is handled the same way as success here, and the returned tokens are saved.
          if (refreshResult.isSuccess || refreshResult.code == 7002) {
            saveSession(
                refreshResult.accessToken,
                refreshResult.refreshToken,
                refreshResult.userId,
                refreshResult.accessTokenExpiredIn,
                refreshResult.refreshTokenExpiredIn,
                LoginSource.Credentials(credentials),
            )
            onSessionSaved()
            return@withLock sessionStore2.preferences().token()
          }

          // With no server response, for example a network failure, the session is left as it is
          // and the caller's fallback token is returned.
          if (!refreshResult.hasServerResponse) {
            return@withLock action.fallbackToken
          }

          // A token newer than the snapshot takes priority over expiring or invalidating the
          // session.
          val currentToken = newerAccessToken(stateSnapshot)
          if (currentToken.isNotEmpty()) {
            return@withLock currentToken
          }

          if (SessionErrorCodes.isExpired(refreshResult.code)) {
            switchSession("", SessionChangeReason.Expired)
            return@withLock ""
          }

          if (SessionErrorCodes.isRevoked(refreshResult.code)) {
            // The session is invalidated only if the stored token is still the one in the
            // snapshot.
            if (sessionStore2.preferences().token() == stateSnapshot.token) {
              invalidateSession()
            }
          }

          action.fallbackToken
        }
      }.getOrElse { error ->
        reportFailure("silentLogin", error)
        sessionMutex.withLock {
          if (!isSnapshotCurrent(stateSnapshot)) {
            currentAccessToken()
          } else {
            newerAccessToken(stateSnapshot).ifEmpty { action.fallbackToken }
          }
        }
      }
      // Waiting callers get the same token as the owner. When the block above throws, getOrElse
      // still produces a token, so the deferred is completed.
      pending.complete(token)
      return token
    } finally {
      // The entry is removed only if it still holds this caller's deferred, so a newer request
      // stored under the same key is not dropped.
      pendingTokenMutex.withLock {
        if (accessTokenResults[requestKey] == pending) {
          accessTokenResults.remove(requestKey)
        }
      }
    }
  }

  /** 返回设备信息；新生成的信息与已保存的不一致时保存并返回新值。 */
  override fun resolveDeviceInformation(): String {
    stateLock.lock()
    try {
      val savedDeviceInformation = sessionStore2.preferences().deviceInformation()
      val generatedDeviceInformation = sessionStore2.deviceInfoGenerator().generate(deviceSeed())
      // The saved value is kept when the generated value matches it or the generated value is
      // empty, so an empty result never overwrites stored device information.
      if (isSameDeviceInformation(savedDeviceInformation, generatedDeviceInformation) ||
          generatedDeviceInformation.isEmpty()) {
        return savedDeviceInformation
      }
      sessionStore2.preferences().setDeviceInformation(generatedDeviceInformation)
      return generatedDeviceInformation
    } finally {
      stateLock.unlock()
    }
  }

  fun userStore(): UserStore {
    return appServices.userStore()
  }

  fun accountRepository(): AccountRepository {
    return accountRepo.value
  }

  /** 请求匿名 Token。 */
  suspend fun requestAnonymousToken(
    timeoutSeconds: Long?,
  ): SessionOperationResult {
    val result =
        runCatching {
          belteLixApi.authAnonymousToken(
              buildHeaders(""),
              currentDeviceInformation(),
              timeoutSeconds,
          )
        }.fold(
            onSuccess = { response ->
              response.toSessionResult(
                  accessToken = response.data?.resolvedAccessToken ?: "",
                  accessTokenExpiredIn = response.data?.resolvedExpiresIn ?: 0L,
              )
            },
            onFailure = { it.toFailureResult() },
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
    // Both fields are checked after trimming, so input that is only whitespace is rejected with
    // code 521.
    if (account.isEmpty() || scene.isEmpty()) {
      return SessionOperationResult(
          code = 521,
          message = "phone and countryCode are required",
      )
    }
    // The country code is put in front of the trimmed phone number, and this combined account is
    // also used to encrypt the password.
    val fullAccount = scene + account
    return loginWithAccount(
        fullAccount,
        encryptLoginCipher(fullAccount, password),
        AuthAction(
            AccountType.Mobile,
            account,
            scene,
        ),
    )
  }

}
