/*
 * Builds the Bible reader's settings panel for text size, font, theme mode, background colour and
 * four toggles. Construction inflates tools_option_layout, finds the child views, and registers
 * this object as their click and slide listener. Outside the layout editor, it also seeds the
 * switches from SPSingleton preferences. Clicks and switch changes write preferences, log
 * ReadingTracker events, and forward the effect to the host through onBibleToolbarListener, so
 * they do little until that listener is set. isOtherLanguage decides from the current or compared
 * versions' languages whether the font button is disabled and which fontLanguageType the font
 * screen receives.
 */
package com.beltelix.app.wedevotebible.bible.toolbar

import app.core.BibleApiFacade
import app.core.DimenUtils
import app.core.DpConverter
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.Strings
import app.core.ReaderCallback
import app.core.ReadingTracker
import app.core.ServiceLocator
import app.core.ThemeColors
import app.core.ThemeUtils
import app.core.ToastUtils
import app.core.setAccessibilityInfo
import app.core.ContextUtils
import android.view.accessibility.AccessibilityNodeInfo
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton.Companion.getInstance
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch

/**
 * One instance is the OnClickListener and SlideListener for all of its own children. onClick and
 * onSwitchChanged tell the sources apart by identity (===) against the stored view fields.
 */
class ToolOptionManageLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener, SlideSwitch.SlideListener {

    /**
     * Resolved from the context in init and used for the close action, colour lookups and starting
     * the font screen. It stays unassigned in edit mode.
     */
    private lateinit var activity: Activity
    /**
     * Supplies the resource languages that isOtherLanguage inspects. It is assigned only outside
     * edit mode.
     */
    private lateinit var bibleBl: BibleApiFacade

    // presets
    private lateinit var minusTextSizeButton: Button
    private lateinit var plusTextSizeButton: Button
    private lateinit var textFontButton: Button
    // theme mode
    private lateinit var fitSystemModeTextView: TextView
    private lateinit var lightModeTextView: TextView
    private lateinit var darkModeTextView: TextView
    // background color
    private lateinit var defaultBgButton: Button
    private lateinit var yellowBgButton: Button
    private lateinit var greenBgButton: Button
    private lateinit var blueBgButton: Button
    // view mode
    private lateinit var backgroundGroup: Group
    private lateinit var pageModeGroup: Group
    private lateinit var versionNameGroup: Group

    /**
     * Checked means vertical scrolling, which is the inverse of the stored SplitMode preference.
     */
    private lateinit var pageModeVerticalSwitch: SlideSwitch
    
    private lateinit var versionNameSwitch: SlideSwitch
    private lateinit var noteFlagSwitch: SlideSwitch
    private lateinit var lightOnSwitch: SlideSwitch
    
    /**
     * Caches the result of isOtherLanguage and is refreshed only by updateTextFontButton. onClick
     * reads it, so the font button reacts according to the last refresh, not the version currently
     * shown.
     */
    private var otherLanguageMode: Boolean = false

    var onBibleToolbarListener: ReaderCallback? = null

    /**
     * Shared by both size limits, so at most one limit toast appears per 3000 ms, whichever bound
     * was hit.
     */
    private var lastToastTime: Long = 0

    // 1: Chinese, 2: English, 3: Chinese listed before English, 4: English listed before Chinese
    var fontLanguageType: Int = 1

    /**
     * The order matters: children must be inflated before initViews looks them up, and the
     * lateinit view fields must be assigned before bindListeners uses them.
     */
    init {
        View.inflate(context, R.layout.tools_option_layout, this)
        initViews()
        // event listener
        bindListeners()
        
        // The layout editor preview sets isInEditMode and has no hosting Activity, so the
        // activity, repository and preference lookups run only on a device.
        if (!isInEditMode) {
            // The !! throws if the context does not resolve to an Activity.
            activity = ContextUtils.findActivity(context)!!
            bibleBl = ServiceLocator.bookRepository
            noteFlagSwitch.setState(getInstance().getBoolean("ShowNote", true))
            versionNameSwitch.setState(getInstance().getBoolean("ShowBibleVersionName", true))
            lightOnSwitch.setState(getInstance().getBoolean("LightOnRead", true))
            // SplitMode defaults to false, so with no stored value the vertical switch starts on.
            pageModeVerticalSwitch.setState(!getInstance().getBoolean("SplitMode", false))
            updateBackgroundSelection()
        }
    }

