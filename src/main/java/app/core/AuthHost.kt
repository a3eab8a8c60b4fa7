package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.AuthLoginResponse
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.network.model.ApiResponse

/** The session state the auth layer reaches (SessionBlImpl.SessionAuthHost). */
interface AuthHost {
    fun networkClient(): NetworkClient
    fun tokenStore(): TokenStore
    suspend fun getAccessToken(maxAgeMillis: Long): String
    fun logStage(stage: String, error: Throwable)
    val userId: String?
    val uid: String
    fun applyProof(proof: SessionProof)
    fun authHeaders(accessToken: String): Map<String, String>
    val preferences: UserAccountStore
    fun authServices(): AuthServices
    val isAuthenticated: Boolean
    fun currentGeneration(): Long
    fun storeCipherInfo(cipherInfo: String)
    val login: BelteLixApi
    suspend fun finishLogin(response: ApiResponse<AuthLoginResponse>, expectedUserId: String, method: LoginMethod, boundGeneration: Long, claimCommit: () -> Boolean): SessionAuthResult
    val clientId: String
    fun resolveUrl(path: String): String
    fun logEvent(message: String)
    fun now(): Long
    val language: String
    val platform: AppPlatform
    fun getProof(): SessionProof?
    val account: AccountEntity
    fun issueCredentialsHeader(account: String, password: String): String
    suspend fun loginAccessToken(): String
    val appVersion: String
    suspend fun forceRefresh(): SessionOperationResult
    fun switchUser(userId: String)
    val clientIdentity: String
    val isSyncEnabled: Boolean

    /** Startup is over; no auth operation here waits for it. */
    fun onStartupCompleted() {}
    /** No retry context or pending register is kept by this host. */
    fun clearRetryContext() {}
    fun clearPendingRegister() {}
}
