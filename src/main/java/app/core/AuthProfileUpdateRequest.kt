/*
 * Holds one profile update as a serializable record in which every field except updateType
 * defaults to an empty string.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName keeps the serial name fixed even if this class is renamed or moved.
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.network.AuthProfileUpdateRequest")
data class AuthProfileUpdateRequest(
    val updateType: String,
    val nickname: String = "",
    val avatarPath: String = "",
    val gender: String = "",
    val ageRange: String = "",
    val convertTime: String = ""
)
