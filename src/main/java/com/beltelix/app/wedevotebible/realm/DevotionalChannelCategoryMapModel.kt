/*
 * Realm object storing a channelId and categoryId pair with displayOrder and createTime, keyed by
 * a BsonObjectId.
 */
package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

import org.mongodb.kbson.BsonObjectId

class DevotionalChannelCategoryMapModel : RealmObject {
    /**
     * Each new instance generates its own BsonObjectId, so id needs no assignment before insert.
     */
    @PrimaryKey
    var id: BsonObjectId = BsonObjectId()
    var channelId: Long = 0L
    var categoryId: Long = 0L
    var displayOrder: Long = 0L
    var createTime: Long = 0L
}
