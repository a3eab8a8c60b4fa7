package app.core

import com.beltelix.app.wedevotebible.model.AccountType

/** A verification code sent to an account for a scene, kept until it is checked. */
data class AccountState(
    val accountType: AccountType,
    val account: String,
    val scene: String,
    val codeId: String,
) {
    /** The id the server gave the code; checking the code names it. */
    fun ticketKey(): String = codeId
}
