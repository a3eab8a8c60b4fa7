/*
 * Serializable wrapper that pairs an errno code and a message with optional typed data.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

/**
 * If errno is missing from the input, it decodes to -1.
 */
@Serializable
data class BaseBean<T>(
    var errno: Int = -1,
    var msg: String? = "",
    var data: T? = null,
)
