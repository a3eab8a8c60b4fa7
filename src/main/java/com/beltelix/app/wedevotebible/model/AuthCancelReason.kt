/*
 * Enumerates five distinct reasons an authentication attempt can be cancelled.
 */
package com.beltelix.app.wedevotebible.model

enum class AuthCancelReason {
    User,
    PageLeft,
    AppBackground,
    Superseded,
    Unknown
}
