/*
 * Defines a Realm-persisted record holding one language's title, display order, status, sync key
 * and timestamps.
 */
package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public open class DevotionalLanguageModel() : RealmObject {
    @PrimaryKey
    public var language: String = ""
    public var title: String = ""
    public var displayOrder: Long = 0L

    public var status: Long = 0L

    public var syncKey: Long = 0L

    public var createTime: Long = 0L

    public var lastUpdateTime: Long = 0L
}
