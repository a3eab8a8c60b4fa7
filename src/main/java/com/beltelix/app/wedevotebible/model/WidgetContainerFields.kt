/*
 * String keys whose values match the WidgetContainerModel property names.
 */
package com.beltelix.app.wedevotebible.model

object WidgetContainerFields {
    const val HOME_TYPE = "homeType"
    const val LANGUAGE = "language"
    const val SYNC_KEY = "syncKey"
    const val DISPLAY_ORDER = "displayOrder"
    const val CONTAINER_ID = "containerId"
    const val STATUS = "status"
}
