/*
 * Field-name constants matching SyncInfoModel's property names, including id, which SyncInfoEntity
 * lacks.
 */
package com.beltelix.app.wedevotebible.model

object SyncInfoFields {
    const val ID = "id"
    const val SYNC_DATA_TYPE = "syncDataType"
    const val DATA_ID = "dataId"
    const val SYNC_TYPE = "syncType"
    const val STATUS = "status"
}
