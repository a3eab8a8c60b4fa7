/*
 * Defines a Realm-persisted album record whose fields are all Long values except one String, each
 * defaulting to zero or empty.
 */
package com.beltelix.app.wedevotebible.realm

open class DevotionalAlbumModel : io.realm.kotlin.types.RealmObject {
    /**
     * Realm keys each stored album by albumId, so two albums sharing an id are treated as the same
     * row.
     */
    @io.realm.kotlin.types.annotations.PrimaryKey
    var albumId: kotlin.Long = 0

    var channelId: kotlin.Long = 0

    var albumName: kotlin.String = ""

    var relatedMonth: kotlin.Long = 0

    var episodeCount: kotlin.Long = 0

    var displayOrder: kotlin.Long = 0

    var status: kotlin.Long = 0

    var syncKey: kotlin.Long = 0

    var episodeCountSyncKey: kotlin.Long = 0

    var createTime: kotlin.Long = 0

    var lastUpdateTime: kotlin.Long = 0
}
