/*
 * Serializable message type name and version, both defaulting to empty; getTypeEnum resolves
 * typeName via WSMessageType.contentOf.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * 消息类型和版本
 */
@Serializable
data class MessageTypeEntity (
    var typeName: String = "",
    var typeVersion: String = ""
) {
    fun getTypeEnum(): WSMessageType {
        return WSMessageType.contentOf(typeName)
    }
}
