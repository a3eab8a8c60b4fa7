package app.core

/** A USFM verse reference such as "JHN.3.16": its chapter ("JHN.3") and verse (16; 0 when none). */
class UsfmReference(reference: String) {
    private val parts = reference.trim().split('.')
    val chapterUsfm: String = parts.take(2).joinToString(".")
    val verse: Int = parts.getOrNull(2)?.substringBefore('-')?.toIntOrNull() ?: 0
}
