/*
 * Declares what an authenticated session exposes to the rest of the app: the collaborators it
 * holds (network client, local store, account store, request factory), the values that describe
 * the signed-in user and platform, and the operations for tokens, proofs, auth headers, user
 * switching and login completion. Only signatures are declared here, so behaviour and call order
 * come from implementations.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.AuthLoginResponse
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.network.model.ApiResponse

interface AuthSession {
    val clientId: String
    val networkClient: NetworkClient
    val localStore: LocalStore
    val userSession: BelteLixApi
    val preferences: UserAccountStore
    val account: AccountEntity
    val requestFactory: RequestFactory
    val isSyncEnabled: Boolean
    val sessionId: String
    val userId: String
    val language: String
    val platform: AppPlatform
    /**
     * The current proof is nullable, while applyProof takes a non-null proof.
     */
    val proof: SessionProof?
    val baseUrl: String
    val isAuthenticated: Boolean
    val refreshToken: String
    /**
     * The KDoc on completeLogin binds a login to a session generation, which it receives as
     * boundGeneration.
     */
    val sessionGeneration: Long

    /**
     * The nullable return lets an implementation report that no token is available.
     */
    suspend fun loadSessionToken(): String?
    suspend fun refreshSession(): SessionOperationResult
    fun logMessage(message: String)
    fun logStageError(stage: String, error: Throwable)

    fun resolveUrl(path: String): String

    fun applyProof(proof: SessionProof)

    fun timestamp(): Long
    fun buildCredentials(account: String, password: String): String
    fun storeCipherInfo(cipherInfo: String)
    fun buildAuthHeaders(accessToken: String): Map<String, String>
    suspend fun accessToken(maxAgeMillis: Long): String

    fun switchUser(userId: String)

    /**
     * Completes a login from [response] for [expectedUserId] at session generation [boundGeneration].
     */
    suspend fun completeLogin(
        response: ApiResponse<AuthLoginResponse>,
        expectedUserId: String,
        method: LoginMethod,
        boundGeneration: Long,
        claimCommit: () -> Boolean
    ): SessionAuthResult
}
