package app.core

/** Passage references of footnotes (FootnoteReferences.toFootnoteSpan): a start and an end place. */
object Passages {
    data class Place(val book: String, val chapter: Int, val verse: Int)

    data class PassageReference(val start: Place, val end: Place)
}
