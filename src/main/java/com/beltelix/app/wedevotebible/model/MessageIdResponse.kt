package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * 获取消息Id
 */
@Serializable
data class MessageIdResponse(var messageId: String?)
