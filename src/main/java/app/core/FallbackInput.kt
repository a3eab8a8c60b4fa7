package app.core

/** The password form the login entry falls back to: account type (0: none chosen), account, country code, and whether the last user is ignored. */
data class FallbackInput(val accountType: Int, val account: String, val countryCode: String, val ignoreLastUser: Boolean)
