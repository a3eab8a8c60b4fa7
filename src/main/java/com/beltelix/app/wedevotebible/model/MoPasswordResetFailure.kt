/*
 * Reasons a password reset can fail; None is MoPasswordResetState's default.
 */
package com.beltelix.app.wedevotebible.model

enum class MoPasswordResetFailure {
    None,
    Timeout,
    Server,
    Transport,
}
