package com.beltelix.app.wedevotebible.model

/** Whether a login was started manually or automatically. */
enum class LoginTrigger {
    Manual,
    Automatic,
    /**
     * Used for any trigger that is neither manual nor automatic.
     */
    Unknown
}
