package app.core

import com.ralterix.lib.tools.singleton.SPSingleton

/** The chapters of the version read (the one the resource manager loaded), book after book; reading starts where it was left. */
open class ChapterDataSource : BookRepository() {
    override val isPlanMode get() = false
    override val isMultiVersion get() = false
    private var resourceId: String? = null
    private var order: List<String> = emptyList()

    /** The chapter ids in reading order, read again when another version is loaded. */
    val chapters: List<String>
        @Synchronized get() {
            val repository = ServiceLocator.bookRepository
            val current = repository.getCurrentResource().resourceId
            if (current != resourceId) {
                order = repository.getBooks(current).flatMap { book -> book.chapters.orEmpty().map { it.usfm } }
                resourceId = current
            }
            return order
        }

    override val initUsfm: String
        get() = SPSingleton.getInstance().getString("currentUSFM", "").orEmpty()
            .takeIf { it.isNotEmpty() && VerseRef.toChapterKey(it) in chapters } ?: chapters.firstOrNull().orEmpty()
    override val initialVerse get() = SPSingleton.getInstance().getInt("versePosition", 1)

    override fun getPreviousId(id: String) = chapters.getOrNull(chapters.indexOf(VerseRef.toChapterKey(id)) - 1).orEmpty()
    override fun getNextId(id: String) = chapters.indexOf(VerseRef.toChapterKey(id)).let { if (it < 0) "" else chapters.getOrNull(it + 1).orEmpty() }
    override fun getUsfmByPosition(position: Int) = chapters.getOrNull(position).orEmpty()
}
