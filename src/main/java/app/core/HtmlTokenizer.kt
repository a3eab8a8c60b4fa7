/*
 * Scans an HTML string from left to right and returns one token per nextToken call, with pos as
 * the only state kept between calls. nextToken skips whitespace and picks a parse method by the
 * prefix at pos. Each parser moves pos past what it consumed. When the closing delimiter is
 * missing, the parser returns null without moving pos, so every later call returns null again.
 */
package app.core

/**
 * HTML 标签分析器。
 *
 * 不执行 DOM 规范化、不修正标签嵌套、不处理未闭合标签——仅按源顺序逐 token 扫描。
 *
 * 支持的 token 类型：
 * * 元素开标签（含自闭合 `<br/>`）
 * * 元素闭标签（`</p>`）
 * * 文本节点
 * * 注释（`<!-- ... -->`）
 * * 处理指令（`<?...?>`，返回内容为空的 None token）
 *
 * 命名空间处理：标签名和属性名中的命名空间前缀（如 `<svg:path>`）会被剥离，
 * 仅保留本地名称（`path`）。
 *
 * 属性值仅支持双引号 `"`，遇到单引号或无引号的属性值时停止解析后续属性。
 */
internal class HtmlTokenizer(val source: String) {

    /** 当前位置 */
    var pos = 0

    /**
     * 读取下一个 token。
     *
     * @return [HtmlToken]，或 `null` 表示已到达末尾或无法继续解析
     */
    fun nextToken(): HtmlToken? {
        // 跳过空白字符
        while (pos < source.length && source[pos] in WHITESPACE) pos++
        if (pos >= source.length) return null

        // 文本节点：读到下一个 `<` 为止；其后不再有标签的文本不返回
        if (source[pos] != '<') {
            val endIdx = source.indexOf('<', pos)
            if (endIdx < 0) return null // no more tags
            // Leading whitespace has already been skipped, but trailing whitespace stays, so for
            // "hi <b>" the text is "hi ".
            val text = source.substring(pos, endIdx)
            pos = endIdx
            return HtmlToken(TokenType.Text, text)
        }

        // < 紧跟处理指令
        if (source.startsWith("<?", pos)) {
            return parseProcessingInstruction()
        }

        // 注释
        if (source.startsWith("<!--", pos)) {
            return parseComment()
        }

        // 结束标签
        if (source.startsWith("</", pos)) {
            return parseEndTag()
        }

        // 可能是元素标签
        return parseTag()
    }

    /** 解析元素标签，如 `<div class="a" id="b">` 或 `<br/>`。 */
    fun parseTag(): HtmlToken? {
        // The tag ends at the first '>', even when that '>' sits inside a quoted attribute value.
        val end = source.indexOf('>', pos)
        if (end < 0) return null

        // 标签内部文本（不含 < 和 >）
        val inner = source.substring(pos + 1, end)
        // With "br/" the name would otherwise keep the slash. With "br /" the space splits the
        // name first, and parseAttributes finds no '=' after the slash and stops.
        val isSelfClosing = inner.endsWith('/')

        // 分离标签名和属性；没有空格时整段都是标签名
        val nameEnd = inner.indexOfFirst { it == ' ' }.let { if (it < 0) inner.length else it }
        val name = inner.substring(0, nameEnd)
            .let { if (isSelfClosing && it.endsWith('/')) it.dropLast(1) else it }
        val attrs = parseAttributes(inner, nameEnd)

        pos = end + 1
        return HtmlToken(TokenType.Element, stripNamespace(name), attrs)
    }

    /** 解析属性字符串：` class="foo" id="bar"` → Map */
    fun parseAttributes(text: String, nameEnd: Int): Map<String, String> {
        // nameEnd equals the text length when the tag has no space, which means there are no
        // attributes.
        if (nameEnd >= text.length) return emptyMap()
        val result = LinkedHashMap<String, String>()
        var i = nameEnd + 1
        while (i < text.length) {
            // 跳过空白
            while (i < text.length && text[i] == ' ') i++
            // 属性名
            val eq = text.indexOf('=', i)
            if (eq < 0) break
            val attrName = text.substring(i, eq)
            // A valueless attribute makes the name span a space: "disabled id=" gives "disabled
            // id", and parsing ends there.
            if (attrName.trimEnd().contains(' ')) break
            // 属性值
            if (eq + 1 >= text.length || text[eq + 1] != '"') {
                // 单引号或无引号 — 停止解析
                break
            }
            // A value ends at the next double quote and is kept verbatim, so it cannot contain
            // '"'.
            val valEnd = text.indexOf('"', eq + 2)
            if (valEnd < 0) break
            val attrValue = text.substring(eq + 2, valEnd)
            // A repeated name overwrites the earlier value but keeps the position where it was
            // first inserted.
            result[stripNamespace(attrName)] = attrValue
            i = valEnd + 1
        }
        return result
    }

    /** 解析结束标签 `</p>` */
    fun parseEndTag(): HtmlToken? {
        val end = source.indexOf('>', pos)
        if (end < 0) return null
        // The name is taken verbatim between "</" and ">", so "</p >" gives "p ".
        val name = source.substring(pos + 2, end)
        pos = end + 1
        return HtmlToken(TokenType.EndElement, stripNamespace(name))
    }

    /** 解析注释 `<!-- ... -->` */
    fun parseComment(): HtmlToken? {
        // Searching from pos + 4 stops the opener's own dashes from matching: "<!---->" finds
        // "-->" at index 4 and yields empty text.
        val end = source.indexOf("-->", pos + 4)
        if (end < 0) return null
        val text = source.substring(pos + 4, end)
        pos = end + 3
        return HtmlToken(TokenType.Comment, text)
    }

    /** 跳过处理指令 `<?...?>` */
    fun parseProcessingInstruction(): HtmlToken? {
        // The search starts at pos, so in "<?>" the "?" counts for both delimiters and the
        // instruction closes at once.
        val end = source.indexOf("?>", pos)
        if (end < 0) return null
        pos = end + 2
        // The empty None token lets callers keep scanning past the instruction.
        return HtmlToken(TokenType.None, "")
    }

    /** 剥离命名空间前缀，仅保留本地名 */
    fun stripNamespace(name: String): String {
        // The last colon wins, so "a:b:c" becomes "c", and a name without a colon comes back
        // unchanged.
        val colon = name.lastIndexOf(':')
        return if (colon >= 0) name.substring(colon + 1) else name
    }

    /**
     * WHITESPACE also holds the NUL character, which nextToken skips just like a space.
     */
    companion object {
        /** 跳过的空白字符 */
        val WHITESPACE = setOf(' ', '\n', '\r', '\t', '\u0000')
    }
}
