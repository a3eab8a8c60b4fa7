/*
 * Mutable, non-serializable holder of a message type name and version.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 消息Model
 */
class MessageTypeModel {
    var typeName: String = ""
    var typeVersion: String = ""

    constructor()
}
