/*
 * Converts HTML-like markup, read through HtmlTokenizer, into plain text plus
 * FormattedTextRangeEntity spans that record an offset, a length, a format code and data; it also
 * collects aside comments and strips tags. parseFormattedText is the main path. It walks the
 * tokens once and appends text to a StringBuilder. For each tag kind it keeps one mutable TagRange
 * whose start is set on the opening tag; the closing tag turns it into an entity and sets start
 * back to -1. Footnote links are held aside until their matching aside body is read later in the
 * same pass, and are appended after all other ranges. hasVisibleContent builds on
 * parseFormattedText.
 */
package app.core

import com.beltelix.app.wedevotebible.model.EpubCommentEntity
import com.beltelix.app.wedevotebible.model.FormattedTextEntity
import com.beltelix.app.wedevotebible.model.FormattedTextRangeEntity

internal object HtmlTextParser {

    /**
     * Returns true when the parsed text has an image, or has a non-whitespace character outside
     * every hr range; "<hr>" alone yields "-\n" inside an hr range, so it counts as empty.
     */
    fun hasVisibleContent(content: String): Boolean {
        if (content.isBlank()) {
            return false
        }

        val parsed = parseFormattedText(content)
        if (parsed.formatRanges.any { it.format == "img" }) {
            return true
        }

        val hrRanges = parsed.formatRanges.filter { it.format == "hr" }
        // Each hr range is treated as the half-open interval from location up to location plus
        // length.
        return parsed.content.indices.any { index ->
            !parsed.content[index].isWhitespace() &&
                hrRanges.none { hrRange ->
                    index in hrRange.location until hrRange.location + hrRange.length
                }
        }
    }

    /**
     * Gathers the text of each aside element, keyed by its id attribute. Only text tokens are
     * kept, so tags inside an aside are dropped, and entities are not decoded. Any aside end tag
     * adds an entry, so an unmatched one produces an empty id and empty text.
     */
    fun extractComments(content: String): MutableList<EpubCommentEntity> {
        val comments = mutableListOf<EpubCommentEntity>()
        val tokenizer = HtmlTokenizer(content)
        var inAside = false
        var commentRef = ""
        val commentText = StringBuilder()

        while (true) {
            val token = tokenizer.nextToken() ?: break
            when {
                inAside && token.type() == TokenType.Text -> {
                    commentText.append(token.text())
                }

                // An aside that opens while another is open is ignored, and its text joins the
                // outer comment.
                token.isTag("aside") && token.type() == TokenType.Element && !inAside -> {
                    commentRef = token.attribute("id") ?: ""
                    inAside = true
                }

                token.isTag("aside") && token.type() == TokenType.EndElement -> {
                    comments += EpubCommentEntity(commentRef, commentText.toString())
                    commentText.clear()
                    inAside = false
                    commentRef = ""
                }
            }
        }

        return comments
    }

