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
