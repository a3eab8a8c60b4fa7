/*
 * Pairs a type string with a payload and is serialized by FeedContentBlockSerializer; a default
 * block has an empty type and an unknown payload.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable(with = FeedContentBlockSerializer::class)
data class FeedContentBlock(
    var type: String = "",
    var payload: FeedContentBlockPayload = FeedContentUnknownPayload()
) {
    /**
     * Recomputed from type on each read, so it follows any reassignment of type.
     */
    val typeEnum: FeedContentBlockType get() = FeedContentBlockType.contentOf(type)

    companion object {
        // Sets type and payload together for plain text, which the constructor alone does not keep
        // in step.
        fun text(content: String): FeedContentBlock {
            return FeedContentBlock(
                type = FeedContentBlockType.Text.value,
                payload = FeedContentTextPayload(content = content)
            )
        }
    }
}
