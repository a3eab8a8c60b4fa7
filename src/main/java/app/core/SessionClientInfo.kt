package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.AuthErrorSource
import com.beltelix.app.wedevotebible.model.LoginEntryResult
import com.beltelix.app.wedevotebible.model.LoginEntryTarget
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.NativeSignatureResult
import com.beltelix.app.wedevotebible.model.RegisterEntryResult
import com.beltelix.app.wedevotebible.model.RegisterEntryTarget
import com.beltelix.app.wedevotebible.model.SsoAccountListResult
import com.beltelix.app.wedevotebible.model.SsoSignRequest

/** What this client offers to sign in: the accounts kept on the device, password login and register; no SSO app or third-party sign-in here. */
class SessionClientInfo(private val sdkConfig: SdkConfig) {
    fun loginEntry(history: List<LoginHistoryEntity>): LoginEntryResult = LoginEntryResult(
        if (history.isEmpty()) LoginEntryTarget.PasswordLogin else LoginEntryTarget.AccountList,
        history, SsoAccountListResult(emptyList(), emptyMap()), emptyList(),
    )

    fun registerEntry(): RegisterEntryResult = RegisterEntryResult(RegisterEntryTarget.AccountRegister, emptyList())

    fun closeNativeSession(state: AuthOperationState) {
        state.state = AuthOperationStatus.Cancelled
    }

    fun signSsoChallenge(request: SsoSignRequest): NativeSignatureResult =
        NativeSignatureResult(error = AuthError(AuthErrorSource.SsoStorage, AuthErrorReason.NotSupported))

    fun identity(): String = "${sdkConfig.appInfo.appId}/${sdkConfig.platformInfo.deviceId}"
}
