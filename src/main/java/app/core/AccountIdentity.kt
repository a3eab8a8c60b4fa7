/*
 * Value holder pairing an account type and account string with a country code.
 */
package app.core

data class AccountIdentity(
  val accountType: Int,
  val account: String,
  val countryCode: String,
) {
  override fun toString(): String =
    "HistoryContact(accountType=$accountType, account=$account, countryCode=$countryCode)"
}
