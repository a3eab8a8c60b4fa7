/*
 * Mutable announcement record whose fields start as empty strings, false or zero until assigned.
 */
package com.beltelix.app.wedevotebible.model

class GroupAnnouncementModel {
    var announcementId: String = ""
    var groupId: String = ""
    var userId: String = ""
    var title: String = ""
    var content: String = ""
    var extraInfo: String = ""
    var pinned: Boolean = false
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
    var status: Int = 0
    var syncKey: Long = 0L

    /**
     * Not stored: recomputed through GeneralStatus.contentOf from the current status on every
     * read, so it follows later changes to status.
     */
    val statusEnum: GeneralStatus
        get() = GeneralStatus.contentOf(status)
}
