/*
 * Realm-stored record of one devotional channel: settings, counters, timestamps, and linked
 * categories and tags.
 */
package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class DevotionalChannelModel : RealmObject {
    /**
     * Realm keeps channelId unique, so inserting a duplicate id fails unless an update policy is
     * used.
     */
    @PrimaryKey
    var channelId: Long = 0L

    var channelType: Long = 0L
    /**
     * These fields are plain Long, so no value range is enforced here.
     */
    var isPublic: Long = 0L
    var language: String = ""
    var channelName: String = ""
    var displayOrder: Long = 0L
    var status: Long = 0L
    var copyright: String? = null
    var imgPath: String? = null
    var repeatEveryYear: Long = 0L
    var downloadable: Long = 0L
    var shareable: Long = 0L
    var copyrightHolderId: Long = 0L

    var description: String? = null

    var episodeCount: Long = 0L
    var isFinished: Long = 0L
    var syncKey: Long = 0L
    var episodeCountSyncKey: Long = 0L

    /**
     * Both lists start empty, never null.
     */
    var categoryList: RealmList<DevotionalCategoryModel> = realmListOf()
    var tagList: RealmList<DevotionalTagModel> = realmListOf()

    var createTime: Long = 0L
    var lastUpdateTime: Long = 0L
}
