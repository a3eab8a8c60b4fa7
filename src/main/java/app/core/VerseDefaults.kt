package app.core

/** What a verse list shows for a verse number the version leaves out (joined to the verse before). */
object VerseDefaults {
    fun placeholderValue(): String = ""
}
