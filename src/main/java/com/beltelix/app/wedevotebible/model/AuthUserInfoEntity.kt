/*
 * Serializable holder for one user ID; when the field is absent, it decodes to an empty string.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthUserInfoEntity(
    val userId: String? = "",
)
