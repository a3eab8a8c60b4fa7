package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request for migrating legacy auth tokens.
 *
 * @property legacyAccessToken Current access token to migrate
 * @property legacyRefreshToken Refresh token to migrate, empty if none
 * @property appId Application identifier
 * @property clientId Client identifier
 * @property deviceInfo Device information
 */
@Serializable
@SerialName("com.beltelix.app.wedevotebible.network.AuthTokenMigrateRequest")
data class AuthTokenMigrateRequest(
    val legacyAccessToken: String,
    val legacyRefreshToken: String = "",
    val appId: String,
    val clientId: String,
    val deviceInfo: DeviceInfo
)
