/*
 * Serializable reply carrying a word ID, sync key and sensitive type; missing fields take their
 * defaults.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectWordUpdate(
    val wordId: String = "",
    val syncKey: Long = 0,
    val sensitiveType: Long = 0
)
