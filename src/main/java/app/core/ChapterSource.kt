package app.core

/** Catalog of chapter items. */
interface ChapterSource {
    /** The chapter items. */
    val items: List<ChapterItem>

    /** Number of chapters. */
    val count: Int
}
