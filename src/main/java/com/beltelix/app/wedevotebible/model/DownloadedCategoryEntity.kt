/*
 * Groups downloaded series entries under one resource type identifier.
 */
package com.beltelix.app.wedevotebible.model

data class DownloadedCategoryEntity(
    val resourceTypeId: String,
    val seriesList: List<DownloadedSeriesEntity>
)
