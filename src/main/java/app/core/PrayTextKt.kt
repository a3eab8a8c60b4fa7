/*
 * Top-level helpers for prayer text and data. The length check and first-line truncation treat
 * surrogate pairs as units rather than as two UTF-16 chars. isWithinLength gets that count from
 * codePointCount. Two mappers turn network response items for prayer frameworks and room slides
 * into model entities. On the way they narrow Long fields to Int and replace null lists with empty
 * ones.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayFrameMovementEntity
import com.beltelix.app.wedevotebible.model.PrayRoomPartEntity
import com.beltelix.app.wedevotebible.model.PrayRoomSlideEntity
import com.beltelix.app.wedevotebible.network.model.ResponsePrayFrameworkListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePrayRoomSlide

/**
 * Blank input, including whitespace only, fails whatever maxLength is; otherwise "a😀" counts as 2
 * and passes with maxLength 2.
 */
fun isWithinLength(text: String, maxLength: Int): Boolean {
    if (text.isBlank()) return false
    return codePointCount(text) <= maxLength
}

fun truncateForDisplay(text: String): String {
    // Keeps the first line that is non-empty after trimming, e.g. "\n  hi \nthere" gives "hi";
    // all-blank input gives an empty string.
    val firstChunk = text.lineSequence()
        .map { it.trim() }
        .firstOrNull { it.isNotEmpty() }
        .orEmpty()
    // take counts UTF-16 units, so a 200-unit cut can land between the two halves of an emoji.
    val truncated = firstChunk.take(200)
    // Drop a high surrogate left dangling by the cut
    return if (truncated.lastOrNull()?.isHighSurrogate() == true) {
        truncated.dropLast(1)
    } else {
        truncated
    }
}

// Counts a surrogate pair as a single character
fun codePointCount(text: String): Int {
    var count = 0
    var i = 0
    while (i < text.length) {
        // A high surrogate at the end of the text, or one not followed by a low surrogate, counts
        // as one on its own.
        i += if (text[i].isHighSurrogate() && i + 1 < text.length && text[i + 1].isLowSurrogate()) 2 else 1
        count++
    }
    return count
}

/**
 * Any nonzero isDefault maps to true, and null movements become an empty list. Movement order is
 * narrowed to Int before sorting, so values beyond Int range wrap.
 */
fun ResponsePrayFrameworkListItem.toFrameEntity(): PrayFrameEntity =
    PrayFrameEntity(
        frameId = frameId,
        frameFamilyId = frameFamilyId,
        frameName = frameName,
        frameSummary = frameSummary,
        frameDescription = frameDescription,
        frameIcon = frameIcon,
        language = language,
        displayOrder = displayOrder.toInt(),
        isDefault = isDefault != 0L,
        durationBegin = durationBegin.toInt(),
        durationEnd = durationEnd.toInt(),
        movements = (movements ?: emptyList())
            .map { PrayFrameMovementEntity(it.phaseId, it.name, it.order.toInt()) }
            .sortedBy { it.order },
    )

/**
 * Parts keep their response order; null refs and questions become empty lists, while text passes
 * through unchanged.
 */
fun ResponsePrayRoomSlide.toSlideEntity(): PrayRoomSlideEntity =
    PrayRoomSlideEntity(
        movementName = movementName,
        movementOrder = movementOrder.toInt(),
        parts = (parts ?: emptyList()).map { part ->
            PrayRoomPartEntity(
                sectionType = part.sectionType.toInt(),
                refs = part.refs ?: emptyList(),
                questions = part.questions ?: emptyList(),
                text = part.text,
            )
        },
    )
