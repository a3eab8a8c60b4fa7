/*
 * Response model pairing a subject id with a group id.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectShare(
	val subjectId: String = "",
	val groupId: String = "",
)
