/*
 * Value holder for a login account, compared by account type, account and country code.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountType

class LegacyLoginAccount(
    val accountType: AccountType,
    val account: String,
    val countryCode: String = "",
) {
    /**
     * Two accounts are equal only when all three fields match, so the same account with a
     * different countryCode is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LegacyLoginAccount) return false

        if (accountType != other.accountType) return false
        if (account != other.account) return false
        if (countryCode != other.countryCode) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals, using multiplier 31, so equal accounts hash
        // alike.
        var result = accountType.hashCode()
        result = 31 * result + account.hashCode()
        result = 31 * result + countryCode.hashCode()
        return result
    }

    override fun toString(): String =
        "LegacyLoginAccount(accountType=$accountType, account=$account, countryCode=$countryCode)"
}
