package app.core

/** What an announcement needs before it can be posted: a title and a text, neither blank. */
object AnnouncementInput {
    fun isValid(title: String, text: String): Boolean = title.isNotBlank() && text.isNotBlank()
}
