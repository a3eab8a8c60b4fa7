/*
 * Decodes a response holding one subject id, which becomes empty when the field is absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectId(
    val subjectId: String = "",
)
