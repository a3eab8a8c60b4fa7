/*
 * Supplies reader settings for one Bible resource: its id and language are captured once at
 * construction, while font size, typeface and text direction are re-read from shared helpers on
 * each access. Link parsing, typeface spans and font resolution are handed to the book repository
 * and the two font adapters.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.ResourceEntity

class BibleReaderConfig(bibleVersion: ResourceEntity) : ReaderSettingsProvider {

    override val currentBook: String = bibleVersion.resourceId

    private val bibleLanguage = bibleVersion.language

    override val context: Context get() = APP.getContext()

    companion object {
        // Static so the link formatter lambda can reuse it; delegates to the book repository's link parser.
        fun formatBookLink(bookUsfm: String, previousLink: String, link: String): String {
            return ServiceLocator.bookRepository.parsedBookLink(bookUsfm, previousLink, link)
        }
    }

    /**
     * Computed getters, so a changed text-size or typeface setting takes effect without building a
     * new config.
     */
    override val fontSize get() = DimenUtils.getTextSizeSetting(context)
    override val typeface: Typeface get() = DimenUtils.getTypeface()
    override val isRtl get() = ThemeUtils.isRtl()
    override val language get() = bibleLanguage
    override val isDarkMode get() = LanguageUtils.isArabicSystemLocale()

    override val linkFormatter =
        ReaderSettingsProvider.LinkFormatter { bookUsfm, previousLink, link ->
            formatBookLink(bookUsfm, previousLink, link)
        }

    override val typefaceResolver: ReaderSettingsProvider.TypefaceResolver =
        FontStyleSpanFactory

    override val fontFactory: ReaderSettingsProvider.FontFactory = SmallCapsChoiceProvider(
        typesettingFonts = TypesettingFonts
    )
}
