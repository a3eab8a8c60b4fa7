/*
 * Realm-persisted status record for a subscribed channel; the primary key allows one object per
 * channelId.
 */
package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class SubscribedChannelStatusModel() : RealmObject {
    @PrimaryKey var channelId: Long = 0
    var dayId: String = ""
    var showNewIcon: Long = 0
}
