/*
 * Defines a Realm-stored devotional category, keyed by categoryId, holding its language, name,
 * optional image path, order, status, sync and time values, and its channel list.
 */
package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class DevotionalCategoryModel : RealmObject {
        /**
         * Realm uses categoryId as the primary key, so no two stored categories can share an id.
         */
        @PrimaryKey
        var categoryId: Long = 0

        var language: String = ""

        var categoryName: String = ""

        var imgPath: String? = null

        var displayOrder: Long = 0

        var status: Long = 0

        var syncKey: Long = 0

        /**
         * Starts as an empty list rather than null, so channels can be added without a null check.
         */
        var channelList: RealmList<DevotionalChannelModel> = realmListOf()

        var createTime: Long = 0

        var lastUpdateTime: Long = 0
    }
