/*
 * Pairs one topic with a list of topics; this code does not check that their parentTopicId matches
 * it.
 */
package com.beltelix.app.wedevotebible.model

data class PrayTopicGroupEntity(
    val topic: PrayTopicEntity,
    val children: List<PrayTopicEntity>
)
