package app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

/** The register entry's state: the third-party sign-ups the session offers (Google only where this flavour allows it). */
class RegisterEntryViewModel : ViewModelBase() {
    var uiState by mutableStateOf(RegisterEntryUiState())
        private set

    fun initialize(isBeltelix: Boolean, isSwitchFromPeer: Boolean) {
        val types = runCatching { ServiceLocator.accountBl().getRegisterEntryResult().thirdPartyTypes }.getOrDefault(emptyList())
        uiState = RegisterEntryUiState(types.filter { isBeltelix || it != ThirdPartyLoginType.Google }, isSwitchFromPeer)
    }
}
