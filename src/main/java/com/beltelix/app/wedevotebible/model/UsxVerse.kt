/*
 * Describes one verse by its ids, location, length, label and offset edits, plus two flags and an
 * optional gap. The secondary constructors fill in whichever of these the caller omits, with false
 * for the flags and null for the gap.
 */
package com.beltelix.app.wedevotebible.model

data class UsxVerse(
    val verseId: Int = 0,
    val verseStep: Int = 0,
    val humanVerseId: String = "",
    val location: Int = 0,
    val length: Int = 0,
    val label: String = "",
    val offsetMap: List<VerseOffsetEdit> = emptyList(),
    val numberTextAdded: Boolean = false,
    val numberTextRemoved: Boolean = false,
    val gap: VerseGap? = null
) {
    /**
     * Passes false for both flags and leaves gap at its default null.
     */
    constructor(
        verseId: Int,
        verseStep: Int,
        humanVerseId: String,
        location: Int,
        length: Int,
        label: String,
        offsetMap: List<VerseOffsetEdit>
    ) : this(verseId, verseStep, humanVerseId, location, length, label, offsetMap, false, false)

    /**
     * Sets only the added flag, while the removed flag stays false and gap stays null.
     */
    constructor(
        verseId: Int,
        verseStep: Int,
        humanVerseId: String,
        location: Int,
        length: Int,
        label: String,
        offsetMap: List<VerseOffsetEdit>,
        numberTextAdded: Boolean
    ) : this(verseId, verseStep, humanVerseId, location, length, label, offsetMap, numberTextAdded, false)

    /**
     * Takes a gap in place of the flags and sets both flags to false.
     */
    constructor(
        verseId: Int,
        verseStep: Int,
        humanVerseId: String,
        location: Int,
        length: Int,
        label: String,
        offsetMap: List<VerseOffsetEdit>,
        gap: VerseGap?
    ) : this(verseId, verseStep, humanVerseId, location, length, label, offsetMap, false, false, gap)
}
