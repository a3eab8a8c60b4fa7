/*
 * Serializable phone-change request whose SerialName pins the serialized type name apart from the
 * Kotlin class name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.network.AuthAccountPhoneModifyRequest")
data class AuthAccountPhoneModifyRequest(
    val phone: String,
    val newVerificationTicket: String,
    val oldVerificationTicket: String = "",
)
