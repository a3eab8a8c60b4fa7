/*
 * Declares the settings a reader view needs: font size, language, typeface, direction, current
 * book, dark mode and context, plus three single-method hooks for formatting links and loading
 * fonts and typefaces.
 */
package app.core

import android.content.Context
import android.graphics.Typeface

interface ReaderSettingsProvider {

    val fontSize: Int

    val language: String

    val typeface: Typeface

    val isRtl: Boolean

    val currentBook: String

    val linkFormatter: LinkFormatter

    val fontFactory: FontFactory

    val typefaceResolver: TypefaceResolver

    val isDarkMode: Boolean

    val context: Context

    fun interface LinkFormatter {

        fun formatLink(bookUsfm: String, previousLink: String, link: String): String
    }

    fun interface FontFactory {

        fun loadFont(language: String, italic: Boolean, bold: Boolean): TypesettingFontSpec?
    }

    fun interface TypefaceResolver {

        fun loadTypeface(language: String, style: Int): TypefaceSpan?
    }

    companion object {

        /**
         * Builds a new BibleReaderConfig from the book repository's current resource on every
         * call.
         */
        @JvmStatic
        fun createDefault(): ReaderSettingsProvider = BibleReaderConfig(ServiceLocator.bookRepository.getCurrentResource())
    }
}
