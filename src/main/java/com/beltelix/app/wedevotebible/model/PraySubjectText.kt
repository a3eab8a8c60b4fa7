package com.beltelix.app.wedevotebible.model

/**
 * Pray-subject text line breaking into title and body.
 *
 * **Non-author rows** ([PraySubjectEntity.isMine] == false with an `authorNickname`):
 * the nickname is the title; the whole text is the body.
 */
object PraySubjectText {
    private const val TITLE_LATIN = 40
    private const val TITLE_CJK = 20

    private val CJK = Regex("[\u3400-\u9fff\uf900-\ufaff]")
    private val SENTENCE_END = Regex("[\u3002\uff01\uff1f]|[.!?](?=\\s)")

    private fun PraySubjectEntity.getDisplayText(): String {
        // A blank subjectText falls back to subjectName.
        return if (subjectText.isBlank()) subjectName else subjectText
    }

    /** JVM-safe prefix by code points (keeps surrogate pairs intact). */
    private fun offsetAfterCodePoints(text: String, count: Int): Int {
        var offset = 0
        var cp = 0
        while (offset < text.length && cp < count) {
            offset += if (
                Character.isHighSurrogate(text[offset]) &&
                offset + 1 < text.length &&
                Character.isLowSurrogate(text[offset + 1])
            ) {
                2
            } else {
                1
            }
            cp++
        }
        return offset
    }

    private fun titledByAuthor(isMine: Boolean, authorNickname: String): Boolean =
        !isMine && authorNickname.isNotBlank()

    /**
     * Splits the text into the first non-blank line as [PraySubjectLines.title] and the rest as
     * [PraySubjectLines.body]; both are empty when the text is blank.
     */
    fun linesOf(subjectText: String, isMine: Boolean, authorNickname: String): PraySubjectLines {
        if (titledByAuthor(isMine, authorNickname)) {
            return PraySubjectLines(authorNickname.trim(), subjectText.trim())
        }
        // Normalizes CRLF and lone CR to LF so every line ending splits the same way.
        val paragraphs = subjectText.replace("\r\n", "\n").replace('\r', '\n').split('\n')
        val firstIndex = paragraphs.indexOfFirst { it.isNotBlank() }
        if (firstIndex < 0) return PraySubjectLines("", "")
        // Lines before the first non-blank one are dropped; blank lines inside the body are kept.
        val body = paragraphs.drop(firstIndex + 1).joinToString("\n").trim('\n').trimEnd()
        return PraySubjectLines(paragraphs[firstIndex].trim(), body)
    }

    /**
     * List rows. When there is no body and the title exceeds ~20 CJK or ~40 Latin code points,
     * split at the first sentence end within the limit, or cut at the limit with an ellipsis.
     */
    fun listLinesOf(subjectText: String, isMine: Boolean, authorNickname: String): PraySubjectLines {
        val base = linesOf(subjectText, isMine, authorNickname)
        // Author-titled rows keep the whole text as body and are never shortened.
        if (titledByAuthor(isMine, authorNickname)) return base
        if (base.body.isNotEmpty()) return base

        val paragraph = base.title
        // Any CJK character picks the tighter 20 code point limit for the whole title.
        val limit = if (CJK.containsMatchIn(paragraph)) TITLE_CJK else TITLE_LATIN
        // For "abc" with limit 40 this returns 3, equal to the length, so the title fits as is.
        val limitEnd = offsetAfterCodePoints(paragraph, limit)
        if (limitEnd >= paragraph.length) return base

        // Only the first sentence end is tried; a later one inside the limit is ignored.
        val sentenceEnd = SENTENCE_END.find(paragraph, startIndex = 0)?.range?.last
        // The split happens only when that sentence end falls within the limit; otherwise the
        // title is cut.
        if (sentenceEnd != null && sentenceEnd + 1 <= limitEnd) {
            return PraySubjectLines(
                paragraph.substring(0, sentenceEnd + 1).trim(),
                paragraph.substring(sentenceEnd + 1).trim(),
            )
        }

        // Cutting at a code-point offset never splits a surrogate pair; the ellipsis marks the cut
        // and the rest becomes the body.
        return PraySubjectLines(
            paragraph.substring(0, limitEnd).trimEnd() + "\u2026",
            paragraph.substring(limitEnd).trimStart(),
        )
    }

    fun listLinesOf(subject: PraySubjectEntity): PraySubjectLines =
        listLinesOf(subject.getDisplayText(), subject.isMine, subject.authorNickname)

    fun linesOf(subject: PraySubjectEntity): PraySubjectLines =
        linesOf(subject.getDisplayText(), subject.isMine, subject.authorNickname)
}
