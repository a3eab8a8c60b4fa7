/*
 * Exposes ResourceEntity's mutable resourceId property as a reflective reference.
 */
package com.beltelix.app.wedevotebible.bible.search

import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlin.reflect.KMutableProperty1

internal val resourceIdAccessor: KMutableProperty1<ResourceEntity, String> = ResourceEntity::resourceId
