/*
 * Serializable pairing of a Group with its GroupActivity list; neither has a default.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupComplexInfo(
    var info: Group?,
    var activities: List<GroupActivity>?,
)
