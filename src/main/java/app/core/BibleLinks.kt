/*
 * Turns bible-link markup into clickable text, routes taps on those links, and opens or renders
 * the verses they point to. parseLinkText and toLinkedSpannable turn '#...|' markup into text with
 * WDLinkSpan ranges. onTextViewTouch maps a finger-up position to a span and hands non-image links
 * to openBibleLink. openBibleLink and buildVerseHtml take a version suffix from the URL via
 * extractLanguage, require ToastUtils.ensureAvailable to pass, then strip the suffix.
 * resourceIdsByLanguage is shared state kept in step with preferences and loaded lazily by
 * resourceIdForLanguage, while buildFormattedText marks words that have notes.
 */
package app.core

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan
import com.beltelix.app.wedevotebible.model.FormattedTextEntity
import com.beltelix.app.wedevotebible.model.FormattedTextRangeEntity
import java.util.Locale

object BibleLinks {

    /**
     * start is inclusive and end exclusive, both offsets into the parsed text; link may carry a
     * book prefix taken from an earlier segment.
     */
    data class DictLinkRange(val start: Int, val end: Int, val link: String)

    /**
     * An empty map makes resourceIdForLanguage reload it from preferences.
     */
    var resourceIdsByLanguage: HashMap<String, String> = hashMapOf()
        private set

    fun setResourceForLanguage(language: String, version: String) {
        // Saves to preferences before the cache so a later loadResourceIdMap returns the same
        // entry.
        ServiceLocator.preferences().saveResourceId(language, version)
        resourceIdsByLanguage[language] = version
    }

    fun loadResourceIdMap() {
        // Replaces the cache with a fresh copy, so any entry never saved to preferences is
        // dropped.
        resourceIdsByLanguage = HashMap(ServiceLocator.preferences().getSavedResourceIds())
    }

    @JvmStatic
    fun buildVerseHtml(activity: Activity?, url: String): String {
        var targetUrl = url
        val lang = extractLanguage(url)
        if (lang.isNotEmpty()) {
            val shouldDelete = ToastUtils.ensureAvailable(
                lang,
                activity
            )
            if (!shouldDelete) return ""
            targetUrl = targetUrl.replace(".$lang", "")
        }

        // Any exception from parsing becomes an empty list, so it takes the same
        // toast-and-empty-string path as a link with no verses.
        val verseContent = runCatching {
            ServiceLocator.bookRepository.parseBookLink(
                lang,
                targetUrl
            )
        }.getOrElse { emptyList() }

        if (verseContent.isEmpty()) {
            ToastUtils.showToast(
                LocalizedStrings.messageVerseError(),
                false
            )
            return ""
        }

        // Only the first verse is checked here; later verses are labelled from their own
        // chapterUsfm.
        if (verseContent[0].chapterUsfm.isEmpty()) {
            ToastUtils.showToast(
                LocalizedStrings.messageVerseError(),
                false
            )
            return ""
        }

        // The chapter is re-parsed only when chapterUsfm changes, so a passage crossing chapters
        // labels each verse with its own chapter, e.g. "3:16 text<br>" then "4:1 text<br>".
        var currentUsfm = verseContent[0].chapterUsfm
        var currentChapter = VerseRef.parseBookChapter(currentUsfm)
        val textBuilder = StringBuilder()

        for (verse in verseContent) {
            if (verse.chapterUsfm != currentUsfm) {
                currentUsfm = verse.chapterUsfm
                currentChapter = VerseRef.parseBookChapter(currentUsfm)
            }

            textBuilder
                .append(currentChapter.chapter)
                .append(':')
                .append(verse.verseId)
                .append(' ')

            if (verse.content.isEmpty()) {
                // A verse with empty content gets the merged-verse label rather than a bare
                // number.
                textBuilder.append(Strings.labelTheVerseIsMerger)
            } else {
                textBuilder.append(verse.content)
            }

            textBuilder.append("<br>")
        }

        return textBuilder.toString()
    }

