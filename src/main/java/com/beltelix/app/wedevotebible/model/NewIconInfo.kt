/*
 * Serializable flag for whether the day named by dayId shows a new icon.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class NewIconInfo(
	val dayId: String,
	val showNewIcon: Boolean,
)
