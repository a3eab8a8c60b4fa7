/*
 * Builds a settings screen that mixes XML views with one Compose panel for choosing the light or
 * dark theme. onCreate inflates the layout and then runs three steps in order. bindViews looks up
 * every row and switch, sets their text and hides rows that AppConfig doesn't allow. initSwitches
 * loads stored switch states, and setListeners wires rows to onClick and switches to
 * slideListener; this order matters because the lateinit fields can only be used after bindViews.
 * Row taps either open another page or pass the tap on to their switch, and switch changes are
 * written through NetworkSettings, SPSingleton or CftManager. The theme panel is attached on the
 * first onResume and calls applyThemeMode, which changes the night mode and raises
 * AppEvents.onThemeChanged.
 */
package com.beltelix.app.wedevotebible.user

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.AppConfig
import app.AppEvents
import app.CftManager
import app.DialogColors
import app.LocalizedStrings
import app.LoginStatus
import app.NetworkSettings
import app.PageRouter
import app.SymbolManager
import app.ThemeManager
import app.ThemeResources
import app.UserAccountManager
import app.UserState
import com.ralterix.bible.R.attr
import com.ralterix.bible.R.color
import com.ralterix.bible.R.id
import com.ralterix.bible.R.layout
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.dialog.OnDialogViewClickListener
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch
import com.beltelix.app.wedevotebible.user.account.FaithActivity
import p67.fox.Client

/**
 * The activity is its own View.OnClickListener, so every row registers `this` and onClick tells
 * rows apart by object identity.
 */
class SettingActivity : RootActivity(), View.OnClickListener {
    /**
     * Every view field below is assigned in bindViews; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var exitLayout: LinearLayout
    lateinit var exitButton: TextView
    lateinit var themeModeComposeView: ComposeView
    lateinit var playAudioWifiLayout: RelativeLayout
    lateinit var autoDownloadLayout: RelativeLayout
    lateinit var aboutLayout: RelativeLayout
    lateinit var protocolLayout: RelativeLayout
    lateinit var privacyLayout: RelativeLayout
    lateinit var faithLayout: RelativeLayout
    lateinit var symbolLayout: LinearLayout
    lateinit var skipHomepageLayout: RelativeLayout
    lateinit var speedUpLayout: LinearLayout
    lateinit var cftLayout: RelativeLayout
    lateinit var playAudioWifiSwitch: SlideSwitch
    lateinit var offlineSwitch: SlideSwitch
    lateinit var skipHomePageSwitch: SlideSwitch
    lateinit var cftSwitch: SlideSwitch

    /**
     * Guards onResume so the Compose content is set only on the first resume of this instance, not
     * each time the screen comes back.
     */
    var firstResume = true

    /**
     * Reads the current theme during composition to decide which tile shows as checked; exactly
     * one tile is checked, because the Dark tile gets the negation of the Light tile's flag.
     */
    @Composable
    fun ThemeModeContent(
        modifier: Modifier = Modifier,
    ) {
        val themeMode = if (ThemeManager.isLightTheme()) ThemeManager.ThemeMode.Light else ThemeManager.ThemeMode.Dark

        Column(
            modifier = modifier
                .background(ThemeResources.colorAttr(attr.theme_bg_content_color_white))
                .padding(bottom = 14.dp)
        ) {
            val strings = LocalizedStrings

            Text(
                text = strings.themeModeTitle(),
                modifier = Modifier.padding(start = 20.dp, top = 18.dp),
                color = ThemeResources.colorAttr(attr.theme_content_text_color_dark),
                fontSize = 16.sp,
                fontWeight = FontWeight.e(),
                textAlign = TextAlign.f(),
                lineHeight = 19.sp,
            )

            Spacer(
                modifier = Modifier.height(11.dp)
            )

            // The caller's modifier is reused here, so a modifier passed to ThemeModeContent
            // applies to both the Column and this Row.
            Row(
                modifier = modifier.align(Alignment.b()),
                horizontalArrangement = Arrangement.b(),
                verticalAlignment = Alignment.d(),
            ) {
                ThemeModeItem(
                    themeMode = ThemeManager.ThemeMode.Light,
                    checked = themeMode.isLightMode(),
                    text = strings.lightModeText()
                )

                Spacer(
                    modifier = Modifier.width(24.dp)
                )

                ThemeModeItem(
                    themeMode = ThemeManager.ThemeMode.Dark,
                    checked = !themeMode.isLightMode(),
                    text = strings.darkModeText()
                )
            }
        }
    }

