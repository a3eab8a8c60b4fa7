/*
 * Describes one prayer room by its way, frame, topic, language, set, practice, subject and group
 * ids, plus its slides.
 */
package com.beltelix.app.wedevotebible.model

data class PrayRoomEntity @JvmOverloads constructor(
    val recordId: String,
    val way: Int,
    val frameId: String,
    val frameName: String,
    val language: String,
    val topicId: String,
    val topicName: String,
    val setId: String,
    val practiceId: String,
    val subjectId: String,
    val groupId: String,
    val slides: List<PrayRoomSlideEntity>,
    val ownerUserId: String = "",
    val ownerSessionId: String = "",
) {
    fun getWayEnum(): PrayWay = PrayWay.fromValue(way)
}
