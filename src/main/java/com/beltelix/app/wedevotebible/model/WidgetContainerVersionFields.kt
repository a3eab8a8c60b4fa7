/*
 * String keys for the version record's fields, including syncKey, which only the mutable model
 * carries.
 */
package com.beltelix.app.wedevotebible.model

object WidgetContainerVersionFields {
    const val VERSION_ID = "versionId"
    const val APP_KEY = "appKey"
    const val CONTAINER_ID = "containerId"
    const val VERSION_CODE = "versionCode"
    const val STATUS = "status"
    const val SYNC_KEY = "syncKey"
}
