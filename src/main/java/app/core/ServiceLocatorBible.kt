package app.core

// The Bible members of ServiceLocator: the text of the versions kept on this device (BibleRepository) and the
// book repository the reader's screens read through (BibleApiFacade over it).

private val bibleTexts by lazy { LocalBibleRepository(ServiceLocator.context) }
private val bookFacade by lazy { BibleApiFacade() }

fun ServiceLocator.bibleRepository(): BibleRepository = bibleTexts

val ServiceLocator.bookRepository: BibleApiFacade get() = bookFacade