    @JvmStatic
    fun onTextViewTouch(
        activity: Activity,
        v: View,
        event: MotionEvent
    ): Boolean {
        // The cast needs v to be a TextView, and it runs outside the try block.
        val textView = v as TextView
        val text = textView.text as? Spanned ?: return false

        // Other touch actions return false, so the view's own handling goes on.
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll.
            val adjustedX = x - textView.totalPaddingLeft + textView.scrollX
            val adjustedY = y - textView.totalPaddingTop + textView.scrollY

            try {
                val layout = textView.layout
                // Rejects taps below the text; without this, getLineForVertical would pick the
                // last line.
                if (adjustedY > layout.height) return false

                val line = layout.getLineForVertical(adjustedY)
                val offset = layout.getOffsetForHorizontal(line, adjustedX.toFloat())

                // A zero-width range finds spans covering the tapped offset, and only the first
                // one is used.
                val spans = text.getSpans(offset, offset, WDLinkSpan::class.java)
                if (spans.isNotEmpty()) {
                    // Image links open as images and still return false; other links are converted
                    // and opened.
                    if (spans[0].link.startsWith("https://bible.fhl.net/new/pimg/")) {
                        ToastUtils.openImage(spans[0].link)
                    } else {
                        val url = ToastUtils.toBibleUrl(spans[0].link)
                        return openBibleLink(activity, url)
                    }
                }
            } catch (e: Exception) {
                // Errors such as a layout not yet built are logged and the tap is reported as not
                // handled.
                e.printStackTrace()
            }
        }
        return false
    }

    @JvmStatic
    fun openBibleLink(activity: Activity, url: String): Boolean {
        var targetUrl = url
        // Without a suffix in the URL, the current language's resource is used, and its id is
        // stripped from the URL if present.
        var version = extractLanguage(url)
        if (version.isEmpty()) {
            version = getCurrentResourceId()
        }

        if (version.isNotEmpty()) {
            val shouldDelete = ToastUtils.ensureAvailable(version, activity)
            if (!shouldDelete) return false
            targetUrl = targetUrl.replace(".$version", "")
        }

        // The opener gets a one-item list holding the stripped URL.
        LinkOpener(
            activity,
            arrayListOf(targetUrl),
            version
        ).open()
        return true
    }

    @JvmStatic
    fun openResourceLink(activity: Activity, link: String): Boolean {
        // Links resolve in the active resource's language; nothing opens if resolution yields
        // nothing or its first URL is empty.
        val language = ServiceLocator.bookRepository.activeResource().language
        val urls = ServiceLocator.linkResolver().resolveLinks(link, language)
        if (urls.isEmpty() || urls[0].isEmpty()) return false
        LinkOpener(activity, ArrayList(urls), ServiceLocator.bookRepository.activeResource().resourceId).open()
        return true
    }

    data class DictLinkText(
        val text: String,
        val linkRanges: List<DictLinkRange>
    )

    @JvmStatic
    fun toLinkedSpannable(text: String): SpannableString {
        val result = parseLinkText(text)
        return SpannableString(result.text).apply {
            for (link in result.linkRanges) {
                // EXCLUSIVE_INCLUSIVE lets text inserted at a span's end join that span.
                setSpan(
                    WDLinkSpan(link.link),
                    link.start,
                    link.end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    /**
     * For "see #Gen1:1;2:3| now", the output is "see ", a padding space, the isolated "Gen1:1",
     * ';', the isolated "2:3", a space, then " now". The ranges get links "Gen1:1" and "Gen2:3".
     */
    fun parseLinkText(text: String): DictLinkText {
        val builder = StringBuilder(text.length)
        val ranges = ArrayList<DictLinkRange>()
        var cursor = 0

        while (true) {
            val start = text.indexOf('#', cursor)
            if (start < 0) {
                builder.appendSanitized(text.substring(cursor))
                break
            }

            builder.appendSanitized(text.substring(cursor, start))
            val end = text.indexOf('|', start)
            // indexOf can't return start here because text[start] is '#', so this only catches a
            // missing '|'; the rest is kept as plain text.
            if (end <= start) {
                builder.appendSanitized(text.substring(start))
                break
            }

            // Padding spaces keep links apart from nearby words, and the ranges leave them out.
            builder.append(' ')
            val linkSegment = text.substring(start + 1, end)
            builder.appendLinkSegments(linkSegment, ranges)
            builder.append(' ')

            // Scanning resumes after '|', so the next '#' starts the next link.
            cursor = end + 1
        }

        return DictLinkText(builder.toString(), ranges)
    }

    fun StringBuilder.appendLinkSegments(
        linkSegment: String,
        ranges: MutableList<DictLinkRange>
    ) {
        var prefix = ""
        // The ';' is appended before the empty check, so an empty part leaves its separator but
        // gets no range.
        linkSegment.split(";").forEachIndexed { index, part ->
            if (index > 0) append(';')
            if (part.isEmpty()) return@forEachIndexed

            // A part that starts with a digit inherits the last prefix seen, e.g. "2:3" after
            // "Gen1:1" becomes "Gen2:3".
            val linkPrefix = part.prefixBeforeDigit()
            if (linkPrefix.isNotEmpty()) {
                prefix = linkPrefix
            }

            val logicalLink = if (linkPrefix.isNotEmpty()) part else prefix + part
            val start = length
            append(part.wrapInBidiIsolates())
            // The range covers the wrapped text, which has 2n+1 characters for an n-character
            // part.
            ranges.add(DictLinkRange(start, length, logicalLink))
        }
    }

    /**
     * Stray '#' and '|' become spaces, so they don't show and the text length stays the same.
     */
    fun StringBuilder.appendSanitized(value: String) {
        value.forEach { ch ->
            append(
                when (ch) {
                    '#', '|' -> ' '
                    else -> ch
                }
            )
        }
    }

    @JvmStatic
    fun buildFormattedText(oldText: String): FormattedTextEntity {
        val text = FormattedTextEntity("", ArrayList())
        if (oldText.isEmpty()) return text

        // Replace CJK symbols and others
        val sb = StringBuilder(oldText.length)
        for (c in oldText) {
            // Each character is replaced one for one, so offsets in str are also valid in oldText.
            sb.append(if (c.isIgnorableChar()) ' ' else c)
        }
        val str = sb.toString()

        val noteDao = ServiceLocator.noteDao()
        var index = -1
        var start = 0
        var number: String? = null
        var lastLang = ""

        // Each pass takes the word from start up to the next space or the end; the loop stops once
        // index reaches str.length.
        while (index < str.length) {
            start = index + 1
            index = str.indexOf(' ', start).let {
                if (it < 0) str.length else it
            }
            // Only words of 1 to 23 chars are checked; empty or longer words are skipped without
            // resetting number or lastLang.
            if (index - start in 1..23) {
                val newWord = str.substring(start, index)

                // A second character that is an ASCII letter, as in "1John", makes the word count
                // as a plain word rather than number-led.
                val isEnglish = index - start > 1 && CharUtils.isAsciiLetter(str[start + 1])

                // Check if target word is begining with a number
                val isNumberBegining = CharUtils.isAsciiDigit(str[start]) && !isEnglish

                if (isNumberBegining) {
                    // A number-led word joins the previous plain word. In "創世記 3" the pair "創世記3"
                    // gives start 4-1-3=0 and length 5, covering both words and the space.
                    if (number != null && lastLang.isNotEmpty()) {
                        val tWard = number + newWord
                        if (noteDao.hasNoteWithText(tWard, lastLang)) {
                            (text.formatRanges as MutableList).add(
                                FormattedTextRangeEntity(
                                    start - 1 - number.length,
                                    tWard.length + 1,
                                    "r", ""
                                )
                            )
                        } else if (noteDao.hasNoteWithText(tWard, "zh-Hant")) {
                            (text.formatRanges as MutableList).add(
                                FormattedTextRangeEntity(
                                    start - 1 - number.length,
                                    tWard.length + 1,
                                    "r", ""
                                )
                            )
                        }
                    }
                    // Clearing lastLang stops two number-led words in a row from being joined.
                    lastLang = ""
                    number = newWord
                } else {
                    // The language is guessed from the first character: above U+0080 means
                    // zh-Hans, otherwise en; zh-Hant is tried next.
                    lastLang = if (str[start] > '\u0080') "zh-Hans" else "en"
                    if (noteDao.hasNoteWithText(newWord, lastLang)) {
                        (text.formatRanges as MutableList).add(
                            FormattedTextRangeEntity(
                                start,
                                index - start,
                                "r", ""
                            )
                        )
                    } else if (noteDao.hasNoteWithText(newWord, "zh-Hant")) {
                        (text.formatRanges as MutableList).add(
                            FormattedTextRangeEntity(
                                start,
                                index - start,
                                "r", ""
                            )
                        )
                    }
                    number = newWord
                }
            }
        }
        // content keeps the original text, not the copy with spaces.
        text.content = oldText
        return text
    }

    fun getCurrentResourceId(): String {
        return resourceIdForLanguage(LanguageUtils.currentLanguage)
    }

    fun resourceIdForLanguage(language: String): String {
        // Order: an empty language gives the active resource; then the cache; then the first
        // downloaded resource in that language; then the active resource.
        if (language.isEmpty()) return ServiceLocator.bookRepository.activeResource().resourceId
        if (resourceIdsByLanguage.isEmpty()) {
            loadResourceIdMap()
        }
        resourceIdsByLanguage[language]?.let { return it }

        for (res in ServiceLocator.bookRepository.getAllResources()) {
            if (DownloadStatusChecker.isDownloaded(res.resourceId) && res.language == language) return res.resourceId
        }

        return ServiceLocator.bookRepository.activeResource().resourceId
    }

    // Version suffix after the last '.' of the first '-' part of a bible link; empty if not a plain lowercase word.
    fun extractLanguage(url: String): String {
        if (!url.startsWith("beltelix://bible/")) return ""

        val parts = Regex("-").split(url, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        val langPart = parts[0]
        val langParts = Regex("\\.").split(langPart, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        return langParts[langParts.size - 1].lowercase(Locale.getDefault()).takeIf {
            it.all { c -> c in 'a'..'z' || c == '_' }
        } ?: ""
    }

    /**
     * Spaces stand in for CJK symbols (U+3000–U+303F), fullwidth forms (U+FF00–U+FFEF) and ASCII
     * other than letters, digits, '-' and ':', so "3:16" stays one word.
     */
    fun Char.isIgnorableChar() = this.code in 0x3000..0x303f || this.code >= 0xff00 && this.code < 0xfff0 ||
            (this.code < 128 && !CharUtils.isAsciiDigit(this) && !CharUtils.isAsciiLetter(this) && this != '-' && this != ':')

    /**
     * "Gen1:1" gives "Gen"; "1:1" (digit at index 0) and "Gen" (no digit) both give "".
     */
    fun String.prefixBeforeDigit(): String =
        this.indexOfFirst { it in '0'..'9' }.takeIf { it > 0 }?.let { substring(0, it) } ?: ""

    // Wraps a link segment in Unicode BiDi isolation marks, with word joiners between its characters.
    fun String.wrapInBidiIsolates(): String {
        if (isEmpty()) return this
        // Word joiners stop line breaks inside a reference; the output has 2n+1 characters.
        val sb = StringBuilder(length * 2 + 2)
        sb.append('\u2066') // LEFT-TO-RIGHT ISOLATE
        for (i in indices) {
            if (i > 0) sb.append('\u2060') // WORD JOINER
            sb.append(this[i])
        }
        sb.append('\u2069') // POP DIRECTIONAL ISOLATE
        return sb.toString()
    }

}
