package com.beltelix.app.wedevotebible.bible.wdtext.span

import app.core.FormatRegistry

class ReaderReferenceLinkSpan(private val location: FormatRegistry, color: Int) :
    WDLinkSpan(buildUrl(location), color) {

    companion object {
        @JvmStatic
        fun isReferenceLink(formatName: String): Boolean {
            return formatName.startsWith("a:")
        }

        @JvmStatic
        fun create(formatName: String, color: Int): ReaderReferenceLinkSpan? {
            val location = FormatRegistry.parse(formatName) ?: return null
            return ReaderReferenceLinkSpan(location, color)
        }

        /**
         * Book "JHN", chapter 3: no end chapter and no verses gives "JHN.3"; verse 16 gives
         * "JHN.3.16"; verseless through chapter 5 gives "JHN.3-JHN.5"; verse 16 through 4:2 gives
         * "JHN.3.16-JHN.4.2".
         */
        fun buildUrl(location: FormatRegistry): String {
            val book = location.book()
            var segment = book + '.' + location.chapter()
            // A single chapter without verses keeps only "book.chapter".
            if (location.hasEndChapter() || !location.isVerseless) {
                segment = if (location.isVerseless) {
                    segment + '-' + book + '.' + location.endChapter()
                } else if (!location.hasEndVerse()) {
                    segment + '.' + location.verse()
                } else {
                    segment + '.' + location.verse() + '-' + book + '.' + location.endChapter() + '.' + location.endVerse()
                }
            }
            return "beltelix://bible/$segment"
        }
    }
}
