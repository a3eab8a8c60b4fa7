/*
 * Lists why a session changed: login, logout, deletion or expiry.
 */
package com.beltelix.app.wedevotebible.model

enum class SessionChangeReason {
    Login,
    Logout,
    Deletion,
    Expired
}
