/*
 * Flat topic record holding its own, frame and parent ids plus a name and an Int order.
 */
package com.beltelix.app.wedevotebible.model

data class PrayTopicEntity(
    val topicId: String,
    val frameId: String,
    val parentTopicId: String,
    val topicName: String,
    val displayOrder: Int
)
