/*
 * Plain value holding a count with minimum and maximum sync keys; it carries no serialization
 * annotation.
 */
package com.beltelix.app.wedevotebible.entity

data class SaveResult(val count: Int, val minSyncKey: Long, val maxSyncKey: Long)
