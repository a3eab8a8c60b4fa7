/*
 * Turns a user query into a full-text-search plan and turns Chinese text into index tokens. For
 * Chinese queries, the input is normalized, segmented into word and phrase lists and stripped of
 * stop words. buildTokenQuery then makes each list an AND chain of quoted terms, and the chains
 * are OR-joined. createChineseEnvironment supplies the segmenter, stop words and synonyms that
 * both paths need, and indexTokens expands synonyms where queries expand keywords.
 */
package app.core

/**
 * A token is expanded when it is the only token or follows a space in the input, and the last
 * unexpanded token becomes a prefix match. For example, tokens [a, b] from "ab" give a's keyword
 * alternatives plus "a" in parentheses, then AND "b"*.
 */
internal fun buildTokenQuery(
    normalizedInput: String,
    language: String,
    tokens: List<String>,
    keywordRepository: KeywordRepository
): String {
    return tokens.mapIndexed { index, token ->
        val isSingle = tokens.size == 1
        // This is a substring test, so a space before any occurrence of the token counts, not only
        // at this position.
        val isSegmentStart = index == 0 || normalizedInput.contains(" $token")
        // Tokens that start a segment are expanded with their keyword alternatives
        val expand = isSingle || isSegmentStart
        val prefix = isSingle || (!expand && index == tokens.lastIndex)
        val expandedTokens = if (expand) {
            distinct(keywordRepository.keywordsFor(language, token) + token)
        } else {
            listOf(token)
        }
        val quoted = expandedTokens.map { candidate -> quoteFtsToken(candidate, prefix) }
        if (quoted.size == 1) {
            quoted.single()
        } else {
            quoted.joinToString(" OR ", prefix = "(", postfix = ")")
        }
    }.joinToString(" AND ")
}

suspend fun buildSearchExpression(
    rawKeywords: String,
    language: String,
    chineseEnvironment: ChineseEnvironment?,
    keywordRepository: KeywordRepository?
): FuzzySearchPlan? {
    val normalized = TextNormalizer.normalizeQuery(rawKeywords)
    // An input that is empty after normalization yields no plan, so the caller gets null rather
    // than an empty expression.
    if (normalized.isEmpty()) return null

    // For English, the normalized text itself is the expression, with space-split tokens and no
    // quoting.
    if (language == "en") {
        val tokens = normalized.split(' ').filter { it.isNotEmpty() }
        return FuzzySearchPlan(normalized, tokens)
    }

    require(language == "zh-Hans" || language == "zh-Hant") { "语言 $language 不提供 FTS 模糊搜索" }
    requireNotNull(chineseEnvironment) { "中文 FTS 缺少分词环境" }
    requireNotNull(keywordRepository) { "中文 FTS 缺少 keyword.wd" }

    val words = removeStopWords(
        chineseEnvironment.segmenter.segmentWords(normalized),
        chineseEnvironment.stopWords
    )
    val phrases = removeStopWords(
        chineseEnvironment.segmenter.segmentPhrases(normalized),
        chineseEnvironment.stopWords
    )

    // Identical word and phrase lists collapse into one group, and groups emptied by stop-word
    // removal are dropped.
    val tokenGroups = distinctGroups(listOf(words, phrases)).filter { it.isNotEmpty() }
    if (tokenGroups.isEmpty()) return null

    val expressions = tokenGroups.map { tokens ->
        buildTokenQuery(normalized, language, tokens, keywordRepository)
    }

    // Each group is parenthesized before OR-joining, and the returned token list is the
    // de-duplicated union of all groups.
    return FuzzySearchPlan(expressions.joinToString(" OR ") { "($it)" }, distinct(tokenGroups.flatten()))
}

/**
 * Tokens with no entry pass through unchanged, and the result keeps first-seen order without
 * duplicates.
 */
internal fun List<String>.expandSynonyms(synonyms: Map<String, List<String>>): List<String> {
    return distinct(flatMap { synonyms[it] ?: listOf(it) })
}

/**
 * Trims each token, then drops blanks, stop words and single ASCII punctuation characters.
 */
internal fun removeStopWords(tokens: List<String>, stopWords: Set<String>): List<String> {
    return distinct(
        tokens.map { it.trim() }
            .filter { it.isNotEmpty() }
            .filterNot { it in stopWords }
            .filterNot { isPunctuation(it) }
    )
}

/** True for a single ASCII character that is neither a letter nor a digit. */
internal fun isPunctuation(token: String): Boolean =
    token.length == 1 && token[0] < '\u0080' && !token[0].isLetterOrDigit()

/**
 * Mirrors the query's segmentation but expands synonyms, so words and phrases each expand before
 * their union is de-duplicated.
 */
