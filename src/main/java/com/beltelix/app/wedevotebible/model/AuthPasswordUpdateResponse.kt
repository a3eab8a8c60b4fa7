/*
 * Serializable password update result; if the field is missing from input, it decodes as an empty
 * string.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthPasswordUpdateResponse(
    val updateResult: String? = "",
)
