package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.BiometricSetting
import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.SsoAccountEntity
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionBlImpl(
    val sessionStore2: SessionStore,
    val userDataSource: UserDataSource,
    val tokenDataSource: TokenDataSource,
    val preferenceDataSource: PreferenceDataSource,
    val deviceDataSource: DeviceDataSource,
    val sessionStateHolder: StateHolder,
    val eventReporter: EventReporter,
    val eventBus: AuthEventBus,
    val accountStateHolder: StateHolder,
    val eventListener: AuthEventListener,
    val biometric: BiometricService,
    val sso: SsoService
) : SessionBl {

    var sessionVersion: Long = 0L
    var pendingSessionResult: CompletableDeferred<SessionOperationResult>? = null
    lateinit var belteLixApi: BelteLixApi
    val loginLock: Mutex = Mutex()
    val inFlightByUser: MutableMap<String, CompletableDeferred<SessionOperationResult>> = mutableMapOf()
    val inFlightByOperation: MutableMap<OperationKey, CompletableDeferred<SessionOperationResult>> = mutableMapOf()
    val stateLock: Mutex = Mutex()
    val pendingTasks: MutableMap<String, PendingTask> = mutableMapOf()
    val listeners: MutableList<(String, String) -> Unit> = mutableListOf()
    lateinit var cachedUserId: String
    lateinit var cachedAccessToken: String
    lateinit var currentDeviceId: String

    companion object

    override suspend fun updateCurrentUserPhone(
        phone: String,
        newVerificationTicket: String,
        oldVerificationTicket: String
    ): SessionOperationResult {
        // Every early rejection here returns code 997 without calling the API.
        if (newVerificationTicket.isEmpty()) {
            return SessionOperationResult(997)
        }
        // A missing account or missing mobile number counts as having no current phone, so no
        // old-number ticket is needed.
        val mobile = currentAccount()?.basicEntity?.mobile ?: ""
        // Changing an existing number also needs a ticket for the old one
        if (mobile.length > 0 && oldVerificationTicket.isEmpty()) {
            return SessionOperationResult(997)
        }
        val context = accessTokenRequestContext()
        if (context.accessToken.isEmpty()) {
            return SessionOperationResult(997)
        }
        val response: ApiResponse<*> = try {
            belteLixApi.updatePhone(phone, newVerificationTicket, oldVerificationTicket, buildAuthHeaders(context.accessToken))
        } catch (e: Throwable) {
            // Any exception from the API call is turned into a result rather than thrown to the
            // caller.
            return e.toErrorResult()
        }
        // Login history and user info are updated only on success, while the token check below
        // runs on every response, failures included.
        if (response.isSuccessResponse()) {
            saveLoginHistoryContact(context.userId, LoginContactType.Mobile, phone, "")
            syncCurrentUserInfo()
        }
        clearTokenIfInvalid(response.errno, context)
        return response.toOperationResult()
    }

    /**
     * A snapshot is current only while the user, the biometric flag and the session version all
     * still match; a change to any one makes it stale.
     */
    fun isSnapshotCurrent(snapshot: SessionSnapshot): Boolean {
        return sessionStore2.currentState().userId == snapshot.userId
            && sessionStore2.isBiometricVerified() == snapshot.isBiometricVerified
            && sessionVersion == snapshot.sessionVersion
    }

    override fun setDeviceId(value: String) {
        currentDeviceId = value
    }

    /**
     * Checks the shape only: a token with exactly two dots, such as "a.b.c", passes without any
     * decoding or signature check.
     */
    fun isJwtShaped(accessToken: String): Boolean {
        return accessToken.split('.').size == 3
    }

    // Only one refresh runs per refresh token; other callers await its result.
    suspend fun requestRefreshTokenSingleFlight(snapshot: SessionSnapshot): SessionOperationResult {
        val refreshToken = snapshot.refreshToken
        var owner = false
        // Whoever inserts the deferred under the lock becomes the owner and performs the request;
        // later callers with the same refresh token share that deferred and skip the network call.
        val deferred = loginLock.withLock {
            var existing = inFlightByUser[refreshToken]
            if (existing == null) {
                existing = CompletableDeferred()
                inFlightByUser[refreshToken] = existing
                owner = true
            }
            existing
        }
        if (!owner) {
            return deferred.await()
        }
        val result = requestRefreshToken(refreshToken, 7L)
        // Completing before the map entry is removed lets waiters resume as soon as the result
        // exists; callers arriving in between still receive this result.
        deferred.complete(result)
        loginLock.withLock {
            // Removes the entry only if it is still this call's deferred, so a newer in-flight
            // refresh for the same token is never dropped.
            if (inFlightByUser[refreshToken] == deferred) {
                inFlightByUser.remove(refreshToken)
            }
        }
        // Only the owner starts recovery, so concurrent waiters on an expired session trigger it
        // once rather than once each.
        if (result.isSessionExpired()) {
            launchRefreshTokenRecovery(snapshot)
        }
        return result
    }

    override suspend fun loginFromSsoCard(operation: SessionAuthOperation, entry: SsoAccountEntity): SessionAuthResult {
        return sso.login(operation, entry).handleAuthResult("sso", "loginFromSsoCard")
    }

    fun ApiResponse<*>.isSuccessResponse(): Boolean {
        // Both 0 and 200 count as success.
        return errno == 0 || errno == 200
    }

    // Restores each part of the snapshot; failures are attached to the original error.
    fun rollbackSnapshot(state: SessionSnapshot, originalError: Throwable) {
        val steps = listOf<() -> Unit>(
            {
                if (sessionStore2.isBiometricVerified() != state.isBiometricVerified) {
                    sessionStore2.setBiometricVerified(state.isBiometricVerified)
                }
            },
            {
                if (sessionStore2.loginTimestamp() != state.loginTimestamp) {
                    sessionStore2.setLoginTimestamp(state.loginTimestamp)
                }
            },
            {
                if (sessionStore2.accessToken() != state.accessToken || sessionStore2.refreshToken() != state.refreshToken) {
                    sessionStore2.saveTokens(state.accessToken, state.refreshToken)
                }
            },
            {
                // A blank user id in the snapshot is never written back, so the stored user id is
                // kept rather than cleared.
                if (state.userId.isNotBlank()) {
                    if (sessionStore2.currentState().userId != state.userId) {
                        sessionStore2.saveUserId(state.userId)
                    }
                }
            },
            { sessionVersion = state.sessionVersion },
            {
                if (state.lastSsoProvider.isNotBlank()) {
                    if (sessionStore2.lastSsoProvider() != state.lastSsoProvider) {
                        sessionStore2.setLastSsoProvider(state.lastSsoProvider)
                    }
                }
            },
            {
                if (sessionStore2.assistTokenExpired() != state.assistTokenExpired) {
                    sessionStore2.setAssistTokenExpired(state.assistTokenExpired)
                }
            }
        )
        // Every step runs even when an earlier one throws, so one failing restore does not leave
        // the remaining fields unrestored.
        for (step in steps) {
            try {
                step()
            } catch (rollbackError: Throwable) {
                // An exception cannot suppress itself; addSuppressed throws when given its own
                // receiver, so a step rethrowing the original error is only logged.
                if (rollbackError !== originalError) {
                    originalError.addSuppressed(rollbackError)
                }
                logStageError("rollback", rollbackError)
            }
        }
    }

    override suspend fun getBiometricSetting(): BiometricSetting {
        return biometric.getSetting()
    }

    fun attachBelteLixApi(api: BelteLixApi) {
        belteLixApi = api
    }

    fun SessionOperationResult.isSessionExpired(): Boolean {
        // Only code 998 counts as an expired session.
        return code == 998
    }

    override suspend fun getWebSocketRequestHeaders(): Map<String, String> {
        val accessToken = requestAccessTokenForHeaders()
        return buildAuthHeaders2(accessToken)
    }

    fun addListener(listener: (String, String) -> Unit) {
        listeners += listener
    }

    fun isValidDeviceId(deviceId: String): Boolean {
        // Only the length is checked: any string of 32 or more characters passes.
        return deviceId.length >= 32
    }

    fun loadLoginHistory(): AuthOutcome {
        return try {
            AuthOutcome.Success(loginHistoryDao().getAll().toList())
        } catch (e: Throwable) {
            // The exception's class name becomes the message, or an empty message for an anonymous
            // class.
            AuthOutcome.Failure(
                AuthError(
                    AuthErrorSource.Database,
                    AuthErrorReason.StorageFailed,
                    message = e::class.simpleName ?: "",
                    cause = e
                )
            )
        }
    }
}
