/*
 * Stores, as a Realm object, a channel id paired with a tag id, two order values and a creation
 * time.
 */
package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

import org.mongodb.kbson.BsonObjectId

class DevotionalChannelTagMapModel : RealmObject {
    /**
     * Each new instance generates its own object id as the primary key unless one is assigned
     * before it is saved.
     */
    @PrimaryKey
    var id: BsonObjectId = BsonObjectId()

    var channelId: Long = 0

    var tagId: Long = 0

    var tagDisplayOrder: Long = 0

    var channelDisplayOrder: Long = 0

    var createTime: Long = 0
}
