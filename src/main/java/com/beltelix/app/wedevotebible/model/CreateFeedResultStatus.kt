/*
 * Maps status strings to enum constants; any text without an exact match becomes Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class CreateFeedResultStatus(val value: String) {
    Success("success"),
    Failed("failed"),
    Unknown(""),
    ;

    companion object {
        fun contentOf(value: String) : CreateFeedResultStatus {
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
