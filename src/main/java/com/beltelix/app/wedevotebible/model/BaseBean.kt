/*
 * Serializable envelope: errno status (default -1), optional message, nullable typed payload.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class BaseBean<T : Any>(
    var errno: Int = -1,
    var msg: String? = "",
    var data: T? = null,
)
