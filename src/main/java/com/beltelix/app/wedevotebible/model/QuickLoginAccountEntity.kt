package com.beltelix.app.wedevotebible.model

import app.core.ImageLoader
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys absent from the input still decode.
 */
@Serializable
data class QuickLoginAccountEntity(
    val sourceAppId: String = "",
    val sourceAppName: String = "",
    val userId: String = "",
    val displayName: String = "",
    val accountMasked: String = "",
    val avatar: String = "",
    val requiresConfirm: Boolean = false,
    val lastLoginAt: Long = 0L,
    val sourceDeviceSessionId: String = "",
    val isLastLogin: Int = 0,
) {
    // Resolves the stored avatar path to a full URL (on the image server, as the other models resolve theirs)
    fun getAvatarUrl(): String {
        return ImageLoader.normalizeUrl(avatar)
    }
}
