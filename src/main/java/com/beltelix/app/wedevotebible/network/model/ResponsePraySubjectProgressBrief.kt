/*
 * Response model carrying one moment's id, text and time, decoded from JSON.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Each field has a default, so decoding still succeeds when a key is missing.
 */
@Serializable
data class ResponsePraySubjectProgressBrief(
	val momentId: String = "",
	val momentText: String = "",
	val momentTime: Long = 0,
)
