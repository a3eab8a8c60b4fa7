/*
 * Immutable detail record of primitives and strings, each with a default value.
 */
package com.beltelix.app.wedevotebible.model

/**
 * status defaults to 1, other numeric fields to 0; copy() can change single fields and keep the
 * rest.
 */
data class HomeWidgetDetailItem(
    val id: Long = 0,
    val containerId: Long = 0,
    val imgPath: String = "",
    val title: String = "",
    val description: String = "",
    val viewId: String = "",
    val viewParam: String = "",
    val displayOrder: Long = 0,
    val status: Long = 1,
    val publishId: Long = 0,
    val lastUpdateTime: Long = 0,
)
