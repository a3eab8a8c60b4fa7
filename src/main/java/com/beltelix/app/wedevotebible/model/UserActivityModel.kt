/*
 * Holds one user's activity with its group and plan progress, using the same property names as the
 * UserActivityFields keys. Each field starts at empty, false or zero, except dataId.
 */
package com.beltelix.app.wedevotebible.model

import app.core.randomPositiveLong

class UserActivityModel {
    var activityIcon: Int = 0
    var isPinned = false
    var joinTime: Long = 0

    //计划
    var planEndTime: Long = 0
    var planFinishedToday: Int = 0
    var planPendingRequest: Int = 0
    var planStartTime: Long = 0
    var planStatus: Int = 0
    var planType: Int = 0
    var syncKey: Long = 0
    /**
     * A new random positive value is drawn for each instance, so assign it explicitly to keep a
     * stored id.
     */
    var dataId: Long = randomPositiveLong()

    var activityId: String = ""
    var activityType: String = ""
    var activityImage: String = ""
    var activityName: String = ""
    var activityUserPhotos: String = ""
    var groupId: String = ""
    /**
     * This field has no matching key in UserActivityFields.
     */
    var groupName: String = ""
    var groupAvatarPath: String = ""
    var lastUpdateTime: Long = 0
    var planCompletion: String = ""
}