    /**
     * Each format kind has a single reusable TagRange, so tags of the same kind are tracked one at
     * a time: a second opening before a close moves the start, and only one range is emitted.
     */
    fun parseFormattedText(content: String): FormattedTextEntity {
        val output = StringBuilder()
        val ranges = mutableListOf<FormattedTextRangeEntity>()
        val footnotes = mutableListOf<TagRange>()
        val tokenizer = HtmlTokenizer(content)
        var inHead = false

        val strongRange = TagRange(format = "s")
        val h1Range = TagRange(format = "h1")
        val h2Range = TagRange(format = "h2")
        val h3Range = TagRange(format = "h3")
        val quoteRange = TagRange(format = "q")
        val hrRange = TagRange(format = "hr")
        val fontRange = TagRange(format = "font")
        val linkRange = TagRange(format = "a")
        val emphasisRange = TagRange(format = "em")
        val deletedRange = TagRange(format = "del")
        val listItemRange = TagRange(format = "li")
        val footnoteRange = TagRange(format = "ft")
        val tableCellRange = TagRange(format = "td")
        val tableCellRanges = mutableListOf<TagRange>()
        val asideContent = StringBuilder()

        // Holds (type, index) pairs for the outer lists; the type is pushed before the index.
        // listType 0 is a bullet, 1 a letter and 2 a number, and listIndex 0 means no list is
        // open.
        val listMarkers = IntegerStack<Int>()
        var listType = 0
        var listIndex = 0
        // The marker is written just before the item's first text, so a paragraph opening right
        // after li does not put a newline in front of it.
        var pendingListMarker = ""
        // activeAside is the index in footnotes of the aside being read, activeTableCell is the
        // row counter of the open table, and currentTableCell is the column in the open row; -1
        // means none.
        var activeAside = -1
        var activeTableCell = -1
        var currentTableCell = -1

        while (true) {
            val token = tokenizer.nextToken() ?: break
            when {
                token.isTag("head") && token.type() == TokenType.Element -> {
                    inHead = true
                    continue
                }
                token.isTag("head") && token.type() == TokenType.EndElement -> {
                    inHead = false
                    continue
                }
                // Everything between head tags is dropped.
                inHead -> continue

                // text inside a footnote link is not copied to the output
                footnoteRange.start > 0 && token.type() == TokenType.Text -> continue

                token.type() == TokenType.Text -> {
                    // Entities are decoded only here, for text that reaches the output or a
                    // footnote body.
                    val text = decodeEntities(token.text())
                    // Inside a matched aside, text becomes the footnote body and does not go into
                    // the output.
                    if (activeAside >= 0) {
                        asideContent.append(text)
                    } else {
                        if (pendingListMarker.isNotEmpty()) {
                            output.append(pendingListMarker)
                            pendingListMarker = ""
                        }
                        output.append(text)
                    }
                }

                // br is checked before the aside skip further down, so it adds a line break even
                // inside a footnote aside.
                token.isTag("br") -> output.append('\n')

                token.isTag("aside") -> {
                    when (token.type()) {
                        TokenType.Element -> {
                            val footnoteId = token.attribute("id")
                            // An aside is captured only if a footnote link with the same id came
                            // earlier; otherwise its text goes into the output as ordinary text.
                            val index = footnotes.indexOfFirst { it.id == footnoteId }
                            if (index >= 0) {
                                activeAside = index
                            }
                        }

                        TokenType.EndElement -> {
                            if (activeAside >= 0) {
                                // The footnote's id field now holds the aside text in place of its
                                // target id.
                                footnotes[activeAside].id = asideContent.toString()
                                asideContent.clear()
                                activeAside = -1
                            }
                        }

                        else -> Unit
                    }
                }

                // All other tags inside a captured aside are ignored.
                activeAside >= 0 -> continue

                token.isTag("p") -> {
                    // A closing p always adds a newline. An opening p adds one unless an li marker
                    // is pending: "<li><p>x</p></li>" gives "· x\n\n".
                    if (token.type() != TokenType.Element || pendingListMarker.isEmpty()) {
                        output.append('\n')
                    }
                }

                token.isTag("blockquote") -> handleSpanToken(token, quoteRange, output, ranges)
                token.isTag("strong") -> handleSpanToken(token, strongRange, output, ranges)
                // Headings get a trailing newline that lies outside their range.
                token.isTag("h1") -> handleSpanToken(token, h1Range, output, ranges, suffix = "\n")
                token.isTag("h2") -> handleSpanToken(token, h2Range, output, ranges, suffix = "\n")
                token.isTag("h3") -> handleSpanToken(token, h3Range, output, ranges, suffix = "\n")
                token.isTag("em") -> handleSpanToken(token, emphasisRange, output, ranges)
                token.isTag("del") -> handleSpanToken(token, deletedRange, output, ranges)
                token.isTag("a") -> handleLinkToken(token, linkRange, footnoteRange, footnotes, output, ranges)

                // A div with an id becomes a zero-length "a" marker at the current offset.
                token.isTag("div") && token.type() == TokenType.Element -> {
                    token.attribute("id")?.let { anchorId ->
                        ranges += FormattedTextRangeEntity(
                            location = output.length,
                            length = 0,
                            format = "a",
                            data = anchorId
                        )
                    }
                }

                token.isTag("font") -> applyColorSpan(token, fontRange, output.length, ranges)

                // The "-\n" placeholder fills the hr range, so the range is two characters long.
                token.isTag("hr") && token.type() == TokenType.Element -> {
                    hrRange.start = output.length
                    output.append("-\n")
                    hrRange.length = output.length - hrRange.start
                    ranges += hrRange.toEntity()
                }

                token.isTag("img") && token.type() == TokenType.Element -> {
                    token.attribute("src")?.let { encodedImage ->
                        val imageData = encodedImage.substringAfter("base64,", "")
                        val imageUrl = if (imageData.isEmpty()) {
                            val imageIndex = encodedImage.indexOf("images/")
                            if (imageIndex >= 0) encodedImage.substring(imageIndex) else encodedImage
                        } else {
                            imageData
                        }
                        // The range covers only the dash of the placeholder that follows. An img
                        // without a src adds nothing.
                        ranges += FormattedTextRangeEntity(
                            location = output.length,
                            length = 1,
                            format = "img",
                            data = imageUrl
                        )
                        output.append("-\n")
                    }
                }

                token.isTag("ol") -> {
                    val updatedState = updateListState(
                        token = token,
                        ordered = true,
                        stack = listMarkers,
                        currentType = listType,
                        currentIndex = listIndex,
                        output = output
                    )
                    listType = updatedState.first
                    listIndex = updatedState.second
                }

                token.isTag("ul") -> {
                    val updatedState = updateListState(
                        token = token,
                        ordered = false,
                        stack = listMarkers,
                        currentType = listType,
                        currentIndex = listIndex,
                        output = output
                    )
                    listType = updatedState.first
                    listIndex = updatedState.second
                }

                token.isTag("li") -> {
                    when (token.type()) {
                        TokenType.Element -> {
                            // The marker uses the index before the increment, so the first item of
                            // a numbered list gets "1. " and the next index is 2.
                            listItemRange.start = output.length
                            pendingListMarker = listMarker(listType, listIndex)
                            listIndex++
                        }

                        TokenType.EndElement -> {
                            // The newline goes after the item range is closed, so it lies outside
                            // the range; a marker still pending for an empty item is discarded.
                            if (listItemRange.start >= 0) {
                                listItemRange.length = output.length - listItemRange.start
                                ranges += listItemRange.toEntity()
                                listItemRange.start = -1
                                output.append('\n')
                            }
                            pendingListMarker = ""
                        }

                        else -> Unit
                    }
                }

                token.isTag("table") -> {
                    when (token.type()) {
                        TokenType.Element -> {
                            output.append('\n')
                            // activeTableCell doubles as the row number, starting at 0 for the
                            // first row.
                            activeTableCell = 0
                        }

                        TokenType.EndElement -> {
                            output.append('\n')
                            activeTableCell = -1
                        }

                        else -> Unit
                    }
                }

                // Cells are buffered until the row ends, because only then is the last column
                // known. Take a row 0 with two cells: their ids "0#" and "1#" become "0#1#0" and
                // "1#1#0".
                activeTableCell >= 0 && token.isTag("tr") -> {
                    when (token.type()) {
                        TokenType.Element -> currentTableCell = 0
                        TokenType.EndElement -> {
                            // each cell of the row ends up as "<column>#<last column>#<row>"
                            tableCellRanges.forEach { cell ->
                                cell.id += "${currentTableCell - 1}#$activeTableCell"
                                ranges += cell.toEntity()
                            }
                            tableCellRanges.clear()
                            // Setting currentTableCell to -1 makes td or th tokens between rows
                            // fall through unhandled.
                            activeTableCell++
                            currentTableCell = -1
                        }

                        else -> Unit
                    }
                }

                activeTableCell >= 0 &&
                    currentTableCell >= 0 &&
                    (token.isTag("td") || token.isTag("th")) -> {
                    when (token.type()) {
                        TokenType.Element -> {
                            tableCellRange.start = output.length
                            tableCellRange.id = "$currentTableCell#"
                        }

                        TokenType.EndElement -> {
                            // The space is added before the length is measured, so it falls inside
                            // the cell range.
                            output.append(' ')
                            tableCellRange.length = output.length - tableCellRange.start
                            // A copy is stored because tableCellRange is reused for the next cell.
                            tableCellRanges += tableCellRange.copy()
                            tableCellRange.start = -1
                            currentTableCell++
                        }

                        else -> Unit
                    }
                }
            }
        }

        // Footnotes come last, so the list is not ordered by location.
        ranges += footnotes.map { it.toEntity() }
        return FormattedTextEntity(output.toString(), ranges)
    }

