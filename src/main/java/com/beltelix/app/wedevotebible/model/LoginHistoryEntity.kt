package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader

/** Login history entry. */
data class LoginHistoryEntity(
    val userId: String = "",
    val accountType: Int = 0,
    val account: String = "",
    val displayName: String = "",
    val countryCode: String = "",
    val avatarPath: String = "",
    val lastLoginTime: Long = 0L,
    val isLastLogin: Int = 0,
    val lastLoginMethod: String = "",
    val fallbackLoginMethod: String = "",
    val lastActiveTime: Long = 0L,
    val hasBiometricCredential: Boolean = false
) {
    /** Canonical contact type derived from [accountType]. */
    val accountTypeEnum: LoginContactType
        get() = LoginContactType.fromValue(accountType)

    /** Canonical latest login method derived from [lastLoginMethod]. */
    val lastLoginMethodEnum: LoginMethod
        get() = LoginMethod.fromValue(lastLoginMethod)

    /** Canonical fallback method; unsupported cached values degrade to [LoginMethod.Unknown]. */
    val fallbackLoginMethodEnum: LoginMethod
        get() = LoginMethod.fromValue(fallbackLoginMethod).takeIf { it.isOrdinary } ?: LoginMethod.Unknown

    /** Whether this entry is the most recent login. */
    val isLastLoginAccount: Boolean
        get() = isLastLogin == 1

    /** Resolved avatar URL. */
    val avatarUrl: String
        get() = if (avatarPath.isEmpty()) "" else ImageLoader.normalizeUrl(avatarPath)

    /** Account text for display. */
    val displayAccount: String
        get() = AccountDisplayFormatter.displayAccount(accountType, account, countryCode, userId)

    /** Text shown in the avatar. */
    val avatarText: String
        get() = AccountDisplayFormatter.avatarText(displayName, accountType, account, countryCode, userId)

    /** Avatar background color derived from the user ID. */
    val avatarBgColor: String
        get() = AccountDisplayFormatter.avatarBgColor(userId)
}
