/*
 * Immutable pair of integer counts: reflections and pray reflections.
 */
package com.beltelix.app.wedevotebible.model

data class GroupHubCounts(
    val reflectionsCount: Int,
    val prayReflectionsCount: Int
)
