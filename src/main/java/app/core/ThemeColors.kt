package app.core

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.annotation.AttrRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import com.ralterix.bible.R

/** Flat color values, and the colours and icons the app's theme gives its theme_* attributes. */
internal object ThemeColors {
    /**
     * Every value has alpha 0xFF, so all colors are fully opaque.
     */
    val color1 = Color4.fromArgb(0xFFFFFFFF)
    val color2 = Color4.fromArgb(0xFF14171D)
    val color3 = Color4.fromArgb(0xFFF5F6F8)
    val color4 = Color4.fromArgb(0xFF1B1E25)
    val color5 = Color4.fromArgb(0xFFF6F8FA)
    val color6 = Color4.fromArgb(0xFF21252C)
    val color7 = Color4.fromArgb(0xFFD8DEE4)
    val color8 = Color4.fromArgb(0xFF2B3039)
    val color9 = Color4.fromArgb(0xFFC0C8D2)
    val color10 = Color4.fromArgb(0xFF596171)
    val color11 = Color4.fromArgb(0xFF474E5A)
    val color12 = Color4.fromArgb(0xFF353A44)
    val color13 = Color4.fromArgb(0xFFC9CED8)
    /**
     * Same ARGB as color6. They are separate properties, so editing one leaves the other
     * unchanged.
     */
    val color14 = Color4.fromArgb(0xFF21252C)
    val color15 = Color4.fromArgb(0xFFFEF9DA)
    val color16 = Color4.fromArgb(0xFF302514)
    val color17 = Color4.fromArgb(0xFFF7870F)
    val color18 = Color4.fromArgb(0xFFC0123C)
    val color19 = Color4.fromArgb(0xFFF7F5FD)
    val color20 = Color4.fromArgb(0xFF1A1B2E)
    private val color21 = Color4.fromArgb(0xFF8D7FFA)
    val color22 = Color4.fromArgb(0xFF675DFF)
    val color23 = Color4.fromArgb(0xFF533AFD)
    val color24 = Color4.fromArgb(0xFFE6FFED)
    val color25 = Color4.fromArgb(0xFF16211F)
    val color26 = Color4.fromArgb(0xFF00D66F)
    val color27 = Color4.fromArgb(0xFF008545)
    val color28 = Color4.fromArgb(0xFF011E0F)

    /** The colour the theme gives [attrRes] (a theme_*_color attribute), see themeColor. */
    @Composable
    fun color(@AttrRes attrRes: Int): Color = themeColor(attrRes)

    /** The icon the theme gives [attrRes] (a theme_ic_* / *_icon attribute). */
    @Composable
    fun painter(@AttrRes attrRes: Int): Painter = themePainter(attrRes)

    @Composable
    operator fun get(@AttrRes attrRes: Int): Color = themeColor(attrRes)

    @Composable
    fun colorFromAttr(@AttrRes attrRes: Int): Color = themeColor(attrRes)

    // The View screens' colours, taken from the theme of the screen opened last (see [refresh]);
    // day-theme values until then.
    @JvmField var textColor = 0xFF14171D.toInt()
    @JvmField var textColorPrimary = textColor
    @JvmField var defaultTextColor = textColor
    @JvmField var enabledTextColor = textColor
    @JvmField var textEnabledColor = textColor
    @JvmField var activeTextColor = textColor
    @JvmField var TEXT_COLOR = textColor
    @JvmField var normalTextColor = 0xFF596171.toInt()
    @JvmField var buttonTextColor = normalTextColor
    @JvmField var rankNormalColor = normalTextColor
    @JvmField var textColorMuted = 0xFFC0C8D2.toInt()
    @JvmField var disabledTextColor = textColorMuted
    @JvmField var textDisabledColor = textColorMuted
    @JvmField var inactiveTextColor = textColorMuted
    @JvmField var selectedTextColor = 0xFFC0123C.toInt()
    @JvmField var accentColor = selectedTextColor
    @JvmField var HIGHLIGHT = selectedTextColor
    @JvmField var alertConfirmColor = selectedTextColor
    @JvmField var rankTopColor = selectedTextColor
    @JvmField var danger = 0xFFE5484D.toInt()
    @JvmField var deleteTextColor = danger
    /** A colour resource for the delete text; 0: use [deleteTextColor]. */
    @JvmField var deleteTextColorRes = 0
    @JvmField var highlightColor = 0xFFFEF9DA.toInt()
    @JvmField var playingVerseColor = 0xFFF7F5FD.toInt()
    @JvmField var oddRowColor = 0xFFFFFFFF.toInt()
    @JvmField var defaultBackground = oddRowColor
    @JvmField var evenRowColor = 0xFFF6F8FA.toInt()
    /** The CSS body text colour of the last parsed style sheet (set by CSSParser). */
    @JvmField var defaultColor = textColor
    /** What CSSParser answers for a tag it has no rule for. */
    @JvmField var defaultMargin = 0

    @JvmField var typeface: Typeface = Typeface.DEFAULT
    @JvmField var defaultTypeface: Typeface = Typeface.DEFAULT

    /** Highlights changed: lists showing them reload. */
    @JvmField var highlightChanged = false
    @JvmField var needsRefresh = false
    @JvmField var showVersionDot = false
    /** A measured title bar height kept for the next screen of the kind; 0 until measured. */
    @JvmField var cachedTitleHeight = 0
    @JvmField var titleHeightCache = 0

    /** Takes the colours above from [context]'s theme (RootActivity calls it for each screen). */
    @JvmStatic
    fun refresh(context: Context) {
        fun attr(id: Int, old: Int) = ThemeUtils.getAttrColor(context, id).takeIf { it != 0 } ?: old
        textColor = attr(R.attr.theme_neutral_01_color, textColor)
        textColorPrimary = textColor; defaultTextColor = textColor; enabledTextColor = textColor
        textEnabledColor = textColor; activeTextColor = textColor; TEXT_COLOR = textColor
        normalTextColor = attr(R.attr.theme_neutral_03_color, normalTextColor)
        buttonTextColor = normalTextColor; rankNormalColor = normalTextColor
        textColorMuted = attr(R.attr.theme_neutral_05_color, textColorMuted)
        disabledTextColor = textColorMuted; textDisabledColor = textColorMuted; inactiveTextColor = textColorMuted
        selectedTextColor = attr(R.attr.theme_wd_main_red_color, selectedTextColor)
        accentColor = selectedTextColor; HIGHLIGHT = selectedTextColor; alertConfirmColor = selectedTextColor; rankTopColor = selectedTextColor
        danger = attr(R.attr.theme_red_06_color, danger); deleteTextColor = danger
        highlightColor = attr(R.attr.theme_yellow_10_color, highlightColor)
        playingVerseColor = attr(R.attr.theme_blue_09_color, playingVerseColor)
        oddRowColor = attr(R.attr.theme_root_view_bg_color, oddRowColor); defaultBackground = oddRowColor
        evenRowColor = attr(R.attr.theme_neutral_10_color, evenRowColor)
    }

    /** The resolved theme's code (ThemeUtils.ThemeMode). */
    @JvmStatic
    fun getCurrentTheme(): Int = ThemeUtils.currentTheme().code

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** The height [activity]'s window has, the screen's before it is laid out. */
    @JvmStatic
    fun getWindowHeight(activity: Activity): Int =
        activity.window?.decorView?.height?.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels

    @JvmStatic
    fun width(context: Context): Int = context.resources.displayMetrics.widthPixels
}

