/*
 * Holds the immutable state of the login entry screen. Every derived flag is computed on read from
 * the five constructor fields, so a state built with copy keeps those flags consistent.
 */
package com.beltelix.app.wedevotebible.user.loginentry

import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

internal data class LoginEntryUiState(
    val ssoCards: List<LoginEntryCard.Sso> = emptyList(),
    val historyCards: List<LoginEntryCard.History> = emptyList(),
    val thirdPartyTypes: List<ThirdPartyLoginType> = emptyList(),
    val isManaging: Boolean = false,
    val loadingUserId: String? = null,
) {
    /** 命中自动登录条件的卡片（无 SSO 账号、单一历史账号且具备生物识别凭证）。 */
    val autoLoginCard: LoginEntryCard.History?
        get() {
            // singleOrNull returns null for zero history cards or for two or more, so auto login
            // needs exactly one. For example, one biometric history card together with one SSO
            // card still yields null.
            val card = historyCards.singleOrNull() ?: return null
            return card.takeIf { ssoCards.isEmpty() && it.hasBiometricCredential }
        }

    val hasAccounts: Boolean
        get() = ssoCards.isNotEmpty() || historyCards.isNotEmpty()

    val hasThirdPartyLogins: Boolean
        get() = thirdPartyTypes.isNotEmpty()

    val hasNoThirdPartyLogins: Boolean
        get() = !hasThirdPartyLogins

    /** 账号区是否显示 */
    val shouldShowAccounts: Boolean
        get() = hasAccounts

    val isAccountListEmpty: Boolean
        get() = !hasAccounts

    val showsThirdPartyOnly: Boolean
        get() = isAccountListEmpty && hasThirdPartyLogins

    /** 是否有账号正在登录中。 */
    val hasLoadingUser: Boolean
        get() = loadingUserId != null
}
