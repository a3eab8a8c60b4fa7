package app.core

/**
 * Selects the fonts that best match the given weight and style.
 *
 * Fonts matching both weight and style are returned first. Otherwise the search is limited to the
 * fonts of the requested style (or all fonts if none has it) and narrowed by weight:
 *
 * If the requested weight is below [`FontWeight.Normal`][FontWeight.Normal], the requested weight
 * or the closest lighter one is preferred, then the closest heavier one.
 *
 * If the requested weight is above [`FontWeight.Medium`][FontWeight.Medium], the requested weight
 * or the closest heavier one is preferred, then the closest lighter one.
 *
 * Otherwise weights up to [`FontWeight.Medium`][FontWeight.Medium] are searched first, preferring
 * heavier ones, and if nothing matches, weights from [`FontWeight.Medium`][FontWeight.Medium]
 * upwards are searched the same way.
 */
internal class FontMatcher {
    fun selectBestMatch(
        fontList: List<ConfigSource>,
        fontWeight: FontWeight,
        fontStyle: FontStyle,
    ): List<ConfigSource> {
        // Filter for exact matches first.
        val fullMatches =
            fontList.filterTo(ArrayList(fontList.size)) { font ->
                font.weight == fontWeight && font.style == fontStyle
            }
        // All exact matches are returned, which may be more than one font.
        if (fullMatches.isNotEmpty()) return fullMatches

        // Filter on style only and use this for the rest of the pass.
        val styleMatches = fontList.filter { font -> font.style == fontStyle }
        // If no font has the style, all fonts are searched by weight, so a style mismatch is
        // preferred to an empty result.
        val weightSearchSet = styleMatches.ifEmpty { fontList }

        // Fall back to weight search.
        if (fontWeight < FontWeight.Normal) {
            // Search down, then up.
            var specificSmallerWeight: FontWeight? = null
            var specificLargerWeight: FontWeight? = null

            // Tracks the closest lighter and closest heavier weight in one pass.
            for (font in weightSearchSet) {
                if (font.weight < fontWeight) {
                    if (specificSmallerWeight == null || font.weight > specificSmallerWeight) {
                        specificSmallerWeight = font.weight
                    }
                } else if (font.weight > fontWeight) {
                    if (specificLargerWeight == null || font.weight < specificLargerWeight) {
                        specificLargerWeight = font.weight
                    }
                } else if (font.weight == fontWeight) {
                    // Weight value equals preference.
                    specificLargerWeight = font.weight
                    specificSmallerWeight = font.weight
                    // An exact weight here can only come from a font of another style, since
                    // same-style exact weights returned above. Both candidates are set so either
                    // fallback picks it.
                    break
                }
            }

            // Prefers lighter. With fonts lighter and heavier than the request, the heaviest of
            // the lighter ones wins, and the closest heavier one is used only if none is lighter.
            val bestWeight = specificSmallerWeight ?: specificLargerWeight
            // Keeps every font at the chosen weight, e.g. several styles when the style search
            // found none.
            return weightSearchSet.filter { it.weight == bestWeight }
        } else if (fontWeight > FontWeight.Medium) {
            // Search up, then down.
            var specificSmallerWeight: FontWeight? = null
            var specificLargerWeight: FontWeight? = null

            for (font in weightSearchSet) {
                if (font.weight < fontWeight) {
                    if (specificSmallerWeight == null || font.weight > specificSmallerWeight) {
                        specificSmallerWeight = font.weight
                    }
                } else if (font.weight > fontWeight) {
                    if (specificLargerWeight == null || font.weight < specificLargerWeight) {
                        specificLargerWeight = font.weight
                    }
                } else if (font.weight == fontWeight) {
                    // Weight value equals preference.
                    specificLargerWeight = font.weight
                    specificSmallerWeight = font.weight
                    break
                }
            }

            // Prefers heavier: the closest heavier weight wins, otherwise the closest lighter one.
            val bestWeight = specificLargerWeight ?: specificSmallerWeight
            return weightSearchSet.filter { it.weight == bestWeight }
        } else {
            // Search weights up to Medium first, then weights from Medium upwards.
            run {
                var specificSmallerWeight: FontWeight? = null
                var specificLargerWeight: FontWeight? = null

                // Search weights up to Medium inclusive.
                for (font in weightSearchSet) {
                    // Medium is in both passes. The first pass always finds something if any font
                    // is at or below Medium, so the second pass runs only when every font is
                    // heavier than Medium.
                    if (font.weight <= FontWeight.Medium) {
                        if (font.weight < fontWeight) {
                            if (specificSmallerWeight == null || font.weight > specificSmallerWeight) {
                                specificSmallerWeight = font.weight
                            }
                        } else if (font.weight > fontWeight) {
                            if (specificLargerWeight == null || font.weight < specificLargerWeight) {
                                specificLargerWeight = font.weight
                            }
                        } else if (font.weight == fontWeight) {
                            // Weight value equals preference.
                            specificLargerWeight = font.weight
                            specificSmallerWeight = font.weight
                            break
                        }
                    }
                }
                // Within the lower range the closest heavier weight is preferred over the closest
                // lighter one.
                val bestWeight = specificLargerWeight ?: specificSmallerWeight
                val leftMatches = weightSearchSet.filter { it.weight == bestWeight }

                // If nothing matches, search weights from Medium upwards.
                if (leftMatches.isEmpty()) {
                    specificSmallerWeight = null
                    specificLargerWeight = null

                    for (font in weightSearchSet) {
                        // Every font here is heavier than Medium and the request is at most
                        // Medium, so this always picks the lightest of them.
                        if (font.weight >= FontWeight.Medium) {
                            if (font.weight < fontWeight) {
                                if (specificSmallerWeight == null || font.weight > specificSmallerWeight) {
                                    specificSmallerWeight = font.weight
                                }
                            } else if (font.weight > fontWeight) {
                                if (specificLargerWeight == null || font.weight < specificLargerWeight) {
                                    specificLargerWeight = font.weight
                                }
                            } else if (font.weight == fontWeight) {
                                // Weight value equals preference.
                                specificLargerWeight = font.weight
                                specificSmallerWeight = font.weight
                                break
                            }
                        }
                    }
                    val bestWeightAboveRange = specificLargerWeight ?: specificSmallerWeight
                    // The weight is null only for an empty font list, which gives an empty result.
                    return weightSearchSet.filter { it.weight == bestWeightAboveRange }
                }
                return leftMatches
            }
        }
    }
}
