/*
 * Picks a typeface by walking an ordered font list once and stopping at the first font that yields
 * a result. Blocking and result-type fonts are looked up in, or loaded into, a shared
 * AsyncTypefaceCache while its cacheLock is held. Async fonts are only looked up, and uncached
 * ones are gathered as candidates. The function returns those candidates together with the built
 * typeface, or with the default typeface when no font matched.
 */
package app.core

/**
 * Delegates unchanged to resolveTypefaceForFonts.
 */
fun resolveTypefaceFromFonts(
    fonts: List<ConfigSource>,
    typefaceRequest: TypefaceRequest,
    asyncTypefaceCache: AsyncTypefaceCache,
    platformFontLoader: FontLoader,
    createDefaultTypeface: (TypefaceRequest) -> Any?
): Pair<List<ConfigSource>?, Any?> = resolveTypefaceForFonts(fonts,typefaceRequest,asyncTypefaceCache,platformFontLoader,createDefaultTypeface)

fun resolveTypefaceForFonts(
    fonts: List<ConfigSource>,
    typefaceRequest: TypefaceRequest,
    asyncTypefaceCache: AsyncTypefaceCache,
    platformFontLoader: FontLoader,
    createDefaultTypeface: (TypefaceRequest) -> Any?
): Pair<List<ConfigSource>?, Any?> {
    // Created lazily, so the first element of the result stays null unless an uncached async font
    // came before the winner. Example: for [async A uncached, result-type B failing, blocking C]
    // the result is ([A], a typeface built from C).
    var newCandidateFonts: MutableList<ConfigSource>? = null

    // The first font usable without waiting wins; async fonts not cached yet are collected as candidates.
    for (i in fonts.indices) {
        val font = fonts[i]
        if (font.defaultValue.matches(FontFormats.blockingType())) {
            // Both reads happen while cacheLock is held: the result cache is tried first, and the
            // disk cache's createEntry is used only when that misses.
            val eviction = synchronized(asyncTypefaceCache.cacheLock) {
                val key = AsyncTypefaceCache.Key(font, platformFontLoader.placeholder)
                asyncTypefaceCache.resultCache.get(key)
                    ?: asyncTypefaceCache.diskCache.createEntry(key)
            }
            val loadedEntry: Any? =
                if (eviction != null) {
                    eviction.value
                } else {
                    // A failed load falls back to the default typeface, and that fallback is what
                    // gets stored in the cache.
                    val loaded = try {
                        platformFontLoader.resolve(font)
                    } catch (e: Exception) {
                        createDefaultTypeface(typefaceRequest)
                    }
                    asyncTypefaceCache.put(font, platformFontLoader, loaded)
                    loaded
                }


            // A blocking font always ends the search, and a null cached value is replaced by the
            // default typeface.
            val typeface = loadedEntry ?: createDefaultTypeface(typefaceRequest)
            return Pair(
                newCandidateFonts,
                TypefaceBuilder.build(
                    typefaceRequest.weight,
                    typeface,
                    font,
                    typefaceRequest.fontStyle,
                    typefaceRequest.fontSynthesis
                )
            )
        }

        if (font.defaultValue.matches(FontFormats.resultType())) {
            val eviction = synchronized(asyncTypefaceCache.cacheLock) {
                val key = AsyncTypefaceCache.Key(font, platformFontLoader.placeholder)
                asyncTypefaceCache.resultCache.get(key)
                    ?: asyncTypefaceCache.diskCache.createEntry(key)
            }
            val loadedEntry: Any? =
                if (eviction != null) {
                    eviction.value
                } else {
                    // runCatching turns any failure into null, and that null is still passed to
                    // put.
                    Result.runCatching {
                        platformFontLoader.resolve(font)
                    }.getOrNull().also {
                        asyncTypefaceCache.put(font, platformFontLoader, it)
                    }
                }

            if (loadedEntry != null) {
                return Pair(
                    newCandidateFonts,
                    TypefaceBuilder.build(
                        typefaceRequest.weight,
                        loadedEntry,
                        font,
                        typefaceRequest.fontStyle,
                        typefaceRequest.fontSynthesis
                    )
                )
            }
            // A result-type font that produced nothing is skipped, and the loop tries the next
            // font.
            continue
        }

        // Any format other than blocking, result-type or async throws.
        if (!font.defaultValue.matches(FontFormats.asyncType())) {
            throw IllegalStateException("Unknown font type $font")
        }

        val currentCandidateEvictions = asyncTypefaceCache.lookup(font, platformFontLoader)

        // An async font with no cache entry is added to the candidates, and the loop moves on
        // without waiting for it.
        if (currentCandidateEvictions == null) {
            if (newCandidateFonts == null) {
                newCandidateFonts = mutableListOf(font)
            } else {
                newCandidateFonts.add(font)
            }
        } else if (!AsyncTypefaceCache.Entry.isErrorValue(currentCandidateEvictions.value)) {
            currentCandidateEvictions.value?.let {
                return Pair(
                    newCandidateFonts,
                    TypefaceBuilder.build(
                        typefaceRequest.weight,
                        it,
                        font,
                        typefaceRequest.fontStyle,
                        typefaceRequest.fontSynthesis
                    )
                )
            }
        }
    }

    // Reached only when no font produced a typeface.
    return Pair(newCandidateFonts, createDefaultTypeface(typefaceRequest))
}