    /**
     * Keeps raw text tokens, without entity decoding, and adds a newline after each closing div.
     */
    fun stripHtmlTags(content: String): String {
        if (content.isEmpty()) {
            return ""
        }

        val paddedContent = "$content<br>"
        val output = StringBuilder()
        val tokenizer = HtmlTokenizer(paddedContent)

        while (true) {
            val token = tokenizer.nextToken() ?: break
            when (token.type()) {
                TokenType.Text -> output.append(token.text())
                TokenType.EndElement -> {
                    if (token.isTag("div")) {
                        output.append('\n')
                    }
                }

                else -> Unit
            }
        }

        val stripped = output.toString()
        // If no text survives, the padded input, including the added "<br>", is returned in place
        // of an empty string.
        return stripped.ifEmpty { paddedContent }
    }

    /**
     * An opening tag records the current offset. A matching close emits a range that covers the
     * text appended since then, then appends the suffix outside the range: "<h1>Hi</h1>" at offset
     * 5 gives range (5, 2) followed by "\n".
     */
    fun handleSpanToken(
        token: HtmlToken,
        range: TagRange,
        output: StringBuilder,
        ranges: MutableList<FormattedTextRangeEntity>,
        suffix: String? = null
    ) {
        if (token.type() == TokenType.Element) {
            range.start = output.length
        } else if (token.type() == TokenType.EndElement && range.start >= 0) {
            range.length = output.length - range.start
            ranges += range.toEntity()
            range.start = -1
            suffix?.let(output::append)
        }
    }

