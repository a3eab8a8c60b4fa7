package com.beltelix.app.wedevotebible.model

/** Target of a login fallback. */
enum class LoginFallbackTarget {
    /**
     * Only these two targets count as password login in LoginFallback.isPasswordLogin.
     */
    MobilePassword,
    EmailPassword,
    Apple,
    Google,
    Unknown
}
