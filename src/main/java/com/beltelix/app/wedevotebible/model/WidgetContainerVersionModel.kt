/*
 * Mutable version record: each new instance draws its own id from newObjectIdHex, and the other
 * fields start at zero, an empty appKey or null params until set.
 */
package com.beltelix.app.wedevotebible.model

class WidgetContainerVersionModel {
    var id: String = newObjectIdHex()
    var versionId: Long = 0
    var appKey: String = ""
    var containerId: Long = 0
    var versionCode: Long = 0
    var status: Long = 0
    var params: String? = null
    var syncKey: Long = 0
}
