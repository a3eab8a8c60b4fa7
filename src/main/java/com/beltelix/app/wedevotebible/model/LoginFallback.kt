package com.beltelix.app.wedevotebible.model

/** Suggested fallback login flow. */
class LoginFallback(
    val target: LoginFallbackTarget,
    val account: String = "",
    val countryCode: String = ""
) {
    /** Whether the fallback target is a password login. */
    val isPasswordLogin: Boolean
        get() = target == LoginFallbackTarget.MobilePassword || target == LoginFallbackTarget.EmailPassword

    /**
     * The account and country code appear as given; the defaults print as empty values.
     */
    override fun toString(): String {
        return "LoginFallback(target=$target, account=$account, countryCode=$countryCode)"
    }
}
