package app.core

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.bible.R

/**
 * The app's day/night theme: the mode the user chose (follow the system, light, dark) is kept in
 * SPSingleton under [KEY_THEME_MODE]; [applyTheme] puts the resolved day or night into an
 * activity's configuration (uiMode), so resources and `isNightMode` follow it.
 */
object ThemeUtils {
    /** Where the chosen [ThemeMode] is kept (its [ThemeMode.code]). */
    const val KEY_THEME_MODE = "themeModeV4"

    @JvmStatic
    val instance: ThemeUtils
        get() = this

    /** The theme modes the settings and the reading toolbar offer. */
    enum class ThemeMode(val code: Int) {
        FIT_SYSTEM(0), Light(1), Dark(2);

        @get:JvmName("isFitSystemMode")
        val isFitSystem: Boolean get() = this == FIT_SYSTEM

        @get:JvmName("isLightMode")
        val isLight: Boolean get() = this == Light

        @get:JvmName("isDarkMode")
        val isDark: Boolean get() = this == Dark

        fun isFitSystem(): Boolean = isFitSystem
        fun isLight(): Boolean = isLight
        fun isDark(): Boolean = isDark

        companion object {
            @JvmStatic
            fun fromCode(code: Int): ThemeMode = values().firstOrNull { it.code == code } ?: FIT_SYSTEM
        }
    }

    /** The reading page's background colours, kept under "backIndexModeV4". */
    enum class BackgroundMode(val code: Int) {
        BG_DEFAULT(1), BG_YELLOW(2), BG_GREEN(3), BG_BLUE(4)
    }

    /** The chosen mode. */
    @JvmStatic
    fun getThemeMode(): ThemeMode =
        ThemeMode.fromCode(SPSingleton.getInstance().getInt(KEY_THEME_MODE, ThemeMode.FIT_SYSTEM.code))

    @JvmStatic
    val themeMode: ThemeMode
        @JvmName("themeModeValue") get() = getThemeMode()

    /** Keeps [mode] and applies it to [activity] at once; with [recreate] the screen is rebuilt. */
    @JvmStatic
    @JvmOverloads
    fun setThemeMode(activity: Activity, mode: ThemeMode, recreate: Boolean = false) {
        SPSingleton.getInstance().putInt(KEY_THEME_MODE, mode.code)
        applyTheme(activity)
        if (recreate) activity.recreate()
    }

    /** Whether the system itself is in night mode. */
    private fun systemIsNight(): Boolean {
        val config = android.content.res.Resources.getSystem().configuration
        return (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /** The mode resolved to day or night (following the system when so chosen). */
    @JvmStatic
    fun isNightMode(): Boolean = when (getThemeMode()) {
        ThemeMode.Dark -> true
        ThemeMode.Light -> false
        ThemeMode.FIT_SYSTEM -> systemIsNight()
    }

    @JvmStatic fun isDarkMode(): Boolean = isNightMode()
    @JvmStatic fun isDark(): Boolean = isNightMode()
    @JvmStatic fun isDarkTheme(): Boolean = isNightMode()
    @JvmStatic fun isLightTheme(): Boolean = !isNightMode()
    @JvmStatic fun isLightMode(): Boolean = !isNightMode()
    @JvmStatic fun isDayMode(): Boolean = !isNightMode()

    @JvmStatic
    val isLightTheme: Boolean
        @JvmName("isLightThemeValue") get() = !isNightMode()

    @JvmStatic
    val isLightMode: Boolean
        @JvmName("isLightModeValue") get() = !isNightMode()

    /** The resolved theme: [ThemeMode.Light] or [ThemeMode.Dark]. */
    @JvmStatic
    fun currentTheme(): ThemeMode = if (isNightMode()) ThemeMode.Dark else ThemeMode.Light

    /** Puts the resolved day or night into [activity]'s configuration (and the application's). */
    @JvmStatic
    fun applyTheme(activity: Activity) {
        val night = if (isNightMode()) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
        applyNight(activity, night)
        activity.applicationContext?.let { if (it !== activity) applyNight(it, night) }
    }

    @Suppress("DEPRECATION")
    private fun applyNight(context: Context, night: Int) {
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or night
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /** The screen in front now (see AppLifecycleCallbacks), null when none is. */
    @JvmStatic
    val currentActivity: Activity?
        get() = AppLifecycleCallbacks.currentActivity

    @JvmStatic
    val lastActivity: Activity?
        get() = AppLifecycleCallbacks.currentActivity

    /** The interface is laid out right to left. */
    @JvmStatic
    fun isRtl(): Boolean = LanguageUtils.isArabicDisplay()

    /** The colour the theme gives [attr], 0 when it gives none. */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    /** The resource the theme gives [attr] (a drawable, colour ...), 0 when it gives none. */
    @JvmStatic
    fun resolveAttrResId(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    /** The slide-in used when a screen is opened from a list. */
    @JvmStatic
    fun applyOpenTransition(activity: Activity) {
        activity.overridePendingTransition(com.ralterix.bible.R.anim.base_slide_in_right, com.ralterix.bible.R.anim.base_anim_normal)
    }

    /** A tab's text: selected tabs are marked selected and bold. */
    @JvmStatic
    fun setTabSelected(textView: TextView, selected: Boolean) {
        textView.isSelected = selected
        textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    @JvmStatic
    fun setTextViewSelected(textView: TextView, selected: Boolean) = setTabSelected(textView, selected)

    @JvmStatic
    fun setTabTextSelected(textView: TextView, selected: Boolean) = setTabSelected(textView, selected)

    /** Marks [view] selected (its state list drawables and colours follow). */
    @JvmStatic
    fun setViewSelected(view: View, selected: Boolean) {
        view.isSelected = selected
    }

    @JvmStatic
    fun setSelectedState(view: View, selected: Boolean) = setViewSelected(view, selected)

    /** Set while the theme recreates the reader, with the chapter it showed. */
    @JvmStatic
    var isRecreating = false

    @JvmStatic
    var lastUsfm: String? = null

    /** The reading page's background of a [BackgroundMode] code (light themes). */
    @JvmStatic
    fun getBackgroundRes(index: Int): Int = when (index) {
        BackgroundMode.BG_YELLOW.code -> R.color.read_background_yellow
        BackgroundMode.BG_GREEN.code -> R.color.read_background_green
        BackgroundMode.BG_BLUE.code -> R.color.read_background_blue
        else -> R.color.read_background_default
    }
}
