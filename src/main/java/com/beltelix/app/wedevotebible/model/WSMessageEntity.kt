package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/** A whole socket message once its pages are joined: the envelope and its decoded content. */
@Serializable
data class WSMessageEntity(
    var version: String = "",
    var messageType: MessageTypeEntity = MessageTypeEntity(),
    var timestamp: Long = 0L,
    var syncKey: Long = 0L,
    var messageId: String = "",
    var businessId: String = "",
    var sender: String = "",
    var receiver: String = "",
    var content: String = "",
    var status: StatusEntity? = null,
)

/** One page of a socket message as it travels: the envelope, its page and its Base64 payload. */
@Serializable
data class WSMessageSeparateEntity(
    var version: String = "",
    var messageType: MessageTypeEntity = MessageTypeEntity(),
    var timestamp: Long = 0L,
    var syncKey: Long = 0L,
    var messageId: String = "",
    var businessId: String = "",
    var sender: String = "",
    var receiver: String = "",
    var page: PageEntity? = null,
    var payload: String = "",
    var status: StatusEntity? = null,
)

/** A message's error code and text (0, "No error" when it went well). */
@Serializable
data class StatusEntity(
    var errorCode: Int = 0,
    var errorMessage: String = "",
)

/** The content of a ChangeHint message: which kind of group data changed and the hint to show. */
@Serializable
data class ChangeHintContent(
    var dataType: ChangeHintDataTypeEntity = ChangeHintDataTypeEntity(),
    var hintInfo: ChangeHintInfo = ChangeHintInfo(),
)
