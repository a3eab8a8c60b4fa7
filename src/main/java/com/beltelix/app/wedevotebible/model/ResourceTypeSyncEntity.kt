/*
 * Holds one resource type's id, name, description and sync key.
 */
package com.beltelix.app.wedevotebible.model

data class ResourceTypeSyncEntity(
    val resourceTypeId: String = "",
    val resourceTypeName: String = "",
    val resourceTypeDescription: String = "",
    val syncKey: Long = 0
)
