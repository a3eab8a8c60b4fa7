/*
 * Maps a popup policy string to a constant. contentOf matches only the exact lowercase strings, so
 * "Strong" or any unlisted text becomes Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class DialogPopupPolicy(val value: String) {
    Unknown(""),
    Strong("strong"),
    Weak("weak"),
    Normal("normal");

    companion object {
        fun contentOf(value: String): DialogPopupPolicy {
            return when (value) {
                "strong" -> Strong
                "weak" -> Weak
                "normal" -> Normal
                else -> Unknown
            }
        }
    }
}
