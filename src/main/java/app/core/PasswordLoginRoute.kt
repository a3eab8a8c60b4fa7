/*
 * Carries the account, its type, its country code and an ignore-last-user flag for password login.
 */
package app.core

data class PasswordLoginRoute(
    val accountType: Int,
    val account: String,
    val countryCode: String,
    val ignoreLastUser: Boolean,
)
