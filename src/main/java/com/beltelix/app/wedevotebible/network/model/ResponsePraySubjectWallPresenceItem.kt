/*
 * Serializable response record whose defaults let absent keys decode as empty, false or zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectWallPresenceItem(
    val subjectId: String = "",
    val hasPraying: Boolean = false,
    val wordCount: Long = 0,
    val myLastPrayedTime: Long = 0
)
