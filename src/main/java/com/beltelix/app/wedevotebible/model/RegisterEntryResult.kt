/*
 * Pairs a registration entry target with a list of third-party login types.
 */
package com.beltelix.app.wedevotebible.model

/**
 * A plain class, so instances compare by identity, not by field values.
 */
class RegisterEntryResult(
    val target: RegisterEntryTarget,
    val thirdPartyTypes: List<ThirdPartyLoginType>
)