    fun handleLinkToken(
        token: HtmlToken,
        linkRange: TagRange,
        footnoteRange: TagRange,
        footnotes: MutableList<TagRange>,
        output: StringBuilder,
        ranges: MutableList<FormattedTextRangeEntity>
    ) {
        if (token.type() == TokenType.Element) {
            // An opening link without an href adds nothing, but its end tag is still processed.
            val href = token.attribute("href") ?: return
            val className = token.attribute("class")
            // A class together with a non-empty href marks a footnote or an anchor, and other
            // classes add nothing; a link with no class, or with an empty href, is treated as an
            // ordinary link.
            if (className != null && href.isNotEmpty()) {
                when (className) {
                    "footnote" -> {
                        footnoteRange.start = output.length
                        // The first character of the href is dropped, so "#n1" becomes "n1", which
                        // parseFormattedText later compares with an aside id.
                        footnoteRange.id = href.substring(1)
                        // The '@' stands in for the footnote in the text, and the footnote's
                        // length of 1 covers it when the link closes.
                        output.append('@')
                    }

                    "anchor" -> {
                        // The marker uses the link's own id, not its href.
                        token.attribute("id")?.let { anchorId ->
                            ranges += FormattedTextRangeEntity(
                                location = output.length,
                                length = 0,
                                format = "a",
                                data = anchorId
                            )
                        }
                    }
                }
            } else {
                // A space goes in before the link text, outside the range: "see<a href=x>here</a>"
                // gives "see here", with the range starting at 'h'.
                output.append(' ')
                linkRange.start = output.length
                linkRange.id = href
            }
        } else if (token.type() == TokenType.EndElement) {
            // An open ordinary link is closed first; a footnote is closed only when no ordinary
            // link is open.
            if (linkRange.start >= 0) {
                linkRange.length = output.length - linkRange.start
                ranges += linkRange.toEntity()
                linkRange.start = -1
            } else if (footnoteRange.start >= 0) {
                footnoteRange.length = 1
                footnotes += footnoteRange.copy()
                footnoteRange.start = -1
            }
        }
    }

