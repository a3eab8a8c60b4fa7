/*
 * Serializable plan user record with a fixed serial name. Every field has a default, so absent
 * fields decode as empty strings or Reader.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.PlanUserEntity")
data class PlanUserEntity(
    val userId: String = "",
    val nickname: String = "",
    val avatarPath: String = "",
    val userRole: UserRole = UserRole.Reader,
)
