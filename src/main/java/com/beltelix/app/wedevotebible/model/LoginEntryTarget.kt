package com.beltelix.app.wedevotebible.model

/** Preferred login entry target. */
enum class LoginEntryTarget {
    AccountList,
    PasswordLogin,
    /**
     * Used for any entry target other than the two above.
     */
    Unknown
}
