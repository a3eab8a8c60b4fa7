package app.core

/** What a reader page asks of the reader: turn the page, open the version picker or the catalogue. */
interface PageNavigationListener : ContentLoadListener {
    fun turnPage(next: Boolean)
    fun openVersionPicker()
    fun openCatalog(chapterUsfm: String, isChapter: Boolean)
}
