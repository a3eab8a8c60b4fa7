package app.core

import com.beltelix.app.wedevotebible.constants.CftReloadStatus
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AppAuthorizationTokenEntity
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.BiometricSetting
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.MoChallengeContext
import com.beltelix.app.wedevotebible.model.MoExchangeResult
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionOperationResult
import com.beltelix.app.wedevotebible.model.SsoAccountEntity
import com.beltelix.app.wedevotebible.model.SsoSignRequest
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.UserProfileUpdateType
import com.beltelix.app.wedevotebible.model.VerificationScene
import com.beltelix.app.wedevotebible.model.LoginEntryResult
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.RegisterEntryResult

/**
 * The signed-in session as the view models ask it: who is signed in, if anyone. SessionBlImpl
 * implements it once the session layer is built.
 */
interface SessionBl {
    fun isLoggedIn(): Boolean

    /** The signed-in user's id; empty when nobody is signed in. */
    fun currentUserId(): String

    /** The access token requests carry; empty when there is none. */
    fun getAccessToken(): String

    /** The owner of the local data, the signed-in user. */
    fun ownerId(): String = currentUserId()

    /** The logins kept on this device, newest first. */
    fun getLoginHistory(): List<LoginHistoryEntity>

    /** Which sign-in screen to open; only the session layer (SessionBlImpl) knows its entry config. */
    fun getLoginEntry(): LoginEntryResult = throw UnsupportedOperationException("no login entry without the session layer")

    /** Which register screen to open; only the session layer knows it. */
    fun getRegisterEntryResult(): RegisterEntryResult = throw UnsupportedOperationException("no register entry without the session layer")

    // The session layer's operations (SessionBlImpl); without it they are not available.
    suspend fun updateUserPassword(newPassword: String, oldPassword: String, verificationTicket: String): SessionOperationResult = noSessionLayer()
    suspend fun signSsoChallenge(request: SsoSignRequest): NativeSignatureResult = noSessionLayer()
    suspend fun updateCurrentUserEmail(email: String, newVerificationTicket: String, oldVerificationTicket: String): SessionOperationResult = noSessionLayer()
    suspend fun updateCurrentUserPhone(phone: String, newVerificationTicket: String, oldVerificationTicket: String): SessionOperationResult = noSessionLayer()
    fun setDeviceId(value: String): Unit = noSessionLayer()
    suspend fun loginFromSsoCard(operation: SessionAuthOperation, entry: SsoAccountEntity): SessionAuthResult = noSessionLayer()
    suspend fun getBiometricSetting(): BiometricSetting = noSessionLayer()
    suspend fun getWebSocketRequestHeaders(): Map<String, String> = noSessionLayer()
    fun isSessionEnabled(): Boolean = noSessionLayer()
    suspend fun removeLoginHistory(userId: String): SessionAuthResult = noSessionLayer()
    suspend fun sendVerificationCode(accountType: AccountType, account: String, scene: VerificationScene, captchaToken: String?): SessionOperationResult = noSessionLayer()
    suspend fun loginFromHistory(operation: SessionAuthOperation, entry: LoginHistoryEntity, trigger: LoginTrigger): SessionAuthResult = noSessionLayer()
    suspend fun getChallengeContext(mobile: String): MoChallengeContext = noSessionLayer()
    fun cancelAuth(operation: SessionAuthOperation, reason: AuthCancelReason): Unit = noSessionLayer()
    fun setRememberEnabled(enabled: Boolean): Unit = noSessionLayer()
    fun isRememberEnabled(): Boolean = noSessionLayer()
    fun isLastLoginUser(): Boolean = noSessionLayer()
    fun getWsUser(): String = noSessionLayer()
    fun getStoredToken(): String = noSessionLayer()
    fun getDeviceToken(): String = noSessionLayer()
    suspend fun resetPassword(accountType: AccountType, account: String, verificationTicket: String, newPassword: String): SessionOperationResult = noSessionLayer()
    suspend fun uploadAvatar(avatarLocalPath: String): SessionOperationResult = noSessionLayer()
    suspend fun enableBiometricLogin(operation: SessionAuthOperation): SessionAuthResult = noSessionLayer()
    suspend fun logout(): SessionOperationResult = noSessionLayer()
    suspend fun updateCurrentUserInfo(updateType: UserProfileUpdateType, nickname: String, avatarPath: String, gender: String, ageRange: String, convertTime: String): SessionOperationResult = noSessionLayer()
    suspend fun submitBiometricPassword(operation: SessionAuthOperation, password: String): SessionAuthResult = noSessionLayer()
    suspend fun handleInvalidTokenFromApi(msg: String, failedRequestAccessToken: String): Unit = noSessionLayer()
    fun getAccount(): AccountEntity? = noSessionLayer()
    suspend fun fetchAppAuthorizationToken(appKey: String, deviceId: String): AppAuthorizationTokenEntity = noSessionLayer()
    suspend fun disableBiometricLogin(): SessionAuthResult = noSessionLayer()
    suspend fun getBusinessRequestHeaders(): Map<String, String> = noSessionLayer()
    suspend fun thirdPartyLogin(platformId: String, platformData: String, openId: String, token: String): SessionOperationResult = noSessionLayer()
    suspend fun syncCurrentUserInfo(): SessionOperationResult = noSessionLayer()
    suspend fun anonymousLogin(): SessionOperationResult = noSessionLayer()
    suspend fun exchangeMoChallenge(context: MoChallengeContext): MoExchangeResult = noSessionLayer()
    fun createChallengeFlow(context: MoChallengeContext): PasswordResetController = noSessionLayer()
    suspend fun checkVerificationCode(accountType: AccountType, account: String, scene: VerificationScene, verificationCode: String): SessionOperationResult = noSessionLayer()
    fun trackOperation(kind: SessionAuthOperationKind): SessionAuthOperation = noSessionLayer()
    suspend fun registerAccount(accountType: AccountType, verificationTicket: String, password: String, userBasicEntity: UserBasicEntity): SessionOperationResult = noSessionLayer()
    suspend fun reloadCftConfig(): CftReloadStatus = noSessionLayer()
    fun getLatestLoginHistory(): LoginHistoryEntity? = getLoginHistory().firstOrNull()
    suspend fun submitBiometricVerificationTicket(operation: SessionAuthOperation, verificationTicket: String): SessionAuthResult = noSessionLayer()
    suspend fun deleteAccount(): SessionOperationResult = noSessionLayer()
    suspend fun loginWithEmail(email: String, password: String): SessionOperationResult = noSessionLayer()
    fun clearPendingState(): Unit = noSessionLayer()
    fun setRememberSession(value: Boolean): Unit = noSessionLayer()
    fun resolveDeviceInformation(): String = noSessionLayer()
    suspend fun loginWithPhone(phone: String, password: String, countryCode: String): SessionOperationResult = noSessionLayer()
    private fun noSessionLayer(): Nothing = throw UnsupportedOperationException("no session layer")

    /** Nobody signed in, no token and no logins kept: what the app has before the session layer is up. */
    object SignedOut : SessionBl {
        override fun isLoggedIn(): Boolean = false
        override fun currentUserId(): String = ""
        override fun getAccessToken(): String = ""
        override fun getLoginHistory(): List<LoginHistoryEntity> = emptyList()
    }
}