    private fun initViews() {
        // header
        findViewById<TextView>(R.id.tool_option_settings_title_TextView).apply {
            text = LocalizedStrings.settingsText
        }
        // The cast requires the hosting activity to be a BibleReadActivity and throws otherwise.
        // The lambda reads activity only when clicked, after init has assigned it.
        findViewById<ImageView>(R.id.tool_option_close_ImageView).setOnClickListener { 
            (activity as BibleReadActivity).hideTools()
        }

        // presets
        findViewById<TextView>(R.id.tool_option_font_size_title_TextView).apply {
            text = Strings.themeFontSizeLabel
            // A lambda is passed rather than a value, so the size level is read from DimenUtils
            // whenever it is invoked instead of being fixed at inflation.
            setAccessibilityInfo(this, "reader.settings.textSizeLevel") {
                DimenUtils.getTextSizeSetting(context).toString()
            }
        }

        minusTextSizeButton = findViewById(R.id.tool_option_text_size_minus_Button)
        plusTextSizeButton = findViewById(R.id.tool_option_text_size_plus_Button)
        textFontButton = findViewById(R.id.tool_option_text_font_Button)
        textFontButton.text = LocalizedStrings.bibleFontMore

        // theme mode
        findViewById<TextView>(R.id.tool_option_theme_title_TextView).apply {
            text = LocalizedStrings.themeTitle
        }
        
        fitSystemModeTextView = findViewById<TextView>(R.id.tool_option_theme_fit_system_mode_TextView).apply {
            text = Strings.labelThemeColorFollow
        }
        lightModeTextView = findViewById<TextView>(R.id.tool_option_theme_light_mode_TextView).apply {
            text = Strings.themeColorLightLabel
        }
        darkModeTextView = findViewById<TextView>(R.id.tool_option_theme_dark_mode_TextView).apply {
            text = Strings.labelThemeColorDark
        }
        
        // theme background
        defaultBgButton = findViewById(R.id.tool_option_button_bg_default)
        yellowBgButton = findViewById(R.id.tool_option_button_bg_yellow)
        greenBgButton = findViewById(R.id.tool_option_button_bg_green)
        blueBgButton = findViewById(R.id.tool_option_button_bg_blue)

        pageModeGroup = findViewById(R.id.tool_option_page_mode_Group)
        backgroundGroup = findViewById(R.id.tool_option_background_Group)
        versionNameGroup = findViewById(R.id.tool_option_version_name_Group)
        versionNameSwitch = findViewById(R.id.tool_option_version_name_switch)
        noteFlagSwitch = findViewById(R.id.tool_option_note_flag_switch)
        lightOnSwitch = findViewById(R.id.tool_option_light_on_switch)
        pageModeVerticalSwitch = findViewById(R.id.tool_option_page_mode_switch)
        findViewById<TextView>(R.id.tool_option_note_flag_TextView).apply {
            text = Strings.themeNoteLabel
        }
        findViewById<TextView>(R.id.tool_option_background_title_TextView).apply {
            text = Strings.labelThemeBackground
        }
        
        findViewById<TextView>(R.id.tool_option_page_mode_TexView).apply {
            text = LocalizedStrings.segment_theme_vertical_scrolling()
        }
        findViewById<TextView>(R.id.tool_option_version_name_TextView).apply {
            text = LocalizedStrings.bibleVersionNameLabel
        }
        findViewById<TextView>(R.id.tool_option_light_on_TextView).apply {
            text = LocalizedStrings.labelLightOnRead()
        }
    }

