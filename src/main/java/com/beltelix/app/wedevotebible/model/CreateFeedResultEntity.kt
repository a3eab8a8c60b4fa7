/*
 * Holds the result of creating a feed, with the raw status text exposed as a
 * CreateFeedResultStatus.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateFeedResultEntity(
    var groupId :String = "",
    var status: String = "",
    var feedId : String = "",
    var errorCode: Int = 0,
    var errorMsg: String = "",
) {
    /**
     * Recomputed from status on each read.
     */
    val statusEnum : CreateFeedResultStatus
        get() {
            return CreateFeedResultStatus.contentOf(status)
        }
}
