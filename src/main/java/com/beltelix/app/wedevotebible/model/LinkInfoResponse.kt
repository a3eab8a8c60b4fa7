/*
 * Serializable link details whose raw Int codes are read through derived properties; absent fields
 * default to a valid group link.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class LinkInfoResponse(
    var creator: String = "", // 创建者
    var linkType: Int = LinkType.Group.value, // 链接类型
    var expiredTime: Long = 0L, // 过期时间
    var extraDetail: String = "", // 额外详情
    var status: Int = LinkStatus.Valid.value // 链接状态
) {

    val linkTypeEnum: LinkType
        get() = LinkType.contentOf(linkType)

    /**
     * Only code 1 counts; OverLimit and TimeInvalid are both invalid here.
     */
    val isValid: Boolean
        get() = status == LinkStatus.Valid.value

}
