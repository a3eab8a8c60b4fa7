/*
 * String constants matching six WidgetDetailModel property names, so code can name those fields
 * from one place.
 */
package com.beltelix.app.wedevotebible.model

object WidgetDetailFields {
    const val SYNC_KEY = "syncKey"
    const val CONTAINER_ID = "containerId"
    const val DETAIL_ID = "detailId"
    const val VERSION_ID = "versionId"
    const val DISPLAY_ORDER = "displayOrder"
    const val STATUS = "status"
}