    /**
     * Draws one selectable tile whose colours come from the tile's own mode, not from the active
     * theme, so the Light tile always looks light and the Dark tile dark; only the checkbox image
     * depends on checked.
     */
    @Composable
    fun ThemeModeItem(
        themeMode: ThemeManager.ThemeMode,
        checked: Boolean,
        text: String,
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier.clickable {
                // Passes the tile's own mode to applyThemeMode, which does nothing if that mode is
                // already active.
                applyThemeMode(
                    if (themeMode.isLightMode()) ThemeManager.ThemeMode.Light else ThemeManager.ThemeMode.Dark
                )
            },
            horizontalAlignment = Alignment.b(),
        ) {
            // The passed modifier is applied again here, to both the outer Column and this Box.
            Box(
                modifier = modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(
                        if (themeMode.isLightMode()) ThemeResources.colorRes(color.gray_E9EAEC)
                        else ThemeResources.colorRes(color.text_color_black_474A52)
                    )
                    .size(129.dp, 56.dp),
                contentAlignment = Alignment.a(),
            ) {
                Text(
                    text = text,
                    color = if (themeMode.isLightMode()) ThemeResources.colorRes(color.text_color_black_17191C)
                    else ThemeResources.colorRes(color.light_color_FAFAFA),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.e(),
                    textAlign = TextAlign.a(),
                    lineHeight = 14.sp,
                )
            }
            Spacer(
                modifier = Modifier.height(10.dp)
            )
            Image(
                painter = ThemeResources.painterAttr(
                    if (checked) attr.theme_checkbox_circle_checked
                    else attr.theme_checkbox_circle_light_normal
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        }
    }

    /**
     * Can only hide the exit row, never show it; the logout path calls it so the row disappears
     * when UserState then reports a guest.
     */
    fun hideExitLayout() {
        if (UserState.isGuest()) {
            //游客隐藏退出登录按钮
            exitLayout.visibility = View.GONE
        }
    }

    /**
     * Must run after setContentView and before initSwitches and setListeners. With full features
     * off it hides the faith, speed-up and symbol rows. The CFT row shows only when CFT support
     * and full features are both on, and the symbol row also needs
     * SymbolManager.isSymbolSwitchable().
     */
    open fun bindViews() {
        themeModeComposeView = findViewById(id.settings_theme_mode_composeView)

        skipHomepageLayout = findViewById(id.setting_skip_homepage_continue_last_read_layout)

        playAudioWifiLayout = findViewById(id.setting_play_audio_wifi_layout)
        autoDownloadLayout = findViewById(id.setting_auto_download_in_wifi_layout)
        cftLayout = findViewById(id.setting_cft_layout)

        aboutLayout = findViewById(id.setting_about_layout)
        protocolLayout = findViewById(id.setting_user_protocol_layout)
        privacyLayout = findViewById(id.setting_user_privacy_layout)
        faithLayout = findViewById(id.setting_faith_declare_layout)

        symbolLayout = findViewById(id.setting_symbol_layout)
        speedUpLayout = findViewById(id.setting_internet_speed_up_layout)

        cftSwitch = findViewById(id.setting_cft_switch)
        playAudioWifiSwitch = findViewById(id.setting_play_audio_switch)
        offlineSwitch = findViewById<SlideSwitch>(id.setting_auto_wifi_switch)
        skipHomePageSwitch = findViewById(id.setting_skip_homepage_switch)
        exitLayout = findViewById(id.setting_exit_account_layout)
        exitButton = findViewById(id.user_exit_account_TextView)

        val strings = LocalizedStrings

        exitButton.text = strings.exitAccountText()
        findViewById<TextView>(id.setting_play_audio_TextView).text = strings.playAudioWifiText()
        findViewById<TextView>(id.setting_auto_wifi_TextView).text = strings.autoDownloadWifiText()
        findViewById<TextView>(id.setting_skip_homepage_TextView).text = strings.skipHomepageText()

        findViewById<TextView>(id.setting_symbol_TextView).text = strings.symbolText()
        findViewById<TextView>(id.setting_about_TextView).text = strings.aboutText()
        // The faith label is set only when the row stays visible; otherwise the row is hidden and
        // its text is left untouched.
        if (AppConfig.isFullFeatureEnabled()) {
            findViewById<TextView>(id.setting_faith_declare_layout_TextView).text = strings.faithDeclareText()
        } else {
            faithLayout.visibility = View.GONE
        }
        if (AppConfig.isCftSupported() && AppConfig.isFullFeatureEnabled()) {
            cftLayout.visibility = View.VISIBLE
        } else {
            cftLayout.visibility = View.GONE
        }

        findViewById<TextView>(id.setting_user_protocol_TextView).text = strings.userProtocolText()
        findViewById<TextView>(id.setting_user_privacy_TextView).text = strings.userPrivacyText()
        if (AppConfig.isFullFeatureEnabled()) {
            findViewById<TextView>(id.setting_internet_speed_up_TextView).text = strings.internetSpeedUpText()
        } else {
            speedUpLayout.visibility = View.GONE
        }
        if (!AppConfig.isFullFeatureEnabled() || !SymbolManager.isSymbolSwitchable()) {
            symbolLayout.visibility = View.GONE
        }
    }

    /**
     * Restores switch positions from SPSingleton. When nothing is stored, download-in-Wi-Fi
     * defaults to on and the other switches to off. Unlike hideExitLayout, this also makes the
     * exit row visible again for non-guests.
     */
    fun initSwitches() {
        val sp = SPSingleton.getInstance()

        offlineSwitch.setState(sp.getBoolean("downloadInWifi", true))
        cftSwitch.setState(sp.getBoolean("CFTActive", false))
        playAudioWifiSwitch.setState(sp.getBoolean("playInWifi", false))
        skipHomePageSwitch.setState(sp.getBoolean("skipHomePage", false))
        exitLayout.visibility = if (UserState.isGuest()) View.GONE else View.VISIBLE
    }

    /**
     * Example: asking for Dark while isLightTheme() is true gives isDarkMode true, and true !=
     * true is false, so it goes on and sets mode 2. Asking for Dark while already dark gives true
     * != false, so it returns at once.
     */
    fun applyThemeMode(themeMode: ThemeManager.ThemeMode) {
        val isDarkMode = !themeMode.isLightMode()
        // the requested mode is already active
        if (isDarkMode != ThemeManager.isLightTheme())
            return

        // 1 = light, 2 = dark
        ThemeManager.setNightMode(
            this,
            if (isDarkMode) 2 else 1,
            true
        )

        // Listeners hear about the change only after the night mode has been set, and they receive
        // the new dark flag.
        AppEvents.onThemeChanged(AppEvents.current, isDarkMode)
    }


    /**
     * faithLayout gets a listener only with full features on, matching bindViews hiding it
     * otherwise. The single slideListener is shared by all four switches.
     */
    fun setListeners() {
        autoDownloadLayout.setOnClickListener(this)
        aboutLayout.setOnClickListener(this)
        protocolLayout.setOnClickListener(this)
        privacyLayout.setOnClickListener(this)
        if (AppConfig.isFullFeatureEnabled()) {
            faithLayout.setOnClickListener(this)
        }
        playAudioWifiLayout.setOnClickListener(this)
        skipHomepageLayout.setOnClickListener(this)
        cftLayout.setOnClickListener(this)
        symbolLayout.setOnClickListener(this)
        exitButton.setOnClickListener(this)
        speedUpLayout.setOnClickListener(this)

        playAudioWifiSwitch.setSlideListener(slideListener)
        cftSwitch.setSlideListener(slideListener)
        offlineSwitch.setSlideListener(slideListener)
        skipHomePageSwitch.setSlideListener(slideListener)
    }

    fun showExitDialog() {
        CommAlertDialog.builder(this)
            .setTitleText(LocalizedStrings.exitDialogTitle())
            .setContentText(LocalizedStrings.exitDialogContent())
            .setCancelText(LocalizedStrings.exitDialogCancelText())
            .setConfirmTextColor(DialogColors.CONFIRM)
            .setConfirmText(LocalizedStrings.exitAccountText())
            .setOnViewClickListener(object : OnDialogViewClickListener {
                override fun onViewClick(dialog: Dialog, v: View, which: Int) {
                    // Only which == 2 runs the logout sequence; any other value leaves the account
                    // as it is.
                    if (which == 2) {
                        //退出登录
                        UserAccountManager.getInstance().exitCurrentAccount()
                        // The stored selectVersionV4 entry is overwritten before the logout event
                        // fires and the login flag is cleared; onBackPressed then leaves the
                        // settings screen.
                        SPSingleton.getInstance().putString("selectVersionV4", "")
                        hideExitLayout()
                        AppEvents.onLogout()
                        LoginStatus.setLoggedIn(false)
                        onBackPressed()
                    }
                }
            }).show()

    }

    /**
     * Created when the activity is constructed, but the when branches read the lateinit switch
     * fields only when a switch fires, which can happen only after setListeners has run.
     */
    val slideListener = SlideSwitch.SlideListener { ss, open ->
        when (ss) {
            offlineSwitch -> {
                //离线下载设置
                NetworkSettings.setDownloadInWifi(open)
            }
            playAudioWifiSwitch -> {
                NetworkSettings.setPlayInWifi(open)
            }
            // Writes the same CFTActive key that initSwitches reads, so the switch keeps its
            // position next time. Turning it on casts the application context to APP, which throws
            // ClassCastException if it is not one.
            cftSwitch ->{
                SPSingleton.getInstance().putBoolean("CFTActive",open)
                if(open){
                    CftManager.start(APP.getContext() as APP)
                }else{
                    Client.f()
                }
            }
            skipHomePageSwitch -> {
                // Uses the same skipHomePage key that initSwitches reads back.
                SPSingleton.getInstance().putBoolean("skipHomePage", open)
            }

            else -> {}
        }
    }

    /**
     * Rows that only hold a switch pass the tap on with performClick, so a tap anywhere on the row
     * counts as a tap on its switch. The other rows open pages or the exit dialog, and a view that
     * matches no branch is ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            cftLayout -> {
                cftSwitch.performClick()
            }
            autoDownloadLayout -> {
                offlineSwitch.performClick()
            }
            aboutLayout -> {
                //关于我们界面
                PageRouter.open(this, AboutActivity::class.java)
            }
            faithLayout -> {
                //信仰声明
                PageRouter.open(this, FaithActivity::class.java)
            }
            protocolLayout -> {
                //注册协议
                PageRouter.openUserProtocol(this)
            }
            privacyLayout -> {
                //隐私协议
                PageRouter.openPrivacyPolicy(this)
            }
            playAudioWifiLayout -> {
                //有网播放
                playAudioWifiSwitch.performClick()
            }
            skipHomepageLayout -> {
                skipHomePageSwitch.performClick()
            }
            symbolLayout -> {
                //字体转换页面
                startActivityForResult(
                    Intent(
                        this,
                        ChangeSymbolActivity::class.java
                    ), 201
                )
            }
            exitButton -> {
                showExitDialog()
            }
            speedUpLayout -> {
                PageRouter.open(this, InternetSpeedUpActivity::class.java)
            }
        }
    }

    /**
     * bindViews, initSwitches and setListeners must keep this order: the later two read fields
     * that bindViews assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.activity_setting_layout)

        bindViews()
        initSwitches()
        setListeners()
    }

    /**
     * The Compose panel is attached here rather than in onCreate, and firstResume keeps later
     * resumes from setting the content again.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            themeModeComposeView.setContent {
                ThemeModeContent()
            }

            firstResume = false
        }
    }

}
