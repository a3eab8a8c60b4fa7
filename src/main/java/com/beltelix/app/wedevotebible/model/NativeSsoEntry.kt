/*
 * Single-sign-on account read from a source app, holding raw account fields plus display values
 * that formatter and enum helpers recompute on every access.
 */
package com.beltelix.app.wedevotebible.model

class NativeSsoEntry(
    val sourceAppId: String,
    val userId: String,
    val credentialId: String,
    val keyAlias: String?,
    val displayName: String = "",
    val avatarUrl: String = "",
    val accountType: Int = 0,
    val account: String = "",
    val countryCode: String = ""
) {
    val accountTypeEnum: LoginContactType get() = LoginContactType.fromValue(accountType)
    val avatarBgColor: String get() = AccountDisplayFormatter.avatarBgColor(userId)
    val sourceProduct: SsoProduct get() = SsoProduct.fromAppId(sourceAppId)
    val displayAccount: String get() = AccountDisplayFormatter.displayAccount(accountType, account, countryCode, userId)
    val avatarText: String get() = AccountDisplayFormatter.avatarText(displayName, accountType, account, countryCode, userId)
    val systemAccountName: String
        get() {
            val nickname = displayName.trim()
            // A blank or whitespace-only display name falls back to the formatted account, so "  "
            // yields displayAccount.
            return nickname.ifEmpty { displayAccount }
        }

    /**
     * Includes only the source, user and credential ids, leaving names, account details and the
     * key alias out of the string.
     */
    override fun toString(): String =
        "NativeSsoEntry(source=$sourceAppId, userId=$userId, credentialId=$credentialId)"
}
