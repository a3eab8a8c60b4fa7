package app.core

/** What a chapter USFM reference names (see [ChapterRef]): an introduction, a chapter of verses, or neither. */
enum class ChapterKind {
    Intro,
    Verses,
    Unknown,
}
