/*
 * Serializable sync record holding raw string and int fields, with getters that map type and
 * deleted flag to enums on each read.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class SharedDataEntity(
    var syncId: Long = 0,
    var remoteId: String = "",
    var conflictRemoteId: String = "",
    var dataId: String = "",
    var dataType: String = "",
    var syncData: String = "",
    var deleted: Int = 0,
) {

    val dataTypeEnum: SharedDataType
        get() = SharedDataType.contentOf(dataType)

    val deletedStatusEnum: SharedDataDeletedStatus
        get() = SharedDataDeletedStatus.contentOf(deleted)

    /**
     * Computed once on first read, without locking; later changes to syncData are not reflected,
     * and blank text yields null without parsing.
     */
    val syncDataNoteEntity: SyncDataNoteEntity? by lazy(LazyThreadSafetyMode.NONE) {
        if (syncData.isBlank()) {
            return@lazy null
        }

        return@lazy parseSyncDataNoteEntity(syncData)
    }
}
