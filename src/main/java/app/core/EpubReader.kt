/*
 * Opens EPUB archives that belong to user resources, indexes each one once, and serves page text,
 * tables of contents and verse anchors from the open archives until they are closed. openBook
 * resolves the resource to an .epub file and reads META-INF/container.xml to locate the package
 * document. From it, openBook builds the manifest, spine, table of contents and page order, checks
 * the book's decryption keys and caches the result under the resource id. The read methods return
 * empty values or a bare entity for ids that are not open, so openBook must succeed first;
 * closeBook and closeAll release the archive handles. Parsing uses a small hand-written string
 * scanner rather than an XML parser, and every public method runs under one lock, so cache access
 * and archive reads are serialized.
 */
package app.core

import com.beltelix.app.wedevotebible.model.EbookContentEntity
import com.beltelix.app.wedevotebible.model.EbookTocItemEntity
import com.beltelix.app.wedevotebible.model.EpubCommentEntity
import kotlin.concurrent.withLock

internal class EpubReader(
    private val sdkConfig: SdkConfig,
    private val userResourceBl: UserResourceBl,
    private val epubEncryptionBl: EpubEncryptionBl,
) {
    /**
     * Guards openBooks and every archive call; each public method holds it for its whole body, so
     * one slow read blocks other callers.
     */
    private val lock = SyncLock()
    /**
     * Open books keyed by resource id; each value owns an archive handle that must be closed
     * through releaseArchive when it leaves the map.
     */
    private val openBooks = LinkedHashMap<String, OpenBook>()

    /**
     * Closes every archive handle before clearing the map, so no handle is left open without an
     * entry; the result is always 0.
     */
    fun closeAll(): Int {
        lock.withLock {
            openBooks.values.forEach(::releaseArchive)
            openBooks.clear()
        }
        return 0
    }

    /**
     * Unknown ids are ignored and the result is 0 either way; afterwards getBookContent for this
     * id returns an empty entity until openBook is called again.
     */
    fun closeBook(resourceId: String): Int {
        lock.withLock {
            openBooks.remove(resourceId)?.let(::releaseArchive)
        }
        return 0
    }

    /**
     * Empty string when the book is not open; an open book has at least one page path because
     * openBook refuses to store one without.
     */
    fun getFirstPagePath(resourceId: String): String {
        lock.withLock {
            return openBooks[resourceId]?.pagePaths?.firstOrNull().orEmpty()
        }
    }

    fun getBookContent(resourceId: String, path: String): EbookContentEntity {
        lock.withLock {
            val book = openBooks[resourceId]
                ?: return EbookContentEntity()
            // The fragment is dropped before lookup, so "Text/ch1.xhtml#v3" reads entry
            // "Text/ch1.xhtml".
            val entryPath = path.substringBefore('#')
            // Paths under META-INF/ are taken from the archive root, and all others are resolved
            // against the package directory. A missing entry still yields the page index and the
            // spine size, so the caller can keep its position.
            val bytes = readEntry(book, entryPath, packageRelative = !entryPath.startsWith("META-INF/"))
                ?: return EbookContentEntity(
                    pageIndex = getPageIndex(book, path),
                    pageCount = book.spine.size,
                )
            // Only an exact match of this path skips decryption. Every other entry goes through
            // decryptEntry, which leaves it unchanged when the file has no key.
            val rawText = if (path == "META-INF/biblereferences.xml") {
                xmlHelper.bytesToString(bytes)
            } else {
                xmlHelper.bytesToString(decryptEntry(book, entryPath, bytes))
            }
            // Empty text, which is also what a failed decryption produces, skips comment
            // extraction. commentIds and commentContents come from the same list, so they keep the
            // same length and order.
            val features = if (rawText.isEmpty()) emptyList() else HtmlTextParser.extractComments(rawText)
            return EbookContentEntity(
                pageIndex = getPageIndex(book, path),
                pageCount = book.spine.size,
                content = rawText,
                commentIds = features.map(EpubCommentEntity::id),
                commentContents = features.map(EpubCommentEntity::content),
            )
        }
    }

    /**
     * Tries the decrypted anchors file first and falls back to the unencrypted bible references
     * file only when the anchors file is missing or has no match; both files are read from the
     * archive root. Returns "" for an unopened book, an empty chapter or no match in either file.
     */
    fun findAnchor(resourceId: String, chapterUsfm: String, verseId: Int): String {
        lock.withLock {
            val book = openBooks[resourceId] ?: return ""
            if (chapterUsfm.isEmpty()) return ""
            readEntry(book, "META-INF/anchors.xml", packageRelative = false)?.let { bytes ->
                val xml = decryptEntry(book, "META-INF/anchors.xml", bytes)
                val text = xmlHelper.bytesToString(xml)
                val anchor = ReferenceIndex.find(text, chapterUsfm, verseId)
                if (anchor.isNotEmpty()) return xmlHelper.unescapeXml(anchor)
            }
            // The bible references file is read without decryption.
            return readEntry(book, "META-INF/biblereferences.xml", packageRelative = false)?.let { bytes ->
                val xml = xmlHelper.bytesToString(bytes)
                xmlHelper.unescapeXml(ReferenceIndex.find(xml, chapterUsfm, verseId))
            }.orEmpty()
        }
    }

    fun getToc(resourceId: String): List<EbookTocItemEntity> {
        lock.withLock {
            return openBooks[resourceId]?.toc ?: emptyList()
        }
    }

    /**
     * Returns 0 on success or when the id is already open, and -1 for every failure. A second call
     * for an open id does not reread the archive.
     */
    fun openBook(resourceId: String): Int {
        lock.withLock {
            if (openBooks.containsKey(resourceId)) return 0
            val resource = userResourceBl.getResourceEntity(resourceId)
                ?: return -1
            // Only eBook and dictionary resources with a file id can be opened; the file id later
            // selects the decryption keys.
            if ((resource.resourceTypeId != "eBook" && resource.resourceTypeId != "dictionary") || resource.fileId.isEmpty()) {
                return -1
            }
            val relativePath = userResourceBl.getResourceForUser(resourceId)
            // A trailing .wd is swapped for .epub, e.g. "res/book.wd" becomes "res/book.epub"; a
            // path with any other ending is used unchanged.
            val epubPath = xmlHelper.replaceSuffix(sdkConfig.files().basePath() + relativePath, ".wd", ".epub")
            if (!sdkConfig.files().exists(epubPath)) {
                return -1
            }
            val archiveHandle = sdkConfig.archive().open(epubPath)
                ?: return -1
            // Set only after the book is in the map. The finally block closes the handle on every
            // early return or exception in between, and leaves it open once the map owns it.
            var opened = false
            try {
                val container = readEntryText(archiveHandle, "META-INF/container.xml")
                    ?: return -1
                // The first full-path attribute in container.xml names the package document; any
                // later rootfiles are ignored.
                val packagePath = rootfilePattern.find(container)?.groupValues?.get(1)
                    ?.let(xmlHelper::unescapeXml)
                    .orEmpty()
                if (packagePath.isEmpty()) {
                    return -1
                }
                val packageContent = readEntryText(archiveHandle, packagePath)
                    ?: return -1
                // e.g. "OEBPS/content.opf" gives "OEBPS", while a package at the archive root
                // gives "", which readEntry treats as no prefix.
                val packageDirectory = packagePath.substringBeforeLast('/', "")
                val manifest = parseManifest(packageContent)
                val spine = parseSpine(packageContent, manifest)
                // Without a parsable table of contents, each spine entry becomes a top-level item
                // titled with its own href.
                val toc = parseToc(archiveHandle, packageDirectory, packageContent, manifest)
                    .ifEmpty { spine.map { href -> EbookTocItemEntity(title = href, path = href) } }
                // Page order follows the table of contents, skipping consecutive duplicates.
                val pagePaths = mutableListOf<String>()
                // e.g. contents paths [a, a, b, a] give [a, b, a]. Contents paths already lack the
                // fragment, so several anchors into one file collapse to one page, while a file
                // revisited later appears again.
                toc.forEach { item ->
                    if (pagePaths.lastOrNull() != item.path) {
                        pagePaths += item.path
                    }
                }
                if (pagePaths.isEmpty()) {
                    pagePaths += spine
                }
                // A book with neither contents entries nor spine items is rejected.
                if (pagePaths.isEmpty()) {
                    return -1
                }
                val book = OpenBook(
                    fileId = resource.fileId,
                    archiveHandle = archiveHandle,
                    packageDirectory = packageDirectory,
                    spine = spine,
                    toc = toc,
                    pagePaths = pagePaths,
                )
                // Runs before the book is stored, so an exception here leaves no entry and the
                // finally block closes the archive.
                checkEncryption(book)
                openBooks[resourceId] = book
                opened = true
                return 0
            } finally {
                if (!opened) {
                    sdkConfig.archive().closeArchive(archiveHandle)
                }
            }
        }
    }

    /**
     * Index into pagePaths, not the spine. The result is -1 when the path is not a page, and the
     * first occurrence when a file appears more than once.
     */
    private fun getPageIndex(book: OpenBook, path: String): Int {
        return book.pagePaths.indexOf(path.substringBefore('#'))
    }

    /**
     * Collects every item tag in the package document keyed by id, in document order. Items
     * lacking an id or href are skipped, and a repeated id keeps the later item. The order matters
     * because parseToc falls back to the first matching item.
     */
    private fun parseManifest(packageContent: String): Map<String, ManifestItem> {
        val manifest = LinkedHashMap<String, ManifestItem>()
        var searchFrom = 0
        while (true) {
            // Because matchesTagName requires a whole tag name, itemref tags are not taken for
            // items here.
            val bounds = xmlHelper.findOpenTag(packageContent, "item", searchFrom) ?: break
            // Attribute scanning starts after the tag name and stops at the closing '>', so text
            // outside the tag is never read.
            val tagStart = bounds[0] + "<item".length
            val tagEnd = bounds[1]
            val id = xmlHelper.attributeValue(packageContent, tagStart, tagEnd, "id")
            val href = xmlHelper.unescapeXml(xmlHelper.attributeValue(packageContent, tagStart, tagEnd, "href"))
            if (id.isNotEmpty() && href.isNotEmpty()) {
                manifest[id] = ManifestItem(
                    href = href,
                    mediaType = xmlHelper.attributeValue(packageContent, tagStart, tagEnd, "media-type"),
                    properties = xmlHelper.attributeValue(packageContent, tagStart, tagEnd, "properties"),
                )
            }
            searchFrom = tagEnd + 1
        }
        return manifest
    }

    /**
     * Maps each itemref idref to its manifest href in reading order. Idrefs absent from the
     * manifest, including a missing idref, are dropped. The hrefs stay relative to the package
     * directory.
     */
    private fun parseSpine(packageContent: String, manifest: Map<String, ManifestItem>): List<String> {
        val spine = mutableListOf<String>()
        var searchFrom = 0
        while (true) {
            val bounds = xmlHelper.findOpenTag(packageContent, "itemref", searchFrom) ?: break
            val tagStart = bounds[0] + "<itemref".length
            val tagEnd = bounds[1]
            val idRef = xmlHelper.attributeValue(packageContent, tagStart, tagEnd, "idref")
            manifest[idRef]?.let { spine += it.href }
            searchFrom = tagEnd + 1
        }
        return spine
    }

    private fun parseToc(
        archiveHandle: String,
        packageDirectory: String,
        packageContent: String,
        manifest: Map<String, ManifestItem>,
    ): List<EbookTocItemEntity> {
        // Only the first spine tag is read. Its toc attribute, with the name matched
        // case-insensitively, gives the manifest id of the contents file.
        val spineTag = spinePattern.find(packageContent)?.value
        val tocId = spineTag?.let(xmlHelper::parseAttributes)?.get("toc")
        // Fallback order is the item named by toc, then the first item whose media type mentions
        // ncx, then the first whose space-separated properties contain nav. With none of these,
        // the book has no parsed contents.
        val tocItem = tocId?.let(manifest::get)
            ?: manifest.values.firstOrNull { it.mediaType.contains("ncx") }
            ?: manifest.values.firstOrNull { "nav" in it.properties.split(' ') }
            ?: return emptyList()
        // The contents href is joined to the package directory because manifest hrefs are relative
        // to it; readEntryText does not add the prefix itself.
        val tocPath = if (packageDirectory.isEmpty()) tocItem.href else "$packageDirectory/${tocItem.href}"
        val tocContent = readEntryText(archiveHandle, tocPath) ?: return emptyList()
        // A file is parsed as NCX when declared so or when it contains a navPoint tag, even if it
        // was found as a nav item.
        return if (tocItem.mediaType.contains("ncx") || tocContent.contains("<navPoint", ignoreCase = true)) {
            parseNcxToc(tocContent)
        } else {
            parseHtmlToc(tocContent)
        }
    }

    /**
     * Walks tags with a stack of open navPoint elements, whose depth is the entry level. A text
     * tag sets the innermost entry's title, and a content tag sets its path and emits it, so
     * parents precede their children. Example: <navPoint><navLabel><text>Ch
     * 1</text></navLabel><content src="ch1.xhtml#s"/> yields title "Ch 1", path "ch1.xhtml", tag
     * "s" and level 0. A content tag before the text tag emits an empty title.
     */
    private fun parseNcxToc(content: String): List<EbookTocItemEntity> {
        val result = mutableListOf<EbookTocItemEntity>()
        val stack = mutableListOf<PendingToc>()
        var index = 0
        while (index < content.length) {
            val start = content.indexOf('<', index)
            // Stops when no tag is left or a '<' is the last character.
            if (start < 0 || start + 1 >= content.length) break
            if (content[start + 1] == '/') {
                if (xmlHelper.matchesTagName(content, start + 2, "navPoint")) {
                    val closeEnd = xmlHelper.skipWhitespaceTo(content, start + "</navPoint".length, '>')
                    if (closeEnd >= 0) {
                        // Popping an empty stack is skipped, so an unbalanced closing tag does not
                        // throw.
                        if (stack.isNotEmpty()) {
                            stack.removeAt(stack.lastIndex)
                        }
                        index = closeEnd + 1
                        continue
                    }
                }
            } else if (xmlHelper.matchesTagName(content, start + 1, "navPoint")) {
                val tagEnd = content.indexOf('>', start + "<navPoint".length)
                // An unterminated tag ends the parse and keeps the entries found so far.
                if (tagEnd < 0) break
                stack += PendingToc(level = stack.size)
                index = tagEnd + 1
                continue
            } else if (xmlHelper.matchesTagName(content, start + 1, "text")) {
                val tagEnd = content.indexOf('>', start + "<text".length)
                if (tagEnd < 0) break
                // A title is the text up to the first closing text tag, with inner markup stripped
                // and entities decoded.
                val close = xmlHelper.findCloseTag(content, "text", tagEnd + 1) ?: break
                if (stack.isNotEmpty()) {
                    stack.last().title = xmlHelper.unescapeXml(
                        xmlHelper.stripTags(content.substring(tagEnd + 1, close[0])),
                    )
                }
                index = close[1] + 1
                continue
            } else if (xmlHelper.matchesTagName(content, start + 1, "content")) {
                val tagEnd = content.indexOf('>', start + "<content".length)
                if (tagEnd < 0) break
                if (stack.isNotEmpty()) {
                    val path = xmlHelper.unescapeXml(
                        xmlHelper.attributeValue(content, start + "<content".length, tagEnd, "src"),
                    )
                    stack.last().path = path
                    stack.last().toTocItem()?.let(result::add)
                }
                index = tagEnd + 1
                continue
            }
            // Any other tag, or a closing navPoint not followed by '>', moves the scan one
            // character on.
            index = start + 1
        }
        return result
    }

    /**
     * Uses ol nesting for levels. level starts at -1, so anchors in the outermost list get 0 and
     * each nested list adds one, while anchors outside any list are clamped to 0. Each a tag with
     * a non-empty href, wherever it sits in the document, becomes an entry.
     */
    private fun parseHtmlToc(content: String): List<EbookTocItemEntity> {
        val result = mutableListOf<EbookTocItemEntity>()
        var level = -1
        var index = 0
        while (index < content.length) {
            val start = content.indexOf('<', index)
            if (start < 0 || start + 1 >= content.length) break
            if (content[start + 1] == '/') {
                if (xmlHelper.matchesTagName(content, start + 2, "ol")) {
                    val closeEnd = xmlHelper.skipWhitespaceTo(content, start + "</ol".length, '>')
                    if (closeEnd >= 0) {
                        level--
                        index = closeEnd + 1
                        continue
                    }
                }
            } else if (xmlHelper.matchesTagName(content, start + 1, "ol")) {
                val tagEnd = content.indexOf('>', start + "<ol".length)
                if (tagEnd < 0) break
                level++
                index = tagEnd + 1
                continue
            } else if (xmlHelper.matchesTagName(content, start + 1, "a")) {
                val tagEnd = content.indexOf('>', start + "<a".length)
                if (tagEnd < 0) break
                // Anchor text runs to the first closing a tag; without one, the parse stops.
                val close = xmlHelper.findCloseTag(content, "a", tagEnd + 1) ?: break
                val href = xmlHelper.unescapeXml(
                    xmlHelper.attributeValue(content, start + "<a".length, tagEnd, "href"),
                )
                if (href.isNotEmpty()) {
                    result += xmlHelper.newTocEntry(
                        title = xmlHelper.unescapeXml(xmlHelper.stripTags(content.substring(tagEnd + 1, close[0]))),
                        href = href,
                        level = level.coerceAtLeast(0),
                    )
                }
                index = close[1] + 1
                continue
            }
            index = start + 1
        }
        return result
    }

    /**
     * e.g. package directory "OEBPS" and path "/Text/ch1.xhtml" give entry "OEBPS/Text/ch1.xhtml".
     * Leading slashes are always removed, and the archive's null result passes through.
     */
    private fun readEntry(book: OpenBook, path: String, packageRelative: Boolean): ByteArray? {
        val candidate = buildString {
            if (packageRelative && book.packageDirectory.isNotEmpty()) {
                append(book.packageDirectory)
                append('/')
            }
            append(path.trimStart('/'))
        }
        return sdkConfig.archive().readEntry(book.archiveHandle, candidate)
    }

    /**
     * Takes the entry name as given, with no package prefix, because it is used while opening,
     * before an OpenBook exists.
     */
    private fun readEntryText(archiveHandle: String, entryName: String): String? {
        val bytes = sdkConfig.archive().readEntry(archiveHandle, entryName) ?: return null
        return xmlHelper.bytesToString(bytes)
    }

    /**
     * Keys are looked up by file id and the entry path without the package directory. An empty key
     * returns the entry as stored, and a failed decryption becomes an empty array, which callers
     * then read as empty text.
     */
    private fun decryptEntry(book: OpenBook, fileName: String, bytes: ByteArray): ByteArray {
        val key = epubEncryptionBl.getFileKey(book.fileId, fileName)
        if (key.isEmpty()) return bytes
        return sdkConfig.archive().decrypt(bytes, key) ?: ByteArray(0)
    }

    // Drops the book's keys when decryption does not yield the expected marker or readable markup.
    private fun checkEncryption(book: OpenBook) {
        // Unlike the other META-INF reads, this marker file is looked up relative to the package
        // directory.
        val encryptionFile = readEntry(book, "META-INF/encryption", packageRelative = true)
        if (encryptionFile != null) {
            val encryptionText = xmlHelper.bytesToString(
                decryptEntry(book, "META-INF/encryption", encryptionFile),
            )
            // The decrypted marker must match exactly. Any other text, including the empty result
            // of a failed decryption, removes the keys, and the first page is then not checked.
            if (encryptionText != "resurrection") {
                epubEncryptionBl.removeFileKey(book.fileId)
            }
            return
        }
        // Without a marker file, the first page is decrypted instead. A missing page leaves the
        // keys alone, while text lacking both an XML declaration and an html tag removes them.
        val firstPage = book.pagePaths.firstOrNull() ?: return
        val pageBytes = readEntry(book, firstPage, packageRelative = true) ?: return
        val pageText = xmlHelper.bytesToString(decryptEntry(book, firstPage, pageBytes))
        if (!pageText.contains("<?xml") && !pageText.contains("<html")) {
            epubEncryptionBl.removeFileKey(book.fileId)
        }
    }

    private fun releaseArchive(book: OpenBook) {
        sdkConfig.archive().closeArchive(book.archiveHandle)
    }

    private data class ManifestItem(
        val href: String,
        val mediaType: String,
        val properties: String,
    )

    /**
     * Holds one navPoint while the NCX scan is inside it; the title and path are filled in as
     * their tags appear.
     */
    private data class PendingToc(
        val level: Int,
        var title: String = "",
        var path: String = "",
        var emitted: Boolean = false,
    ) {
        /**
         * Returns an entry at most once per navPoint and only after a path is set, so a second
         * content tag in the same navPoint adds nothing.
         */
        fun toTocItem(): EbookTocItemEntity? {
            if (emitted || path.isEmpty()) return null
            emitted = true
            return xmlHelper.newTocEntry(title, path, level)
        }
    }

    /**
     * spine keeps manifest hrefs in reading order and feeds pageCount. pagePaths is the
     * contents-derived page order used for the first page and for page indexes.
     */
    private data class OpenBook(
        val fileId: String,
        val archiveHandle: String,
        val packageDirectory: String,
        val spine: List<String>,
        val toc: List<EbookTocItemEntity>,
        val pagePaths: List<String>,
    )

    private class XmlParser {
        /**
         * Matches name="value" pairs anywhere in the string and lowercases names, so lookups are
         * case-insensitive; a repeated name keeps the last value. e.g. <spine toc="ncx"> gives
         * {toc=ncx}.
         */
        fun parseAttributes(tag: String): Map<String, String> {
            val attributes = LinkedHashMap<String, String>()
            for (match in attributePattern.findAll(tag)) {
                val name = match.groupValues[1].lowercase()
                attributes[name] = match.groupValues[2]
            }
            return attributes
        }

        // Returns the value of the last matching attribute within [start, end).
        fun attributeValue(source: String, start: Int, end: Int, name: String): String {
            // Skips to a name start, reads the name, then needs '=' and a quoted value. Names are
            // compared case-insensitively and must match in full, so looking up "id" ignores
            // "idref". e.g. ` id="c1" href='ch1.xhtml'` with name href gives ch1.xhtml.
            var value = ""
            var index = start
            while (index < end) {
                val first = source[index]
                if (first != '_' && first != ':' && first !in 'a'..'z' && first !in 'A'..'Z') {
                    index++
                    continue
                }
                var cursor = index + 1
                while (cursor < end && (source[cursor].isWordChar() || source[cursor] == '-' || source[cursor] == ':' || source[cursor] == '.')) {
                    cursor++
                }
                val nameEnd = cursor
                while (cursor < end && source[cursor].isWhitespace()) {
                    cursor++
                }
                // A name without '=' is not an attribute, so scanning resumes after it.
                if (cursor >= end || source[cursor] != '=') {
                    index = cursor
                    continue
                }
                cursor++
                while (cursor < end && source[cursor].isWhitespace()) {
                    cursor++
                }
                if (cursor >= end) {
                    return value
                }
                val quote = source[cursor]
                if (quote != '"' && quote != '\'') {
                    index = cursor
                    continue
                }
                val valueStart = cursor + 1
                cursor = valueStart
                // The value ends at the first quote of either kind, not only at the kind that
                // opened it.
                while (cursor < end && source[cursor] != '"' && source[cursor] != '\'') {
                    cursor++
                }
                // An unterminated value ends the scan and returns whatever earlier match was
                // found.
                if (cursor >= end) {
                    return value
                }
                if ((nameEnd - index) == name.length && source.regionMatches(index, name, 0, name.length, ignoreCase = true)) {
                    value = source.substring(valueStart, cursor)
                }
                index = cursor + 1
            }
            return value
        }

        /**
         * Decodes UTF-8 up to the first zero byte, so trailing zero padding is dropped; e.g. the
         * bytes of "ab" followed by a zero and more bytes give "ab".
         */
        fun bytesToString(bytes: ByteArray): String {
            var end = 0
            while (end < bytes.size && bytes[end] != 0.toByte()) {
                end++
            }
            return bytes.decodeToString(startIndex = 0, endIndex = end)
        }

        fun unescapeXml(source: String): String {
            // Only the five named entities are handled; numeric character references are left as
            // written.
            if (source.indexOf('&') < 0) return source
            // The ampersand entity is replaced first, so "&amp;lt;" becomes "<" rather than
            // "&lt;".
            return source
                .replace("&amp;", "&")
                .replace("&quot;", "\"")
                .replace("&apos;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
        }

        /**
         * Returns the positions of '<' and '>' for the first closing tag with this name at or
         * after from, matched case-insensitively with optional whitespace before '>'. Nesting is
         * not tracked, so the first close wins. A longer name such as </textx> fails the '>' check
         * and is skipped.
         */
        fun findCloseTag(source: String, name: String, from: Int): IntArray? {
            var index = from
            while (index < source.length) {
                val start = source.indexOf('<', index)
                if (start < 0) return null
                // Skips when too few characters remain for "</" plus the name.
                if (start + 1 + name.length + 1 > source.length) {
                    index = start + 1
                    continue
                }
                if (source[start + 1] != '/' || !source.regionMatches(start + 2, name, 0, name.length, ignoreCase = true)) {
                    index = start + 1
                    continue
                }
                val end = skipWhitespaceTo(source, start + 2 + name.length, '>')
                if (end >= 0) return intArrayOf(start, end)
                index = start + 1
            }
            return null
        }

        /**
         * Returns the positions of '<' and the next '>' for the first opening tag with this exact
         * name. The result is null when no such tag exists or the tag has no '>'.
         */
        fun findOpenTag(source: String, name: String, from: Int): IntArray? {
            var index = from
            while (index < source.length) {
                val start = source.indexOf('<', index)
                if (start < 0) return null
                if (matchesTagName(source, start + 1, name)) {
                    val end = source.indexOf('>', start + "<$name".length)
                    if (end < 0) return null
                    return intArrayOf(start, end)
                }
                index = start + 1
            }
            return null
        }

        /**
         * Case-insensitive whole-name match: "item" matches "<item id=...>" and "<ITEM>" but not
         * "<itemref", since the next character must not be a letter, digit or underscore.
         */
        fun matchesTagName(source: String, nameStart: Int, name: String): Boolean {
            val nameEnd = nameStart + name.length
            return nameEnd <= source.length &&
                source.regionMatches(nameStart, name, 0, name.length, ignoreCase = true) &&
                (nameEnd == source.length || !source[nameEnd].isWordChar())
        }

        fun replaceSuffix(source: String, old: String, replacement: String): String {
            return if (source.endsWith(old)) source.dropLast(old.length) + replacement else source
        }

        /**
         * Returns the index of expected after any whitespace starting at from, or -1 if another
         * character or the end comes first.
         */
        fun skipWhitespaceTo(source: String, from: Int, expected: Char): Int {
            var index = from
            while (index < source.length && source[index].isWhitespace()) {
                index++
            }
            return if (index < source.length && source[index] == expected) index else -1
        }

        /**
         * Removes every <...> run; the check for '<' skips the regex for plain text.
         */
        fun stripTags(source: String): String {
            if (source.indexOf('<') < 0) return source
            return tagPattern.replace(source, "")
        }

        /**
         * Splits at the first '#': "ch1.xhtml#v3" gives path "ch1.xhtml" and tag "v3", and an href
         * without '#' gives an empty tag.
         */
        fun newTocEntry(title: String, href: String, level: Int): EbookTocItemEntity {
            return EbookTocItemEntity(
                title = title,
                path = href.substringBefore('#'),
                tag = href.substringAfter('#', missingDelimiterValue = ""),
                level = level,
            )
        }

        private fun Char.isWordChar(): Boolean {
            return this == '_' || this in '0'..'9' || this in 'a'..'z' || this in 'A'..'Z'
        }
    }

    private companion object {
        /**
         * Shared by every reader and by the nested PendingToc, which calls newTocEntry.
         */
        val xmlHelper = XmlParser()
        /**
         * Captures the first quoted full-path value, with quotes of either kind.
         */
        val rootfilePattern = Regex("full-path\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)
        /**
         * Matches the spine start tag only up to its first '>'.
         */
        val spinePattern = Regex("<spine\\b[^>]*>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        val attributePattern = Regex("([A-Za-z_:][-A-Za-z0-9_:.]*)\\s*=\\s*[\"']([^\"']*)[\"']")
        val tagPattern = Regex("<[^>]+>")
    }
}
