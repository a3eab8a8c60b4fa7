/*
 * Converts status strings to enum entries, returning Unknown whenever no entry matches.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
enum class MediaTaskResultStatus(val value: String) {
    Success("success"),
    Failed("failed"),
    NotExecuted("not_executed"),
    Unknown(""),
    ;

    companion object {
        /**
         * Scans entries in order, so input such as "error" yields Unknown rather than throwing.
         */
        fun contentOf(value: String): MediaTaskResultStatus {
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