    /**
     * The offset comes from the caller; a font without a color attribute opens no range.
     */
    fun applyColorSpan(
        token: HtmlToken,
        fontRange: TagRange,
        textLength: Int,
        ranges: MutableList<FormattedTextRangeEntity>
    ) {
        if (token.type() == TokenType.Element) {
            token.attribute("color")?.let { colorValue ->
                fontRange.start = textLength
                fontRange.id = colorValue
            }
        } else if (token.type() == TokenType.EndElement && fontRange.start >= 0) {
            fontRange.length = textLength - fontRange.start
            ranges += fontRange.toEntity()
            fontRange.start = -1
        }
    }

    /**
     * Returns the new (type, index). An opening list saves the outer state only when listIndex is
     * nonzero, then starts at index 1. A close pops the index and then the type; with an empty
     * stack it keeps the type and returns index 0. For example, an ol inside a ul after two items
     * pushes (0, 3), and its close restores (0, 3).
     */
    fun updateListState(
        token: HtmlToken,
        ordered: Boolean,
        stack: IntegerStack<Int>,
        currentType: Int,
        currentIndex: Int,
        output: StringBuilder
    ): Pair<Int, Int> {
        return when (token.type()) {
            TokenType.Element -> {
                var savedType = currentType
                var savedIndex = currentIndex
                if (savedIndex != 0) {
                    stack.addLast(savedType)
                    stack.addLast(savedIndex)
                }
                output.append('\n')
                savedType = if (!ordered) {
                    0
                } else if (token.attribute("type") == "a") {
                    1
                } else {
                    2
                }
                savedIndex = 1
                savedType to savedIndex
            }

            TokenType.EndElement -> {
                if (stack.isEmpty()) {
                    return currentType to 0
                }
                val savedIndex = stack.removeLast()
                val savedType = stack.removeLast()
                savedType to savedIndex
            }

            else -> currentType to currentIndex
        }
    }

    /**
     * Type 0 gives a middle-dot bullet and type 2 a number. Any other type maps the index to a
     * lowercase letter, so 1 gives "a. " and 2 gives "b. ".
     */
    fun listMarker(listType: Int, listIndex: Int): String {
        return when (listType) {
            0 -> "\u00B7 "
            2 -> "$listIndex. "
            else -> "${(listIndex % 26 + 96).toChar()}. "
        }
    }

    /**
     * On '&' the output position is recorded, and on ';' the text between is looked up. The first
     * key in insertion order that starts with that text wins, so "&amp;" gives '&' and "&q;" gives
     * '"'. An unknown or empty name keeps the text and the ';'.
     */
    fun decodeEntities(value: String): String {
        val output = StringBuilder(value.length)
        var entityStart = -1

        value.forEachIndexed { index, character ->
            when (character) {
                '&' -> {
                    entityStart = output.length
                    output.append(character)
                }

                ';' -> {
                    val entityName = if (entityStart >= 0) {
                        output.substring(entityStart + 1, output.length)
                    } else {
                        ""
                    }
                    val replacement = if (entityName.isNotEmpty()) {
                        entityMap.entries.firstOrNull { entry ->
                            entry.key.startsWith(entityName)
                        }?.value
                    } else {
                        null
                    }

                    if (replacement == null) {
                        output.append(character)
                    } else {
                        output.setLength(entityStart)
                        output.append(replacement)
                    }
                    entityStart = -1
                }

                else -> output.append(character)
            }
        }

        return output.toString()
    }

    /**
     * nbsp maps to a plain space, and the apostrophe is recognised only in its numeric form.
     */
    val entityMap = mapOf(
        "lt" to '<',
        "gt" to '>',
        "quot" to '"',
        "amp" to '&',
        "nbsp" to ' ',
        "#39" to '\''
    )
}
