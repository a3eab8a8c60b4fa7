/*
 * Serializable response of two string ids, each empty when its key is absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectWordCreate(
    val wordId: String = "",
    val groupId: String = ""
)
