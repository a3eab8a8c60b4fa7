/*
 * Lists the three possible registration entry targets.
 */
package com.beltelix.app.wedevotebible.model

enum class RegisterEntryTarget {
    ThirdPartyEntry,
    AccountRegister,
    Unknown
}
