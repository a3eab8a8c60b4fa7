/*
 * Serializable link-generation result; absent fields default to an empty link and zero expiry.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class LinkGenerateResponse(
    var link: String = "", // 分享链接
    var expiredTime: Long = 0L // 过期时间
)
