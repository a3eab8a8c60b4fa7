/*
 * Serializable, mutable post count and self-posted flag, defaulting to zero and false.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class SessionReflectionInfo(
    var postCount: Int = 0,
    var isSelfPosted: Boolean = false
)
