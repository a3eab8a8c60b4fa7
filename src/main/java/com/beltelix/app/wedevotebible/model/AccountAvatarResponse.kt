/*
 * Holds a decoded avatar path; an absent field becomes an empty string, an explicit null stays
 * null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class AccountAvatarResponse(val avatarPath: String? = "")
