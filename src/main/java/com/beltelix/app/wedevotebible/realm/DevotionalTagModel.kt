package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * Realm model for a devotional tag. The Realm compiler plugin generates the
 * schema, the companion and the managed property accessors.
 */
class DevotionalTagModel : RealmObject {
    /**
     * Primary key, so Realm allows one object per tagId; every new object starts at 0, so each
     * needs its own id before insert.
     */
    @PrimaryKey
    var tagId: Long = 0L
    var language: String = ""
    var tagName: String = ""
    var displayOrder: Long = 0L
    var status: Long = 0L
    var syncKey: Long = 0L
    /**
     * New objects start with an empty list, never null.
     */
    var channelList: RealmList<DevotionalChannelModel> = realmListOf()
    var createTime: Long = 0L
    var lastUpdateTime: Long = 0L
}
