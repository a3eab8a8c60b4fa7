/*
 * Mutable holder for one group's details. lastUpdateTime and pendingCount start as null to mean
 * not yet known, while every other field starts at a fixed default, with groupAllow at 1 and the
 * rest at zero or empty.
 */
package com.beltelix.app.wedevotebible.model

class GroupModel {
    var groupId: String = ""
    var groupName: String = ""
    var groupAvatarPath: String = ""
    var groupAllow: Int = 1
    var groupAvatarBackground: Int = 0

    var lastUpdateTime: Long? = null // 最后更新时间
    var memberCounts: Long = 0 // 群成员数量
    var pendingCount: Int? = null // 待审批数
    var memberFullySyncTime: Long = 0L // 成员最后一次全量同步时间

    var abilityFeed: Int = 0 // 是否有圈子权限

    var order: Long = 0 // 自定义排序值
    var groupApproval: Int = 0 // 审批模式
}
