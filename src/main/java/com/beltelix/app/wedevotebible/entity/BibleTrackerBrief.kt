/*
 * Serializable summary that pairs one tracker entity with a resource abbreviation and a progress
 * value.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
class BibleTrackerBrief (
    var tracker: BibleTrackerEntity,
    var resourceAbbrName: String = "",
    var progress: Double = 0.0
)
