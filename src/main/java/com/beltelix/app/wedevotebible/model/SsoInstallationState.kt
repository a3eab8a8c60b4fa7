/*
 * Installation states: installed, not installed, unavailable, or unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class SsoInstallationState {
    Installed,
    NotInstalled,
    Unavailable,
    Unknown,
}
