/*
 * Holds a mutable universal link whose new instance gets a random positive dataId and the Group
 * link type.
 */
package com.beltelix.app.wedevotebible.model

import app.core.randomPositiveLong

class UniversalLinkModel {
    var expiredTime: Long = 0
    var dataId: Long = randomPositiveLong()
    var dataKey: String = ""
    var linkType = LinkType.Group.value
    var linkUrl: String = ""

    /**
     * Converts the stored raw linkType to the enum again on every read.
     */
    val linkTypeEnum: LinkType
        get() = LinkType.contentOf(linkType)
}
