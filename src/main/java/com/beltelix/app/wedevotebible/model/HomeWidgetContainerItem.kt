/*
 * Immutable container record built from primitive and string fields, each with a default, so
 * partial construction works.
 */
package com.beltelix.app.wedevotebible.model

/**
 * status defaults to 1 while every other numeric field defaults to 0; equality compares all twelve
 * properties.
 */
data class HomeWidgetContainerItem(
    val id: Long = 0,
    val homeType: Long = 0,
    val widgetType: String = "",
    val widgetKey: String = "",
    val title: String = "",
    val viewId: String = "",
    val viewParam: String = "",
    val imgPath: String = "",
    val displayOrder: Long = 0,
    val publishId: Long = 0,
    val status: Long = 1,
    val lastUpdateTime: Long = 0,
)
