package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * ResponseResourceAttribute
 *
 * Represents an attribute associated with a resource.
 */
@Serializable
data class ResponseResourceAttribute(

    /** Identifier of the attribute record */
    val attributeId: Long = 0,

    /** Attribute name */
    val attributeName: String = "",

    /** Attribute value */
    val attributeValue: String = "",

    /** Description of the attribute */
    val attributeDescription: String = "",

    /** Status of the attribute */
    val status: Int = 0
)
