package app.core

import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.BiometricSetting
import com.beltelix.app.wedevotebible.model.BiometricSettingState
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SessionAuthStatus
import com.beltelix.app.wedevotebible.model.SsoAccountEntity

/** The session's biometric, SSO and saved-account logins. This device has no biometric sensor or SSO app, so those are unavailable and a saved account asks for its password. */
class AuthApi(private val accountStore: () -> UserAccountStore) {
    private fun unavailable(source: AuthErrorSource) =
        SessionAuthResult(SessionAuthStatus.Failed, errors = listOf(AuthError(source, AuthErrorReason.NotSupported)))

    suspend fun login(operation: SessionAuthOperation, entry: SsoAccountEntity): SessionAuthResult = unavailable(AuthErrorSource.SsoStorage)
    fun canAuthenticate(): Boolean = false
    suspend fun getSetting(): BiometricSetting = BiometricSetting(BiometricSettingState.Unavailable)
    suspend fun removeLoginHistory(userId: String): SessionAuthResult {
        accountStore().removeLoginHistory(userId)
        return SessionAuthResult(SessionAuthStatus.Succeeded, userId)
    }
    suspend fun loginFromHistory(operation: SessionAuthOperation, entry: LoginHistoryEntity, trigger: LoginTrigger): SessionAuthResult =
        SessionAuthResult(SessionAuthStatus.PasswordRequired, entry.userId)
    suspend fun enableBiometricLogin(operation: SessionAuthOperation): SessionAuthResult = unavailable(AuthErrorSource.BiometricSystem)
    suspend fun completeEnableWithPassword(operation: SessionAuthOperation, password: String): SessionAuthResult = unavailable(AuthErrorSource.BiometricSystem)
    suspend fun submitBiometricVerificationTicket(operation: SessionAuthOperation, verificationTicket: String): SessionAuthResult = unavailable(AuthErrorSource.BiometricSystem)
    suspend fun disableBiometricLogin(): SessionAuthResult = SessionAuthResult(SessionAuthStatus.Succeeded)
    fun cancelOperation(state: AuthOperationState, reason: AuthCancelReason) {
        state.cancelReason = reason
        state.state = AuthOperationStatus.Cancelled
    }
    fun removeBiometricCredentialForAccount(userId: String) = accountStore().clearKeyAlias(userId, null)
}