    private fun bindListeners() {
        // text settings
        minusTextSizeButton.setOnClickListener(this)
        plusTextSizeButton.setOnClickListener(this)
        textFontButton.setOnClickListener(this)

        // theme mode
        fitSystemModeTextView.setOnClickListener(this)
        lightModeTextView.setOnClickListener(this)
        darkModeTextView.setOnClickListener(this)
        
        // theme background
        defaultBgButton.setOnClickListener(this)
        blueBgButton.setOnClickListener(this)
        yellowBgButton.setOnClickListener(this)
        greenBgButton.setOnClickListener(this)
        
        // view mode
        pageModeVerticalSwitch.setSlideListener(this)
        
        versionNameSwitch.setSlideListener(this)
        noteFlagSwitch.setSlideListener(this)
        lightOnSwitch.setSlideListener(this)
    }

    /**
     * Reports a fixed selected flag to accessibility services. setTextSelected installs a new
     * instance on every change so the announced state follows the visual one.
     */
    class SelectedStateAccessibilityDelegate(private val selected: Boolean) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.isSelected = selected
        }
    }

    /**
     * Keeps the visual selection (through ThemeUtils) and the accessibility selected state in step
     * for one theme-mode label.
     */
    private fun setTextSelected(view: TextView, selected: Boolean) {
        ThemeUtils.setViewSelected(view, selected)
        view.accessibilityDelegate = SelectedStateAccessibilityDelegate(selected)
    }

    /**
     * Maps the compared versions' language codes to fontLanguageType. With English and Chinese
     * both present, the result is 3 if the first Chinese code precedes the first English one, else
     * 4; for example, ["zh-Hant","en"] gives indices 0 and 1, so 3. Only Chinese gives 1 and only
     * English gives 2. A list with neither leaves the previous value in place. Presence is tested
     * with exact codes, while order uses the LanguageUtils checks.
     */
    private fun setLanguageValueWithCompareLanguages(compareVersionLanguages:ArrayList<String>) {
        if (compareVersionLanguages.contains("en") && (compareVersionLanguages.contains("zh-Hans") || compareVersionLanguages.contains("zh-Hant"))) {
            val mindexZh:Int= compareVersionLanguages.indexOfFirst { LanguageUtils.isChineseCode(it) }
            val mindexEn:Int = compareVersionLanguages.indexOfFirst { LanguageUtils.isEnglishCode(it) }
            fontLanguageType = if (mindexZh < mindexEn) 3 else 4
        }else if (!compareVersionLanguages.contains("en") && (compareVersionLanguages.contains("zh-Hans") || compareVersionLanguages.contains("zh-Hant"))) {
            fontLanguageType = 1
        }else if (compareVersionLanguages.contains("en") && (!compareVersionLanguages.contains("zh-Hans")&&!compareVersionLanguages.contains("zh-Hant"))){
            fontLanguageType = 2
        }
    }

    /**
     * Single-version counterpart: a Chinese code gives 1, an English code gives 2, and any other
     * code keeps the previous value.
     */
    private fun setLanguageValueWithCurrent(currentBibleVersionLanguage:String) {
        if (LanguageUtils.isChineseCode(currentBibleVersionLanguage)) {
            fontLanguageType = 1
        }else if (LanguageUtils.isEnglishCode(currentBibleVersionLanguage)) {
            fontLanguageType = 2
        }
    }

    /**
     * Moves the stored size by one step within 15 to 40. For example, at 20, zooming in stores 21
     * under CurrentTextSize and then asks the listener to reloadPage. At 40, it instead shows the
     * max toast (at most once per 3000 ms) and returns without writing or reloading.
     */
    fun changeTextSize(isZoomIn: Boolean) {
        if (!isZoomIn) {
            if (DimenUtils.getTextSizeSetting(context) <= 15) {
                if (System.currentTimeMillis() - lastToastTime > 3000) {
                    ToastUtils.showToast(LocalizedStrings.messageCurrentTextSizeMin, false)
                    lastToastTime = System.currentTimeMillis()
                }
                return
            }
            val previousTextSize = DimenUtils.getTextSizeSetting(context)
            getInstance().putInt("CurrentTextSize", previousTextSize - 1)
        } else {
            if (DimenUtils.getTextSizeSetting(context) >= 40) {
                if (System.currentTimeMillis() - lastToastTime > 3000) {
                    ToastUtils.showToast(LocalizedStrings.messageCurrentTextSizeMax, false)
                    lastToastTime = System.currentTimeMillis()
                }
                return
            }
            val previousTextSize = DimenUtils.getTextSizeSetting(context)
            getInstance().putInt("CurrentTextSize", previousTextSize + 1)
        }
        // This line is reached only after a size was written, because both limit branches have
        // already returned.
        if (onBibleToolbarListener != null) {
            onBibleToolbarListener!!.reloadPage()
        }
    }

    /**
     * Recomputes otherLanguageMode, and with it fontLanguageType as a side effect of
     * isOtherLanguage, then styles the font button. When no supported language is in use, it gets
     * the disabled-look drawable and neutral text colour. Otherwise it gets the normal edge
     * drawable and ThemeColors.TEXT_COLOR. Each case has separate light and night drawables.
     */
    fun updateTextFontButton() {
        otherLanguageMode = isOtherLanguage()
        if (otherLanguageMode) {
            if (ThemeUtils.isLightMode()) {
                textFontButton.setBackgroundResource(R.drawable.selector_shape_gray_text_disabled_edge)
                textFontButton.setTextColor(ContextCompat.getColor(activity, R.color.neutral_04_color_light))
            }else {
                textFontButton.setBackgroundResource(R.drawable.selector_shape_gray_text_disabled_edge_night)
                textFontButton.setTextColor(ContextCompat.getColor(activity, R.color.neutral_05_color_light))
            }
        }else {
            if (ThemeUtils.isLightMode()) {
                textFontButton.setBackgroundResource(R.drawable.selector_shape_gray_text_edge)
            }else {
                textFontButton.setBackgroundResource(R.drawable.selector_shape_gray_text_edge_night)
            }
            textFontButton.setTextColor(ThemeColors.TEXT_COLOR)
        }
    }

    /**
     * Starts the font download screen by class name, passing the fontLanguageType last computed by
     * isOtherLanguage. The result returns to the activity under request code 514.
     */
    fun openFontDownload() {
        val intent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.bible.font.FontDownloadActivity")
        intent.putExtra("fontLanguageValue", fontLanguageType)
        activity.startActivityForResult(intent, 514)
    }

    /**
     * Returns true when none of en, zh-Hans or zh-Hant is in use. With currentReadMode set, it
     * checks the language of every version from ToastUtils.getCompareVersions, so a single
     * supported code among them is enough to return false. Otherwise it checks only the active
     * resource's language. Both paths also update fontLanguageType.
     */
    fun isOtherLanguage(): Boolean {
        var language: Boolean
        if (getInstance().getBoolean("currentReadMode", false)) {
            val abbrList = ToastUtils.getCompareVersions()
            val abbrLanguageList = ArrayList<String>()
            for (abbr in abbrList) {
                abbrLanguageList.add(bibleBl.getResource(abbr).language)
            }
            setLanguageValueWithCompareLanguages(abbrLanguageList)
            language = abbrLanguageList.contains("en") || abbrLanguageList.contains("zh-Hans") || abbrLanguageList.contains("zh-Hant")
        } else {
            val currentLanguage = bibleBl.activeResource().language
            setLanguageValueWithCurrent(currentLanguage)
            language = currentLanguage == "en" || currentLanguage == "zh-Hans" || currentLanguage == "zh-Hant"
        }
        return !language
    }

    fun setBackgroundVisible(bShow: Boolean) {
        backgroundGroup.visibility = if (bShow) View.VISIBLE else View.GONE
    }
    
    /**
     * The page-mode and version-name rows are mutually exclusive: showing one hides the other.
     */
    fun setPageModeVisible(bShow: Boolean) {
        if (bShow) {
            pageModeGroup.visibility = View.VISIBLE
            versionNameGroup.visibility = View.GONE
        }else {
            pageModeGroup.visibility = View.GONE
            versionNameGroup.visibility = View.VISIBLE
        }
    }

    /** The reader's theme: background colours are offered (and marked) in the light theme only. */
    fun setLightTheme(isLight: Boolean) {
        setBackgroundVisible(isLight)
        // updateBackgroundSelection queries ThemeUtils.isLightMode itself instead of using
        // isLight, so button marking follows ThemeUtils even when the argument differs.
        updateBackgroundSelection()
    }

    /**
     * Marks the theme-mode label matching ThemeUtils.getThemeMode. In light mode, it also marks
     * the background button whose code equals the backIndexModeV4 preference, which defaults to
     * BG_DEFAULT. It only sets a mark and never clears one; an unmatched code marks no button.
     */
    fun updateBackgroundSelection() {
        val isLight = ThemeUtils.isLightMode()
        val themeMode = ThemeUtils.getThemeMode()
        setTextSelected(fitSystemModeTextView, themeMode.isFitSystem)
        setTextSelected(lightModeTextView, themeMode.isLight)
        setTextSelected(darkModeTextView, themeMode.isDark)

        if (isLight) {
            val backIndex = getInstance().getInt("backIndexModeV4", ThemeUtils.BackgroundMode.BG_DEFAULT.code)
            if (backIndex == ThemeUtils.BackgroundMode.BG_DEFAULT.code) {
                defaultBgButton.isSelected = true
            } else if (backIndex == ThemeUtils.BackgroundMode.BG_YELLOW.code) {
                yellowBgButton.isSelected = true
            } else if (backIndex == ThemeUtils.BackgroundMode.BG_GREEN.code) {
                greenBgButton.isSelected = true
            } else if (backIndex == ThemeUtils.BackgroundMode.BG_BLUE.code) {
                blueBgButton.isSelected = true
            }
        }
    }

    /**
     * For notes and keep-screen-lit, the preference is written and an event logged only when the
     * value differs from the stored one, but the listener is told on every call. The version-name
     * preference is written on every call and is not logged.
     */
    override fun onSwitchChanged(ss: SlideSwitch, isChecked: Boolean) {
        when {
            ss === noteFlagSwitch -> {
                if (getInstance().getBoolean("ShowNote", true) != isChecked) {
                    getInstance().putBoolean("ShowNote", isChecked)
                    ReadingTracker.logEvent(ReadingTracker.NOTE_FLAG, if (isChecked) 1 else 0)
                }
                if (onBibleToolbarListener != null) {
                    onBibleToolbarListener!!.setVerseNumberVisible(isChecked)
                }
            }
            ss === lightOnSwitch -> {
                if (getInstance().getBoolean("LightOnRead", true) != isChecked) {
                    getInstance().putBoolean("LightOnRead", isChecked)
                    ReadingTracker.logEvent(ReadingTracker.LIGHT_ON_READ, if (isChecked) 1 else 0)
                }
                if (onBibleToolbarListener != null) {
                    onBibleToolbarListener!!.toggleKeepScreenOn()
                }
            }
            ss === versionNameSwitch -> {
                getInstance().putBoolean("ShowBibleVersionName", isChecked)
                if (onBibleToolbarListener != null) {
                    onBibleToolbarListener!!.setVersionShown(isChecked)
                }
            }
            // Without a listener, a page-mode change is neither stored nor logged. Checked
            // (vertical) stores SplitMode false and logs 0; unchecked stores true and logs 1.
            // clearPlanPages runs only when the stored value actually flips.
            ss === pageModeVerticalSwitch -> if (onBibleToolbarListener != null) {
                if (isChecked) {
                    if (getInstance().getBoolean("SplitMode", false)) {
                        getInstance().putBoolean("SplitMode", false)
                        onBibleToolbarListener!!.clearPlanPages()
                        ReadingTracker.logEvent(ReadingTracker.PAGE_MODE, 0)
                    }
                } else {
                    if (!getInstance().getBoolean("SplitMode", false)) {
                        getInstance().putBoolean("SplitMode", true)
                        onBibleToolbarListener!!.clearPlanPages()
                        ReadingTracker.logEvent(ReadingTracker.PAGE_MODE, 1)
                    }
                }
            }
        }
    }

    /**
     * Every click is ignored until onBibleToolbarListener is set, including the size and
     * background buttons. Each branch returns once its view is handled.
     */
    override fun onClick(v: View) {
        if (onBibleToolbarListener == null) return
        if (v === minusTextSizeButton) {
            changeTextSize(false)
            return
        }
        if (v === plusTextSizeButton) {
            changeTextSize(true)
            return
        }
        if (v === textFontButton) {
            // otherLanguageMode holds the value cached by the last updateTextFontButton call, so
            // an unsupported language shows a toast instead of opening fonts.
            if (otherLanguageMode) {
                ToastUtils.showToast(Strings.noAvailableFontsLabel, true)
            } else {
                // The listener is notified before the font screen is launched.
                onBibleToolbarListener!!.onFontClick()
                openFontDownload()
            }
            return
        }

        // The three labels behave as a radio group: the clicked one is marked, the other two are
        // cleared, and the chosen ThemeMode is passed to the listener.
        if (v === fitSystemModeTextView || v === lightModeTextView || v === darkModeTextView) {
            if (v === fitSystemModeTextView) {
                setTextSelected(fitSystemModeTextView, true)
                setTextSelected(lightModeTextView, false)
                setTextSelected(darkModeTextView, false)
                onBibleToolbarListener!!.onThemeModeChanged(ThemeUtils.ThemeMode.FIT_SYSTEM)
            } else if (v === lightModeTextView) {
                setTextSelected(fitSystemModeTextView, false)
                setTextSelected(lightModeTextView, true)
                setTextSelected(darkModeTextView, false)
                onBibleToolbarListener!!.onThemeModeChanged(ThemeUtils.ThemeMode.Light)
            } else if (v === darkModeTextView) {
                setTextSelected(fitSystemModeTextView, false)
                setTextSelected(lightModeTextView, false)
                setTextSelected(darkModeTextView, true)
                onBibleToolbarListener!!.onThemeModeChanged(ThemeUtils.ThemeMode.Dark)
            }
            return
        }

        // All four buttons are cleared before the chosen one is marked, so exactly one stays
        // selected, and mode starts at BG_DEFAULT as a fallback. The chosen code is logged and
        // handed to applyBackgroundIndex; this method does not itself write backIndexModeV4.
        if (v === defaultBgButton || v === yellowBgButton || v === greenBgButton || v === blueBgButton) {
            defaultBgButton.isSelected = false
            yellowBgButton.isSelected = false
            greenBgButton.isSelected = false
            blueBgButton.isSelected = false
            var mode: Int = ThemeUtils.BackgroundMode.BG_DEFAULT.code
            if (v === defaultBgButton) {
                defaultBgButton.isSelected = true
                mode = ThemeUtils.BackgroundMode.BG_DEFAULT.code
            } else if (v === yellowBgButton) {
                yellowBgButton.isSelected = true
                mode = ThemeUtils.BackgroundMode.BG_YELLOW.code
            } else if (v === greenBgButton) {
                greenBgButton.isSelected = true
                mode = ThemeUtils.BackgroundMode.BG_GREEN.code
            } else if (v === blueBgButton) {
                blueBgButton.isSelected = true
                mode = ThemeUtils.BackgroundMode.BG_BLUE.code
            }
            ReadingTracker.logEvent(ReadingTracker.BACKGROUND, mode)
            onBibleToolbarListener!!.applyBackgroundIndex(mode)
            return
        }
    }
}
