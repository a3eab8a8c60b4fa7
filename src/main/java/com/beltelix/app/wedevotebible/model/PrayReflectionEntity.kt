/*
 * Holds one saved prayer reflection with its frame, topic, subject and group labels, a sharing
 * flag and a creation time.
 */
package com.beltelix.app.wedevotebible.model

data class PrayReflectionEntity(
    val reflectionId: String,
    val way: Int,
    val reflectionText: String,
    val frameId: String,
    val frameName: String,
    val topicId: String,
    val topicName: String,
    val broughtText: String,
    val subjectId: String,
    val aboutText: String,
    val groupId: String,
    val groupName: String,
    val isShared: Boolean,
    val createTime: Long,
) {
    /**
     * Converts the stored way number through PrayWay.fromValue.
     */
    fun getWayEnum(): PrayWay = PrayWay.fromValue(way)
}
