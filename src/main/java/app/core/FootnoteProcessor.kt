/*
 * Rewrites HTML footnotes in two passes. First, every aside with a non-empty quoted id is
 * collected as id-to-trimmed-content, and then all asides are removed. Next, each anchor whose
 * class list contains footnote gets its href replaced by a footnote: URI that carries the encoded
 * note text. Other anchors, and footnote anchors without a quoted href, are kept unchanged.
 */
package app.core

object FootnoteProcessor {
    private val ASIDE_REGEX = Regex(
        "<aside\\b[^>]*id\\s*=\\s*(['\"])(.*?)\\1[^>]*>(.*?)</aside>",
        setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
    )

    private val ANCHOR_REGEX = Regex(
        "<a\\b([^>]*)>(.*?)</a>",
        setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
    )

    fun convertFootnotes(html: String): String {
        if (html.isEmpty()) return html

        val footnotes = mutableMapOf<String, String>()

        // If an id repeats, the later aside's content overwrites the earlier one.
        ASIDE_REGEX.findAll(html).forEach { match ->
            val id = match.groupValues[2]
            val content = match.groupValues[3].trim()
            if (id.isNotEmpty()) {
                footnotes[id] = content
            }
        }

        // Removes every aside, including those skipped because their id is empty.
        val withoutAside = ASIDE_REGEX.replace(html, "")

        val replaced = ANCHOR_REGEX.replace(withoutAside) { match ->
            replaceFootnoteLink(footnotes, match)
        }

        return replaced
    }

    private fun replaceFootnoteLink(
        footnotes: Map<String, String>,
        match: MatchResult
    ): String {
        val attrs = match.groupValues[1]
        val inner = match.groupValues[2]

        if (!hasFootnoteClass(attrs)) return match.value

        val href = findAttribute(attrs, "href") ?: return match.value
        val anchorId = toFragmentId(href)
        // Falls back to the fragment id when no aside matches or its content is empty. For
        // example, href "page.html#n1" with no aside n1 gives the tooltip "n1".
        val tooltip = footnotes[anchorId].orEmpty().ifEmpty { anchorId }
        val newAttrs = replaceHref(attrs, "footnote:${FootnoteEncoder.encode(tooltip)}")

        return "<a$newAttrs>$inner</a>"
    }

    private fun hasFootnoteClass(attrs: String): Boolean {
        val classAttr = findAttribute(attrs, "class") ?: return false
        // The class value is split on whitespace and compared case-insensitively, so "note
        // Footnote" matches.
        return Regex("\\s+").split(classAttr, 0).any {
            it.equals("footnote", ignoreCase = true)
        }
    }

    private fun findAttribute(attrs: String, attributeName: String): String? {
        val r = Regex(
            """\b$attributeName\s*=\s*(['"])(.*?)\1""",
            setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )
        // Group 2 is the value between matching quotes, and only the first match is used; the
        // regex is rebuilt on each call.
        return r.find(attrs)?.groupValues?.get(2)
    }

    /**
     * Uses the text after the first '#', or the whole href when there is none.
     */
    private fun toFragmentId(href: String): String =
        if (href.contains('#'))
            href.substringAfter('#')
        else
            href.removePrefix("#")

    private fun replaceHref(attrs: String, newHref: String): String {
        val r = Regex(
            """\bhref\s*=\s*(['"])(.*?)\1""",
            setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )
        // Rewrites every quoted href in attrs as a double-quoted newHref.
        return if (r.containsMatchIn(attrs)) {
            r.replace(attrs, """href="$newHref"""")
        } else {
            "$attrs href=\"$newHref\""
        }
    }
}
