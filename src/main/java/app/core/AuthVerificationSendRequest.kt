/*
 * Serializable request holding a target value and a scene, with locale and captcha token
 * defaulting to empty strings.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.network.AuthVerificationSendRequest")
data class AuthVerificationSendRequest(
    val targetValue: String,
    val scene: String,
    val locale: String = "",
    val captchaToken: String = "",
)
