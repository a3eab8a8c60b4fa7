/*
 * Holds one moment entry decoded by kotlinx.serialization; every property has a default, so an
 * absent JSON key yields an empty string or zero instead of failing.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectMomentItem(
    val momentId: String = "",
    val userId: String = "",
    val nickname: String = "",
    val avatarUrl: String = "",
    val momentType: Long = 0L,
    val momentText: String = "",
    val visibility: Long = 0L,
    val momentTime: Long = 0L,
    val status: Long = 0L,
    val syncKey: Long = 0L
)
