package app.core

import com.beltelix.app.wedevotebible.model.AccountType

/** The account a login is kept under in the login history (type, account, country code, name, avatar). */
data class HistoryAccount(
    val accountType: AccountType,
    val account: String,
    val countryCode: String = "",
    val avatarPath: String = "",
    val displayName: String = "",
) {
    val nickname: String get() = displayName
    val avatarUrl: String get() = avatarPath
}
