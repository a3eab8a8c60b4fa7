/*
 * Serializable push-token record; the allow-push flag is a mutable Int rather than a Boolean.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class PushTokenInfo(
    val pushToken: String = "",
    var isAllowPush: Int = 0
)