suspend fun ChineseEnvironment.indexTokens(normalizedText: String): List<String> {
    val words = removeStopWords(segmenter.segmentWords(normalizedText), stopWords)
        .expandSynonyms(synonyms)
    val phrases = removeStopWords(segmenter.segmentPhrases(normalizedText), stopWords)
        .expandSynonyms(synonyms)
    return distinct(words + phrases)
}

fun createChineseEnvironment(
    sdkConfig: SdkConfig,
    language: String,
    segmenterFactory: (ChineseDictionaryPaths) -> ChineseSegmenter = { createChineseSegmenter(it) }
): ChineseEnvironment {
    require(language == "zh-Hans" || language == "zh-Hant") { "不支持的中文语言: $language" }
    val fileSystem = sdkConfig.fileSystem()
    // A trailing slash or backslash is trimmed, so "/data/" and "/data" both give "/data/Bibles".
    val root = "${fileSystem.basePath().trimEnd('/', '\\')}/Bibles"
    val code = if (language == "zh-Hans") "sc" else "tc"
    val dictionaries = listOf(
        "$root/sys_$code.dict",
        "$root/user_$code.dict",
        "$root/hmm_model.dict",
        "$root/stop_words.dict",
        "$root/synonyms_$code.dict"
    )
    // All five files are checked before any is read, so a missing dictionary fails with its path.
    dictionaries.forEach { dictionary ->
        require(fileSystem.fileExists(dictionary)) { "Bible 搜索词典不完整: $dictionary" }
    }
    val digest = ContentDigest()
    dictionaries.forEach { dictionary ->
        val bytes = requireNotNull(fileSystem.readAllBytes(dictionary)) { "无法读取 Bible 搜索词典: $dictionary" }
        digest.update(bytes)
    }
    val stopWordsText = requireNotNull(fileSystem.readAllText("$root/stop_words.dict"))
    val stopWords = stopWordsText.lineSequence()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .toSet()
    val synonymsText = requireNotNull(fileSystem.readAllText("$root/synonyms_$code.dict"))
    val synonyms = parseSynonymMap(synonymsText)
    val segmenter = segmenterFactory(
        ChineseDictionaryPaths(
            systemDictionary = "$root/sys_$code.dict",
            hmmModel = "$root/hmm_model.dict",
            userDictionary = "$root/user_$code.dict"
        )
    )
    // Hex-encode the digest of all dictionaries as the environment fingerprint
    val hashBytes = digest.digest()
    val hexChars = CharArray(hashBytes.size * 2)
    var charIndex = 0
    for (byte in hashBytes) {
        // Shifting and then masking keeps the high nibble without sign extension. For example,
        // byte 0xAB is -85 as an Int, -85 shr 4 is -6, and -6 and 0xf is 10.
        hexChars[charIndex++] = HEX_DIGITS[byte.toInt() shr 4 and 0xf]
        hexChars[charIndex++] = HEX_DIGITS[byte.toInt() and 0xf]
    }
    val fingerprint = hexChars.concatToString()
    return ChineseEnvironment(
        segmenter = segmenter,
        stopWords = stopWords,
        synonyms = synonyms,
        fingerprint = fingerprint
    )
}

/**
 * Each line is one group, and every token on it maps to the whole de-duplicated line, itself
 * included. A token that appears on several lines keeps the last line's group, and blank lines add
 * nothing.
 */
internal fun parseSynonymMap(content: String): Map<String, List<String>> {
    val result = mutableMapOf<String, List<String>>()
    content.lineSequence().forEach { line ->
        val tokens = line
            .trim()
            .split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
            .distinct()
        tokens.forEach { token -> result[token] = tokens }
    }
    return result
}

/**
 * Keeps the first occurrence of each value, in input order.
 */
internal fun <T> distinct(values: Iterable<T>): List<T> {
    val seen = LinkedHashSet<T>()
    val result = mutableListOf<T>()
    values.forEach { value ->
        if (seen.add(value)) {
            result.add(value)
        }
    }
    return result
}

internal fun <T> distinctGroups(groups: List<List<T>>): List<List<T>> {
    val seen = mutableSetOf<List<T>>()
    val result = mutableListOf<List<T>>()
    groups.forEach { group ->
        if (seen.add(group)) {
            result.add(group)
        }
    }
    return result
}

/**
 * Doubles any embedded quotes, wraps the token in quotes and adds * for a prefix match; for
 * example, ab"c with prefix gives "ab""c"*.
 */
internal fun quoteFtsToken(token: String, prefix: Boolean): String =
    "\"${token.replace("\"", "\"\"")}\"${if (prefix) "*" else ""}"
