/*
 * Maps stored login-method strings to enum constants: fromValue reads saved values and
 * fromThirdPartyPlatformId reads platform IDs, both returning Unknown when nothing matches.
 */
package com.beltelix.app.wedevotebible.model

/** Login methods and their stored values. */
enum class LoginMethod(val value: String) {
    Mobile("mobile"),
    Email("email"),
    Apple("apple"),
    Google("google"),
    Biometric("biometric"),
    Sso("sso"),
    Unknown("");

    val isOrdinary: Boolean
        get() = this == Mobile || this == Email || this == Apple || this == Google

    companion object {
        fun fromValue(value: String): LoginMethod {
            // Matching is exact and case-sensitive, so "Email" gives Unknown.
            return entries.firstOrNull { it != Unknown && it.value == value } ?: Unknown
        }

        fun fromThirdPartyPlatformId(platformId: String): LoginMethod {
            // Trimming and lowercasing first lets " Google " map to Google, while "mobile" still
            // gives Unknown.
            val normalized = platformId.trim().lowercase()
            return when (normalized) {
                Apple.value -> Apple
                Google.value -> Google
                else -> Unknown
            }
        }
    }
}
