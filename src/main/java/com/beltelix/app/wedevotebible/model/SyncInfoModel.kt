/*
 * Mutable form of SyncInfoEntity plus a string id; all Long fields start at 0.
 */
package com.beltelix.app.wedevotebible.model

class SyncInfoModel {
    var id: String = newObjectIdHex()
    var syncDataType: Long = 0
    var dataId: Long = 0
    var syncType: Long = 0
    var lastSyncKey: Long = 0
    var status: Long = 0
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
}
