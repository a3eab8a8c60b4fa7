package app.core

// The Bible members of ServiceLocator: the text of the versions kept on this device (BibleRepository) and the
// book repository the reader's screens read through (BibleApiFacade over it).

private var bibleTexts: LocalBibleRepository? = null
private val bookFacade by lazy { BibleApiFacade() }

/** One repository per attached application (a new one after ServiceLocator.attach with another). */
@Synchronized
fun ServiceLocator.bibleRepository(): BibleRepository =
    bibleTexts?.takeIf { it.context === application } ?: LocalBibleRepository(application).also { bibleTexts = it }

val ServiceLocator.bookRepository: BibleApiFacade get() = bookFacade

/** ChapterGrid's chapter lookups, served by the book repository. */
object BibleChapterCache {
    fun chapters(bookUsfm: String) = ServiceLocator.bookRepository.getChapters(bookUsfm)
    fun chaptersByLanguage(bookUsfm: String, language: String?) = ServiceLocator.bookRepository.getChapters(bookUsfm, language)
    fun findChapter(usfm: String?) = ServiceLocator.bookRepository.getChapter(usfm)
    fun findChapter(usfm: String?, language: String) = ServiceLocator.bookRepository.getChapter(usfm, language)
}

val ServiceLocator.cache: BibleChapterCache get() = BibleChapterCache
