/*
 * Describes the account that a device-credential bind is verified against, with a derived display
 * string.
 */
package com.beltelix.app.wedevotebible.model

class BiometricVerificationTarget(
    val accountType: AccountType,
    val account: String,
    val countryCode: String = "",
) {
    /**
     * Recomputed on each read; account is passed both as the account and as the last argument.
     */
    val displayAccount: String
        get() = AccountDisplayFormatter.displayAccount(accountType.value, account, countryCode, account)

    /**
     * Always DeviceCredentialBind, whatever the account type.
     */
    val scene: VerificationScene
        get() = VerificationScene.DeviceCredentialBind
}
