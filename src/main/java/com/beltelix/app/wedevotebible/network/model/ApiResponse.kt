package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** The server's answer envelope: errno (0 or 200 on success), msg, and the payload in data. */
@Serializable
data class ApiResponse<T>(
    val errno: Int = 0,
    val msg: String = "",
    val data: T? = null,
)
