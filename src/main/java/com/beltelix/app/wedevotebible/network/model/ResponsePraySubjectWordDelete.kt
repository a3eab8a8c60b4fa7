/*
 * Serializable response pairing a string id with a Long, defaulting to empty and zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectWordDelete(
    val wordId: String = "",
    val syncKey: Long = 0
)
