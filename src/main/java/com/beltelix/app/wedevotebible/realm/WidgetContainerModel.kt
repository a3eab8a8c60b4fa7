/*
 * Defines a Realm-stored object whose mutable fields map to stored columns, each starting at a
 * default value so Realm can create empty instances.
 */
package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class WidgetContainerModel : RealmObject {
    /**
     * Realm requires each stored containerId to be unique, and every unassigned object starts at
     * 0.
     */
    @PrimaryKey
    var containerId: Long = 0

    var homeType: String = ""

    var language: String = ""

    var containerKey: String = ""

    var containerTitle: String? = null

    var defaultWidgetViewId: String? = null

    var defaultWidgetViewParam: String? = null

    var imgPath: String? = null

    var displayOrder: Long = 0

    var status: Long = 0

    var syncKey: Long = 0

    var createTime: Long = 0

    var lastUpdateTime: Long = 0
}
