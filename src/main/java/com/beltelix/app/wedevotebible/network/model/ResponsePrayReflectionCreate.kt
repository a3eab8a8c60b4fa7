/*
 * Serializable reflection id, shared flag and group id, which decode as empty or false when
 * missing.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayReflectionCreate(
    val reflectionId: String = "",
    val shared: Boolean = false,
    val groupId: String = "",
)
