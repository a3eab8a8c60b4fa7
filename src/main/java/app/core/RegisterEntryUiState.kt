/*
 * Holds registration entry UI state: third-party login types, a fromLogin flag and a derived
 * non-empty check.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

data class RegisterEntryUiState(
    val thirdPartyTypes: List<ThirdPartyLoginType> = emptyList(),
    val fromLogin: Boolean = false,
) {
    val hasThirdPartyTypes: Boolean
        get() = thirdPartyTypes.isNotEmpty()
}
