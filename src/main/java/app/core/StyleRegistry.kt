/*
 * Holds fixed tables of paragraph, character, note and title-link style definitions, each built by
 * the small factory functions below, and derives lookup maps and sets from them when the object is
 * first used. Callers map a source style marker to the format name the parser emits
 * (paragraphFormatFor, characterFormatsFor, noteFormatFor), map a format name back to its legacy
 * name (toFormatName), and check visibility. Location-bearing link names are validated and built
 * by locationFormat. allStyles joins the lists in the order paragraph, character, note, title
 * link, and the lookups scan in that order, so reordering entries changes which definition wins.
 */
package app.core

/**
 * 样式登记表：段落、字符、注释样式的定义，以及样式名和格式名之间的查询。
 */
object StyleRegistry {
    /** 段落样式 */
    val paragraphStyles: List<StyleDef> = listOf(
        paragraphStyle(
            listOf("mt", "mt1"), "para_r", "S7-04",
            "现在导入时丢弃，到不了客户端；画法定了不做（S7-04），数值表里没有这几行"
        ),
        paragraphStyle(
            listOf("mt2"), "para_r", "S7-04",
            "现在导入时丢弃，到不了客户端；画法定了不做（S7-04），数值表里没有这几行"
        ),
        paragraphStyle(
            listOf("mt3"), "para_r", "S7-04",
            "现在导入时丢弃，到不了客户端；画法定了不做（S7-04），数值表里没有这几行"
        ),
        paragraphStyle(listOf("ms", "ms1"), "para_r", "S3-01"),
        paragraphStyle(listOf("ms2"), "para_r", "S3-01"),
        paragraphStyle(listOf("mr"), "para_r", "S3-01"),
        paragraphStyle(listOf("s", "s1"), "para_s", "S3-01"),
        paragraphStyle(listOf("s2"), "para_s", "S3-01"),
        paragraphStyle(listOf("s3"), "para_s", "S3-01"),
        paragraphStyle(listOf("s4"), "para_s", "S3-01"),
        paragraphStyle(listOf("sr"), "para_s", "S3-01"),
        paragraphStyle(listOf("r"), "para_s", "S3-01"),
        paragraphStyle(
            listOf("d"), "", "S3-01",
            "基线不发区间、按普通正文显示；解析器发 `title_d`，两端直接认这个名字照数值表画"
        ),
        paragraphStyle(listOf("sp"), "para_s", "S3-01"),
        paragraphStyle(listOf("qa"), "para_s", "S4-02"),
        paragraphStyle(
            listOf("cl"), "", "S3-03",
            "文字不进正文、不发区间：章首的进章标题 `chapterLabel`，两端按这个名字取它的排版数值"
        ),
        paragraphStyle(
            listOf("imt", "imt1"), "", "S7-01",
            unsupportedMessage("imt1")
        ),
        paragraphStyle(
            listOf("imt2"), "", "S7-01",
            "现在导入时丢弃，到不了客户端"
        ),
        paragraphStyle(
            listOf("imte1"), "", "S7-01",
            "现在导入时丢弃，到不了客户端"
        ),
        paragraphStyle(
            listOf("is", "is1"), "", "S7-01",
            unsupportedMessage("is1")
        ),
        paragraphStyle(listOf("is2"), "", "S7-01"),
        paragraphStyle(listOf("ip"), "", "S7-01"),
        paragraphStyle(
            listOf("im"), "", "S7-01",
            "现在导入时丢弃，到不了客户端"
        ),
        paragraphStyle(
            listOf("ipi"), "", "S7-01",
            "现在导入时丢弃，到不了客户端"
        ),
        paragraphStyle(
            listOf("imq"), "", "S7-01",
            "现在导入时丢弃，到不了客户端"
        ),
        paragraphStyle(
            listOf("iq1"), "", "S7-01",
            "现在导入时丢弃，到不了客户端"
        ),
        paragraphStyle(
            listOf("iq2"), "", "S7-01",
            "现在导入时丢弃，到不了客户端"
        ),
        paragraphStyle(
            listOf("ib"), "", "S7-01",
            "引言里的空行：盖着一个换行，和正文的 `para_b` 同一套处理"
        ),
        paragraphStyle(listOf("ili", "ili1"), "", "S7-01"),
        paragraphStyle(listOf("ili2"), "", "S7-01"),
        paragraphStyle(listOf("iot"), "", "S7-01"),
        paragraphStyle(listOf("io", "io1"), "", "S7-01"),
        paragraphStyle(listOf("io2"), "", "S7-01"),
        paragraphStyle(listOf("io3"), "", "S7-01"),
        paragraphStyle(listOf("ie"), "", "S7-01", "不显示、不占位"),
        paragraphStyle(listOf("p"), "para", "S4-01"),
        paragraphStyle(listOf("m"), "", "S4-01"),
        paragraphStyle(listOf("nb"), "", "S4-01"),
        paragraphStyle(listOf("pi", "pi1"), "", "S4-01"),
        paragraphStyle(listOf("pi2"), "", "S4-01"),
        paragraphStyle(listOf("pi3"), "", "S4-01"),
        paragraphStyle(listOf("mi"), "", "S4-01"),
        paragraphStyle(listOf("pm"), "", "S4-01"),
        paragraphStyle(listOf("pmo"), "", "S4-01"),
        paragraphStyle(listOf("pmc"), "", "S4-01"),
        paragraphStyle(listOf("pmr"), "", "S4-01"),
        paragraphStyle(listOf("pc"), "center", "S4-01"),
        paragraphStyle(listOf("pr"), "right", "S4-01"),
        paragraphStyle(listOf("cls"), "right", "S4-01"),
        paragraphStyle(listOf("ph"), "", "S4-01", "只有疑似已下架的译本在用"),
        paragraphStyle(listOf("b"), "para_b", "S4-04"),
        paragraphStyle(
            listOf("q", "q1"), "para_q1", "S4-02",
            "基线对 `q` 不发区间，把同一节里第二个 `q1` 降成 `para_q2`；" +
                    "解析器对 `q` 和每个 `q1` 都发 `para_q1`，两端直接认这个名字画"
        ),
        paragraphStyle(listOf("q2"), "para_q2", "S4-02"),
        paragraphStyle(listOf("q3"), "para_q2", "S4-02"),
        paragraphStyle(listOf("q4"), "para_q2", "S4-02"),
        paragraphStyle(listOf("qm", "qm1"), "", "S4-02"),
        paragraphStyle(listOf("qm2"), "", "S4-02"),
        paragraphStyle(listOf("qr"), "right", "S4-02"),
        paragraphStyle(listOf("qc"), "center", "S4-02"),
        paragraphStyle(listOf("li", "li1"), "", "S4-01"),
        paragraphStyle(listOf("li2"), "", "S4-01"),
        paragraphStyle(listOf("li3"), "", "S4-01"),
        paragraphStyle(listOf("li4"), "", "S4-01"),
        paragraphStyle(listOf("lim", "lim1"), "", "S4-01"),
        paragraphStyle(
            listOf("th1"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("th2"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("th3"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("tc1"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("tc2"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("tc3"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("tcr1"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("tcr2"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        ),
        paragraphStyle(
            listOf("tcr3"), "", "S5-02、S5-03",
            "画法定了不做（S5-01～S5-03），只发区间"
        )
    )

    /** 字符样式 */
    val characterStyles: List<StyleDef> = listOf(
        characterStyle("wj", listOf("wj"), "char_wj", "S6-04", "红字固定显示；红字开关（S6-04）定了不做"),
        characterStyle(
            "nd", listOf("nd"), "nd", "S2-02",
            "神名；文字照原文、不转大写。中文、日文、泰文、希伯来文、阿拉伯文不发。逐节路径也发这个名字"
        ),
        characterStyle(
            "sc", listOf("sc"), "nd", "S2-02",
            "小型大写；文字照原文、不转大写。不发的语言和 `char_nd` 一样。逐节路径也发这个名字"
        ),
        characterStyle("pn", listOf("pn", "addpn"), "char_pn", "S6-01"),
        characterStyle(
            "png", listOf("png"), "char_pn", "S6-01",
            "对照表的退路是先按专名线画（基线把地名并进人名的 `char_pn`）；" +
                    "解析器发 `char_png`，两端直接认它照数值表画"
        ),
        characterStyle("add", listOf("add", "addpn"), "char_add", "S6-01"),
        characterStyle("bd", listOf("bd", "bdit"), "char_bd", "S0-09"),
        characterStyle("it", listOf("it", "em", "tl", "qt", "bdit"), "char_it", "S0-09"),
        characterStyle(
            "bk", listOf("bk"), "bk", "S6-01",
            "基线发旧名字 `bk`，当时两端都没有画法；现在照数值表画" +
                    "（Android 字母文字的斜体经对照表认 `bk`，iOS 直接认 `char_bk`）"
        ),
        characterStyle("sup", listOf("sup", "ord", "fm", "fv"), "", "S6-02", "基线各发各的原名，两端都没有画法；解析器都发 `char_sup`，两端直接认这个名字画成上标。`fv` 在正文的区间里只出现在内联成括号的注释里"),
        characterStyle(
            "rq", listOf("rq"), "", "S4-03",
            "基线不发区间；解析器发 `char_rq`，盖出处的文字，前后不加字符。" +
                    "两端直接认这个名字画，不走对照表；在不在行尾问 `BibleLineEndBlocks`"
        ),
        characterStyle(
            "qs", listOf("qs"), "right", "S4-03",
            "细拉；前面的换行留在正文里，区间盖的字和原来的 `right` 相同。" +
                    "两端直接认这个名字画，不走对照表"
        ),
        characterStyle(
            "ior", listOf("ior"), "ior", "S7-01、S3-06",
            "基线发旧名字 `ior`，当时两端都没有画法；现在照数值表画（Android 经对照表认 `ior`，iOS 直接认 `char_ior`）"
        ),
        StyleDef("rb:", StyleKind.CHARACTER, listOf("rb"), "rb:", "S6-03", "带参数的名字，不改；对照表原样返回", false, true),
        StyleDef(
            "a:", StyleKind.CHARACTER, listOf(), "", "S3-06",
            "带参数的名字：带位置的经文引用，不对应某个样式，来自 `ref` 元素的 `loc`；位置写坏的不发。" +
                    "两端按前缀直接认、画成链接", false, true
        ),
        StyleDef(
            "verse_label", StyleKind.CHARACTER, listOf("vp"), "vp", "S3-05",
            "不紧跟节标记的出版节号：文字留在原位，盖在这条区间下面。" +
                    "紧跟节标记的 `vp` 不发区间，它的文字换掉那一节的节号文字。" +
                    "两端直接认这个名字，照节号的样子画", false, false
        )
    )

    /** 注释样式 */
    val noteStyles: List<StyleDef> = listOf(
        noteStyle("fr", "脚注的出处（章节号）"),
        noteStyle("ft", "脚注的正文"),
        noteStyle("fq", "脚注里引的经文"),
        noteStyle("fqa", "脚注里的另一种译法"),
        noteStyle("fk", "脚注里的关键词"),
        noteStyle("fl", "脚注里的标签（「或译」「原文」一类）"),
        noteStyle("fv", "脚注里的节号；内联成括号的注释里发 `char_sup`"),
        noteStyle("xo", "串珠的出处（章节号）"),
        noteStyle("xt", "串珠的引用目标；里面带位置的经文引用另发 `a:<位置>`"),
        noteStyle("xta", "串珠里引用目标以外的说明文字")
    )

    /** 标题里的经文引用链接 */
    val titleLinkNames: List<StyleDef> = listOf(namedStyle(
        "a", StyleKind.CHARACTER, listOf(), "S3-06",
        "标题里全角括号内的经文引用链接，靠括号里的数字猜出来，不对应某个样式。原来要由 `a:<位置>` 换掉，定了保留：和 `a:<位置>` 盖住同一段字时两端用 `a:<位置>`"
    ))

    /** 需要特殊处理的字符格式名 */
    val specialFormatNames: List<String> = listOf(
        ScriptDetector.charStyleName("rq"),
        ScriptDetector.charStyleName("qs"),
        "verse_label",
        "a:",
        "a",
        ScriptDetector.charStyleName("sup"),
        "rb:",
        ScriptDetector.charStyleName("ior")
    )

    /** 忽略的样式名 */
    val ignoredStyleNames: List<String> = listOf(
        "w", "pro", "k", "xt", "fr",
        "xo", "fq", "fqa", "fk", "fl", "ft", "xta"
    )

    /** 已有的旧格式名，[toFormatName] 原样返回 */
    val knownFormatNames: List<String> = listOf(
        "a", "bk", "center", "char_add", "char_bd", "char_it", "char_pn", "char_wj",
        "fm", "ft", "fv", "ior", "nd", "ord", "para", "para_b", "para_q1", "para_q2",
        "para_r", "para_s", "pro", "rb:", "right", "vp", "w", "xt"
    )

    /** 全部样式定义：段落、字符、注释和标题链接 */
    val allStyles: List<StyleDef> = paragraphStyles + characterStyles + noteStyles + titleLinkNames

    /** 注释样式名 → 格式名 */
    val noteFormatByStyle: Map<String, String> =
        noteStyles.associate { def ->
            val styleName = def.styleNames.first()
            // Every note definition carries exactly one style name, so first() is that name, for
            // example "fr" to "note_fr"; if two notes shared a style name, associate would keep
            // the later one.
            styleName to def.name
        }
    /**
     * Lets toFormatName answer with a set lookup instead of scanning the list; object properties
     * initialize top to bottom, so this must stay below knownFormatNames.
     */
    private val knownFormatSet: Set<String> = knownFormatNames.toSet()

    /** 每条样式定义的「格式名 → 旧格式名」映射 */
    val formatByStyle: Map<String, String> =
        allStyles.associate { def -> def.name to def.legacyFormatName }
    /**
     * Built from allStyles, so it must stay below every list it reads, or those lists would still
     * be null during object initialization.
     */
    private val visibleFormatNames: Set<String> =
        allStyles.filterNot { it.hidden }.map { it.name }.toSet()
    /**
     * Names from specialFormatNames are added even when their definition is filtered out here, so
     * "rb:", "a:" and "a" pass specialFormatsFor whatever their flags are.
     */
    private val characterFormatNames: Set<String> =
        characterStyles.filterNot { it.hidden }.map { it.name }.toSet() + specialFormatNames.toSet()

    /**
     * The format name comes from namedAfterStyle, not from styleNames, so one definition can list
     * extra markers. For example, the "it" entry also covers "em", "tl", "qt" and "bdit".
     */
    fun characterStyle(
        namedAfterStyle: String,
        styleNames: List<String>,
        legacyFormatName: String,
        renderTodo: String,
        description: String = ""
    ): StyleDef = StyleDef(
        ScriptDetector.charStyleName(namedAfterStyle),
        StyleKind.CHARACTER, styleNames, legacyFormatName, renderTodo, description, false, false
    )

    /** 位置合法时返回 `a:<位置>`，否则返回空串 */
    fun locationFormat(location: String): String {
        // Trimming first means " GEN 1 " validates as "GEN 1" and the built name carries no stray
        // spaces.
        val trimmed = location.trim()
        // For example, "GEN 1:2" gives "a:GEN 1:2", while "GEN" or "gen 1" gives the empty string,
        // which callers treat as nothing to emit.
        return if (isValidLocation(trimmed)) "a:$trimmed" else ""
    }

    /** [characterFormatsFor] 里属于字符格式集合的名字 */
    fun specialFormatsFor(styleName: String): List<String> =
        characterFormatsFor(styleName).filter { it in characterFormatNames }

    /** 一个样式名对应的所有字符格式名 */
    fun characterFormatsFor(styleName: String): List<String> =
        allStyles.filter { it.kind == StyleKind.CHARACTER && styleName in it.styleNames }.map { it.name }

    /** 格式名是否可见；`rb:`、`a:` 开头的带参数名字也算 */
    fun isVisibleFormat(formatName: String): Boolean =
        formatName in visibleFormatNames ||
                formatName.startsWith("rb:") ||
                formatName.startsWith("a:")

    /** 书卷代码（三位，大写字母或 1～4）加空格和章节号，如 `GEN 1`、`GEN 1-2`、`GEN 1:2-3:4` */
    fun isValidLocation(location: String): Boolean {
        // "GEN 1" is the shortest accepted form at five characters, and the length test also keeps
        // the index-3 read in bounds.
        if (location.length < 5 || location[3] != ' ') return false
        val types = location.take(3).toList()
        // Only uppercase letters and the digits 1 to 4 are allowed, so "gen 1" and "0GN 1" are
        // rejected.
        if (!types.all { c -> c in 'A'..'Z' || c in '1'..'4' }) return false
        // The first number must start right after the space. If it has no digits, scanDigits gives
        // -1 and the check below returns false.
        val bookEnd = scanDigits(location, 4)
        // If the number runs to the end of the string, as in "GEN 12", the result is true, because
        // bookEnd is then at least 5.
        if (bookEnd < 0 || bookEnd == location.length) return bookEnd > 0
        // Only '-' or ':' may follow the first number. For example, "GEN 1-2:3" fails because the
        // '-' branch demands digits up to the end, and here scanning stops at index 7 of 9.
        return when (location[bookEnd]) {
            '-' -> scanDigits(location, bookEnd + 1) == location.length
            ':' -> {
                // Second number after ':'. "GEN 1:" fails here because scanDigits starts at the
                // end and returns -1.
                val chapterEnd = scanDigits(location, bookEnd + 1)
                // Accepts "GEN 1:2", where the second number ends the string.
                if (chapterEnd < 0 || chapterEnd == location.length) return chapterEnd > 0
                when (location[chapterEnd]) {
                    '-' -> {
                        // After "N:M-" a third number is required; "GEN 1:2-3" ends here as valid.
                        val rangeEnd = scanDigits(location, chapterEnd + 1)
                        if (rangeEnd < 0 || rangeEnd == location.length) return rangeEnd > 0
                        // Only a ':' plus digits to the end may follow, as in "GEN 1:2-3:4":
                        // rangeEnd is 9, index 9 is ':', and scanning from 10 reaches the end at
                        // 11.
                        location[rangeEnd] == ':' && scanDigits(location, rangeEnd + 1) == location.length
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    /** 格式名 → 旧格式名；`rb:` 开头或已是旧名的原样返回，查不到返回空串 */
    fun toFormatName(formatName: String): String {
        // Names with the "rb:" prefix carry a parameter and match no key, so they are returned
        // before the map lookup; names already in the legacy set, such as "right", are also
        // returned as they are.
        if (formatName.startsWith("rb:") || formatName in knownFormatSet) return formatName
        // Any other name goes through the definition map. For example, "a:GEN 1" matches neither
        // test above nor any key (only "a:" is a key), so it yields the empty string.
        return formatByStyle.getOrElse(formatName) { "" }
    }

    /** 从 [from] 起连续数字的结束位置；一个数字也没有时返回 -1 */
    fun scanDigits(text: String, from: Int): Int {
        // Only ASCII '0' to '9' count. If from is already at or past the end, the loop never runs
        // and the result is -1. For example, scanDigits("GEN 12:3", 4) returns 6.
        var end = from
        while (end < text.length && text[end] in '0'..'9') end++
        return if (end == from) -1 else end
    }

    /** 注释样式定义，格式名为 `note_` 加样式名 */
    fun noteStyle(styleName: String, description: String): StyleDef =
        StyleDef(
            "note_$styleName",
            StyleKind.NOTE,
            listOf(styleName),
            "", "S6-07", description, false, false
        )

    /**
     * Exact match on the note marker, for example "xt" to "note_xt"; unknown markers such as "w"
     * give the empty string.
     */
    fun noteFormatFor(styleName: String): String = noteFormatByStyle.getOrElse(styleName) { "" }

    /**
     * The format name is derived from the first alias only, so "mt1" shares the "mt" definition;
     * an empty styleNames list would make first() throw.
     */
    fun paragraphStyle(
        styleNames: List<String>,
        legacyFormatName: String,
        renderTodo: String,
        description: String = ""
    ): StyleDef = StyleDef(
        ScriptDetector.toParagraphStyleName(styleNames.first()),
        StyleKind.PARAGRAPH, styleNames, legacyFormatName, renderTodo, description, false, false
    )

    /**
     * Returns the first paragraph definition listing the marker, so "q1" resolves to the name
     * built from "q"; unknown markers give the empty string. Each call scans every definition.
     */
    fun paragraphFormatFor(styleName: String): String =
        allStyles.firstOrNull { it.kind == StyleKind.PARAGRAPH && styleName in it.styleNames }?.name ?: ""

    /**
     * Used as the description of entries whose alias, "imt1" or "is1", is named in the text.
     */
    fun unsupportedMessage(styleName: String): String =
        "写成 `$styleName` 的现在导入时丢弃"

    /**
     * The legacy name is set equal to formatName, so toFormatName maps such a name to itself. The
     * two flags are fixed as true and false, unlike the other factories, which pass false for
     * both.
     */
    fun namedStyle(
        formatName: String,
        kind: StyleKind,
        styleNames: List<String>,
        renderTodo: String,
        description: String
    ): StyleDef = StyleDef(
        formatName, kind, styleNames, formatName, renderTodo, description,
        true, false
    )
}
