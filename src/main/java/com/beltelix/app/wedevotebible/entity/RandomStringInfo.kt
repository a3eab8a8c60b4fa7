/*
 * Serializable pairing of a day identifier with a random string.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
    data class RandomStringInfo(
        val dayId: String,
        val randomString: String
    )
