/*
 * Serializable password-reset verification ticket; its defaults fill in missing fields and always
 * yield an invalid instance.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class MoPasswordResetCredentialEntity(
    val verificationTicket: String = "",
    val targetType: String = "",
    val targetValue: String = "",
    val scene: String = "",
    val expireIn: Long = 0,
) {
    /**
     * Null when no AccountType's authTargetType equals targetType; the first match wins.
     */
    val accountType: AccountType?
        get() = AccountType.entries.firstOrNull { it.authTargetType == targetType }
    /**
     * Requires a mobile target, the password_reset scene, a non-blank value and ticket, and a
     * positive expireIn.
     */
    val isValid: Boolean
        get() = targetType == "mobile" &&
            scene == "password_reset" &&
            !targetValue.isBlank() &&
            !verificationTicket.isBlank() &&
            expireIn > 0L
}
