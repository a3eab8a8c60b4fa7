package app.core

import com.ralterix.lib.tools.singleton.SPSingleton

/** The active version's chapters in the order of its books; the reader opens where it was last left ("currentUSFM"). */
class ChapterDataSource : CompareDataProvider {
    private val chapters: List<String> = ServiceLocator.bookRepository.getAllBooks()
        .flatMap { book -> ServiceLocator.bookRepository.getChapters(book.usfm).map { it.usfm } }

    override val isPlanMode: Boolean get() = false
    override val isMultiVersion: Boolean get() = false
    override val initUsfm: String
        get() = SPSingleton.getInstance().getString("currentUSFM", "")?.takeIf { it in chapters } ?: chapters.firstOrNull() ?: ""
    override val count: Int get() = chapters.size
    override fun getUsfmByPosition(position: Int): String = chapters.getOrElse(position) { "" }
    override fun positionOf(usfm: String): Int = chapters.indexOf(ListUtils.normalizeUsfm(usfm))
}
