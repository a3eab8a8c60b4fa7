package com.beltelix.app.wedevotebible.model

/** The kinds of message the server's socket and pushes carry (MessageTypeEntity.typeName, a push's pushType). */
enum class WSMessageType(val value: String) {
    Unknown(""),
    Connect("Connect"),
    Heartbeat("Heartbeat"),
    SystemNotification("SystemNotification"),
    ChangeHint("ChangeHint"),
    DialogPopup("DialogPopup");

    companion object {
        fun contentOf(value: String): WSMessageType = values().firstOrNull { it.value == value } ?: Unknown
    }
}
