package app.core

/** Joins verse texts into one passage: Chinese texts run on, others are separated by a space. */
object VerseTextJoiner {
    fun join(texts: List<String>, language: String?): String =
        texts.joinToString(if (LanguageUtils.isChineseCode(language)) "" else " ") { it.trim() }
}
