/*
 * Decodes a subject id and a created flag, which default to empty and false when missing.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectKeep(
    val subjectId: String = "",
    val created: Boolean = false,
)
