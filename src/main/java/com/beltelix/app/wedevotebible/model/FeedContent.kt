/*
 * Holds a feed item's text, reading list and blocks; normalize sorts the list by finish time and
 * fills empty text from Text blocks, and copyWithReplacedPrimaryText relies on it to rebuild text.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedContent(
    var text: String = "",
    var readingList: List<FeedContentMember>? = listOf(),
    var blocks: List<@Serializable(with = FeedContentBlockSerializer::class) FeedContentBlock>? = listOf(),
) {
    fun normalize(): FeedContent {
        // 按读完时间降序排序，最新读完的在最前
        readingList = readingList?.sortedByDescending { it.finishedTime }

        // Derives text only when it is empty, joining non-blank Text contents with newlines, so
        // blocks "a" and " " give "a".
        if (text.isEmpty()) {
            val textBlocks = blocks ?: emptyList()
            text = textBlocks
                .filter { it.typeEnum == FeedContentBlockType.Text }
                .mapNotNull { block ->
                    (block.payload as? FeedContentTextPayload)?.content?.takeIf { it.isNotBlank() }
                }
                .joinToString("\n")
        }
        // Returns this after mutating it in place, which allows chaining.
        return this
    }

    fun firstTextPayload(): FeedContentTextPayload? {
        return blocks
            ?.filter { it.typeEnum == FeedContentBlockType.Text }
            ?.mapNotNull { it.payload as? FeedContentTextPayload }
            ?.firstOrNull()
    }

    fun firstPlanProgressPayload(): FeedContentPlanProgressPayload? {
        return blocks
            ?.filter { it.typeEnum == FeedContentBlockType.PlanProgress }
            ?.mapNotNull { it.payload as? FeedContentPlanProgressPayload }
            ?.firstOrNull()
    }

    fun copyWithReplacedPrimaryText(newText: String): FeedContent {
        // Drops every Text block, not just the first, and keeps the rest in their order after the
        // new block.
        val preservedBlocks = (blocks ?: emptyList()).filter { it.typeEnum != FeedContentBlockType.Text }
        // Text starts empty so normalize rebuilds it from the blocks.
        return FeedContent(
            text = "",
            readingList = readingList,
            blocks = listOf(FeedContentBlock.text(newText)) + preservedBlocks,
        ).normalize()
    }
}
