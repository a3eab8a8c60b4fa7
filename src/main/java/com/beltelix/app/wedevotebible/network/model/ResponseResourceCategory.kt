package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * ResponseResourceCategory
 *
 * Represents a resource category.
 */
@Serializable
data class ResponseResourceCategory(

    /** Identifier of the category */
    val categoryId: String = "",

    /** Resource type id of this category */
    val resourceTypeId: String = "",

    /** Category name */
    val categoryName: String = "",

    /** Category description */
    val categoryDescription: String = "",

    /** Status of the category */
    val status: Int = 0,

    /** Display order */
    val displayOrder: Int = 0,

    /** Sync key */
    val syncKey: Long = 0
)
