/*
 * Describes one stored sign-on account tied to its source product. The display account, avatar
 * text and avatar colour are not stored; AccountDisplayFormatter recomputes them from the raw
 * fields on every read.
 */
package com.beltelix.app.wedevotebible.model

/**
 * The internal constructor means only code in this module can create instances.
 */
class SsoAccountEntity internal constructor(
    val sourceAppId: String,
    val sourceProduct: SsoProduct,
    val userId: String,
    val credentialId: String,
    val displayName: String,
    val avatarUrl: String,
    val accountType: Int,
    val account: String,
    val countryCode: String,
    val isLastLoginAccount: Boolean,
    internal val keyAlias: String?
) {
    /**
     * Converts the raw Int type through LoginContactType.fromValue on each access.
     */
    val accountTypeEnum: LoginContactType
        get() = LoginContactType.fromValue(accountType)

    val displayAccount: String
        get() = AccountDisplayFormatter.displayAccount(
            accountType = accountType,
            account = account,
            countryCode = countryCode,
            userId = userId
        )

    val avatarText: String
        get() = AccountDisplayFormatter.avatarText(
            displayName = displayName,
            accountType = accountType,
            account = account,
            countryCode = countryCode,
            userId = userId
        )

    val avatarBgColor: String
        get() = AccountDisplayFormatter.avatarBgColor(userId)

    /**
     * Only the source, user ID and credential ID appear; every other field is left out of the
     * string.
     */
    override fun toString(): String {
        return "SsoAccountEntity(source=$sourceProduct, userId=$userId, credentialId=$credentialId)"
    }
}
