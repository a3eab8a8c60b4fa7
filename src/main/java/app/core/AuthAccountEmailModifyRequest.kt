/*
 * Serializable request body carrying an email address, a new verification ticket and an optional
 * old ticket.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.network.AuthAccountEmailModifyRequest")
data class AuthAccountEmailModifyRequest(
    val email: String,
    val newVerificationTicket: String,
    val oldVerificationTicket: String = "",
)
