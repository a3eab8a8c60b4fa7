/*
 * Immutable value holding an account type, the account, a scene and a verification code id.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountType

data class VerificationChallenge(
    val accountType: AccountType,
    val account: String,
    val scene: String,
    val verificationCodeId: String,
)
