/*
 * Describes one list item decoded with kotlinx.serialization; every property has a default, so
 * keys absent from the input still produce an instance.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Data class equality compares all sixteen properties, so two items are equal only when every
 * field matches, including createTime and syncKey.
 */
@Serializable
data class ResponsePrayReflectionListItem(
    val reflectionId: String = "",
    val way: Long = 0L,
    val reflectionText: String = "",
    val frameId: String = "",
    val frameName: String = "",
    val topicL2Id: String = "",
    val topicName: String = "",
    val broughtText: String = "",
    val bringItemId: String = "",
    val aboutText: String = "",
    val groupId: String = "",
    val groupName: String = "",
    val shared: Boolean = false,
    val createTime: Long = 0L,
    val status: Long = 0L,
    val syncKey: Long = 0L,
)
