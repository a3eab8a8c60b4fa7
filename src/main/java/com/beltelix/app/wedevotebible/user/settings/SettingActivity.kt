/*
 * Builds the account and app settings screen from an XML layout, plus one Compose view for
 * choosing the theme mode. onCreate binds the views, sets localized labels and hides rows based on
 * build type and language. It then loads each switch from SPSingleton or ServiceLocator and wires
 * every row to the activity's onClick. Switch changes go through one shared listener that writes
 * the matching preference at once. onResume re-reads the state that can change while the screen is
 * away: log visibility, system notification permission and the image cache size. An EventBus
 * subscription closes the screen when the session changes because of deletion.
 */
package com.beltelix.app.wedevotebible.user.settings

import app.core.ServiceLocator
import app.core.AppUtils
import app.core.CftController
import app.core.CharacterLimits
import app.core.ColorResolver
import app.core.FileSizeFormatter
import app.core.ImageLoader
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.NotificationPermission
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.ThemeColors
import app.core.ThemeUtils
import app.core.ThemeUtils.ThemeMode as ThemeModeOption
import app.core.ToastUtils
import app.core.WtDialogs
import app.core.setAppiumContent
import app.core.accountBl
import app.core.cftEnabled

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope

import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.dialog.OnDialogViewClickListener
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import com.beltelix.app.wedevotebible.tools.log.LogListActivity
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch
import com.beltelix.app.wedevotebible.user.AboutActivity
import com.beltelix.app.wedevotebible.user.ChangeSymbolActivity
import com.beltelix.app.wedevotebible.user.Donate.Cache
import com.beltelix.app.wedevotebible.user.account.FaithActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置页面：自动Wifi下载、开启声音、跳过首页、允许通知、内部测试（CFT、WebSocket策略网络、日志信息）、
 * 关于我们、社区守则、隐私政策、信仰宣言
 */
class SettingActivity : RootActivity(), View.OnClickListener {

    /**
     * Only used to show or hide the exit row by login state; taps are handled on exitButton, which
     * is the registered click target.
     */
    private lateinit var exitLayout: LinearLayout
    private lateinit var exitButton: TextView
    private lateinit var deleteAccountLayout: LinearLayout

    private lateinit var aboutLayout: RelativeLayout
    private lateinit var privacyLayout: RelativeLayout
    private lateinit var protocolLayout: RelativeLayout
    private lateinit var faithLayout: RelativeLayout

    // 多媒体
    private lateinit var playAudioWifiLayout: RelativeLayout
    private lateinit var autoDownloadLayout: RelativeLayout

    // 通用
    private lateinit var skipHomepageLayout: RelativeLayout
    private lateinit var bibleVolumeKeyPageControlLayout: RelativeLayout
    private lateinit var notificationPermissionLayout: RelativeLayout
    /**
     * Typed as View because only its click and visibility are used.
     */
    private lateinit var verseLinkLayout: View
    private lateinit var symbolLayout: View// 圣号设置
    private lateinit var themeModeComposeView: ComposeView
    /**
     * Starts true so the Compose content is set on the first onResume only; later resumes skip it.
     */
    private var composePending = true

    // internet
    private lateinit var cftLayout: RelativeLayout// CFT接口优化打开/关闭开关
    private lateinit var websocketLayout: RelativeLayout// test websocket
    private lateinit var apiDomainLayout: RelativeLayout// 根域名设置
    private lateinit var logLayout: RelativeLayout// app日志
    private lateinit var speedUpLayout: LinearLayout// 网络加速

    private lateinit var cftSwitch: SlideSwitch
    private lateinit var playAudioWifiSwitch: SlideSwitch
    private lateinit var offlineSwitch: SlideSwitch// WiFi下自动下载
    private lateinit var skipHomePageSwitch: SlideSwitch
    private lateinit var bibleVolumeKeyPageControlSwitch: SlideSwitch //圣经阅读增加音量键换页开关
    private lateinit var notificationPermissionSwitch: SlideSwitch//打开通知权限
    private lateinit var logSwitch: SlideSwitch// 日志显示

    private lateinit var clearImageCacheLayout: RelativeLayout
    private lateinit var clearCacheSizeTextView: TextView
    /**
     * Kept in a field so both onDestroy and the clearing coroutine can dismiss it, whichever runs
     * first.
     */
    private var progressDialog: LoadingDialog? = null

    /**
     * One listener shared by six switches, dispatched by switch identity. Each branch writes its
     * preference as soon as the switch moves, so there is no save step. The notification switch is
     * not in this list; it is driven by a touch listener and the system setting.
     */
    private val onCheckedChangeListener = SlideSwitch.SlideListener { slideSwitch, isChecked ->
        when (slideSwitch) {
            offlineSwitch -> SPSingleton.getInstance().putBoolean("downloadInWifi", isChecked)
            playAudioWifiSwitch -> SPSingleton.getInstance().putBoolean("playInWifi", isChecked)
            cftSwitch -> {
                // Turning CFT on passes a failure callback. On failure the user gets a toast and
                // the switch is put back to off, so the UI does not show CFT as on.
                if (isChecked) {
                    CftController.setEnabled(true) {
                        // Moves to the main dispatcher before showing the toast and changing the
                        // switch, because views may only be changed on the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            ToastUtils.showToast("启动CFT失败", false)
                            cftSwitch.setState(false)
                        }
                    }
                } else {
                    CftController.setEnabled(false)
                }
            }

            logSwitch -> {
                // Saves the new log flag, then calls AppLogger.flush().
                SPSingleton.getInstance().putBoolean("LogActive", isChecked)
                AppLogger.flush()
            }

            skipHomePageSwitch -> SPSingleton.getInstance().putBoolean("skipHomePage", isChecked)
            bibleVolumeKeyPageControlSwitch -> SPSingleton.getInstance()
                .putBoolean("bibleReadVolumeButtonPageFlip", isChecked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, the rest of onCreate does not run: no layout, no view
        // binding, no switch setup and no EventBus registration.
        if (launchLoading()) return
        setContentView(R.layout.activity_setting_layout)
        bindViews()
        initSwitchStates()
        setupListeners()
        // Registered only after all views are bound, because onSessionChanged may call finish
        // right away.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Dismisses a loading dialog that a cache clear still has open, so it does not outlive the
        // window.
        progressDialog?.dismiss()
        progressDialog = null
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Compose 内容仅首次设置
        if (composePending) {
            themeModeComposeView.setAppiumContent { ThemeModeContent() }
            composePending = false
        }
        // Re-read on every resume because the log flag and notification permission can change on
        // other screens or in system settings.
        updateLogVisibility()
        refreshNotificationSwitch()
        refreshCacheSize()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        // Other session change reasons leave the screen open; only Deletion closes it.
        if (event.reason == SessionChangeReason.Deletion) {
            finish()
        }
    }

    override fun onClick(v: View) {
        // Compares by reference (===) against the bound fields, so each branch matches exactly one
        // view instance.
        when {
            // Tapping a whole row is forwarded to its switch with performClick, so the row and the
            // switch behave the same.
            v === cftLayout -> cftSwitch.performClick()
            v === websocketLayout -> ToastUtils.openActivity(this, TestWebSocketCftActivity::class.java)
            // Started by its fully qualified class name instead of a class reference.
            v === apiDomainLayout -> startActivity(Intent().setClassName(this, "com.beltelix.app.wedevotebible.user.settings.ApiDomainSettingActivity"))

            v === logLayout -> ToastUtils.openActivity(this, LogListActivity::class.java)
            v === autoDownloadLayout -> offlineSwitch.performClick()
            v === aboutLayout -> ToastUtils.openActivity(this, AboutActivity::class.java)
            v === faithLayout -> ToastUtils.openActivity(this, FaithActivity::class.java)
            v === protocolLayout -> ToastUtils.openProtocol(this)
            v === privacyLayout -> ToastUtils.openPrivacy(this)
            // Nothing is cleared until the user confirms in the alert; onConfirm then starts the
            // clearing coroutine.
            v === clearImageCacheLayout -> WtDialogs.showAlertDialog(
                context = this,
                title = Strings.clearImageCacheTitle(),
                content = Strings.clearImageCacheContent(),
                onConfirm = { startClearImageCache() },
            )

            v === playAudioWifiLayout -> playAudioWifiSwitch.performClick()
            v === skipHomepageLayout -> skipHomePageSwitch.performClick()
            v === bibleVolumeKeyPageControlLayout -> bibleVolumeKeyPageControlSwitch.performClick()
            // Opens system settings instead of toggling anything here; the switch catches up in
            // refreshNotificationSwitch on the next onResume.
            v === notificationPermissionLayout -> openNotificationSettings()
            // Started with request code 201.
            v === symbolLayout -> startActivityForResult(
                Intent(this@SettingActivity, ChangeSymbolActivity::class.java)
                , 201)

            v === verseLinkLayout -> startActivity(
                Intent(
                    this@SettingActivity, VerseLinkSettingActivity
                    ::class.java
                )
            )

            v === exitButton -> showExitDialog()
            v === deleteAccountLayout -> ToastUtils.openActivity(this, DeleteAccountActivity::class.java)
            v === speedUpLayout -> ToastUtils.openActivity(this, InternetSpeedUpActivity::class.java)
        }
    }

    /**
     * The accessibility lint is suppressed because the touch listener below handles ACTION_UP
     * without calling performClick on the switch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // Every tappable row, plus the exit text view, shares this activity as its click listener,
        // and onClick sorts them out.
        listOf(
            autoDownloadLayout,
            aboutLayout,
            protocolLayout,
            privacyLayout,
            clearImageCacheLayout,
            faithLayout,
            playAudioWifiLayout,
            skipHomepageLayout,
            bibleVolumeKeyPageControlLayout,
            notificationPermissionLayout,
            cftLayout,
            websocketLayout,
            apiDomainLayout,
            symbolLayout,
            verseLinkLayout,
            exitButton,
            deleteAccountLayout,
            speedUpLayout,
            logLayout
        ).forEach { it.setOnClickListener(this) }

        playAudioWifiSwitch.setSlideListener(onCheckedChangeListener)
        cftSwitch.setSlideListener(onCheckedChangeListener)
        logSwitch.setSlideListener(onCheckedChangeListener)
        offlineSwitch.setSlideListener(onCheckedChangeListener)
        skipHomePageSwitch.setSlideListener(onCheckedChangeListener)
        bibleVolumeKeyPageControlSwitch.setSlideListener(onCheckedChangeListener)

        // Returning true consumes every touch, so the switch never flips on its own. On finger-up
        // the tap is forwarded to the row, which opens the system notification settings.
        notificationPermissionSwitch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) notificationPermissionLayout.performClick()
            true
        }
    }

    /**
     * The log row is shown when the package is a test build, or when logging was already turned
     * on. For example, a release build with LogActive false hides the row, and one with LogActive
     * true shows it, checked.
     */
    private fun updateLogVisibility() {
        val sp = SPSingleton.getInstance()
        val active = sp.getBoolean("LogActive", false)
        logLayout.visibility = if (AppUtils.isTestPackage() || active) View.VISIBLE else View.GONE
        logSwitch.setState(active)
    }

    /**
     * Must run before initSwitchStates and setupListeners, because both use the lateinit fields
     * set here.
     */
    fun bindViews() {
        themeModeComposeView = findViewById(R.id.settings_theme_mode_composeView)

        skipHomepageLayout = findViewById(R.id.setting_skip_homepage_continue_last_read_layout)
        bibleVolumeKeyPageControlLayout = findViewById(R.id.setting_bible_read_volume_button_page_flip_layout)
        notificationPermissionLayout = findViewById(R.id.setting_allow_notifications_layout)
        playAudioWifiLayout = findViewById(R.id.setting_play_audio_wifi_layout)
        autoDownloadLayout = findViewById(R.id.setting_auto_download_in_wifi_layout)
        cftLayout = findViewById(R.id.setting_cft_layout)
        websocketLayout = findViewById(R.id.setting_websocket_layout)
        apiDomainLayout = findViewById(R.id.setting_api_domain_layout)
        logLayout = findViewById(R.id.setting_log_layout)
        aboutLayout = findViewById(R.id.setting_about_layout)
        protocolLayout = findViewById(R.id.setting_user_protocol_layout)
        privacyLayout = findViewById(R.id.setting_user_privacy_layout)
        clearImageCacheLayout = findViewById(R.id.setting_clear_image_cache_layout)
        clearCacheSizeTextView = findViewById(R.id.setting_clear_cache_size_TextView)
        faithLayout = findViewById(R.id.setting_faith_declare_layout)
        symbolLayout = findViewById(R.id.setting_symbol_layout)
        verseLinkLayout = findViewById(R.id.setting_verse_link_layout)
        speedUpLayout = findViewById(R.id.setting_internet_speed_up_layout)

        cftSwitch = findViewById(R.id.setting_cft_switch)
        logSwitch = findViewById(R.id.setting_log_switch)
        playAudioWifiSwitch = findViewById(R.id.setting_play_audio_switch)
        offlineSwitch = findViewById(R.id.setting_auto_wifi_switch)
        skipHomePageSwitch = findViewById(R.id.setting_skip_homepage_switch)
        bibleVolumeKeyPageControlSwitch = findViewById(R.id.setting_bible_read_volume_button_page_flip_switch)
        notificationPermissionSwitch = findViewById(R.id.setting_allow_notifications_switch)

        exitLayout = findViewById(R.id.setting_exit_account_layout)
        exitButton = findViewById(R.id.user_exit_account_TextView)
        exitButton.text = Strings.exitAccount()
        deleteAccountLayout = findViewById(R.id.setting_delete_account_layout)

        findViewById<TextView>(R.id.setting_play_audio_TextView).text = Strings.playAudioInWifi()
        findViewById<TextView>(R.id.setting_auto_wifi_TextView).text = Strings.autoDownloadInWifi()
        findViewById<TextView>(R.id.setting_skip_homepage_TextView).text = Strings.skipHomepage()
        findViewById<TextView>(R.id.setting_bible_read_volume_button_page_flip_TextView).text = Strings.volumeKeyPageFlip()
        findViewById<TextView>(R.id.setting_allow_notifications_TextView).text = Strings.allowNotifications()
        findViewById<TextView>(R.id.setting_symbol_TextView).text = Strings.symbolSetting()
        findViewById<TextView>(R.id.setting_verse_link_TextView).text = Strings.verseLink()
        findViewById<TextView>(R.id.setting_about_TextView).text = Strings.aboutUs()
        findViewById<TextView>(R.id.user_delete_account_TextView).text = Strings.deleteAccount()
        findViewById<TextView>(R.id.user_delete_account_desc_TextView).text = Strings.deleteAccountDescription()
        findViewById<TextView>(R.id.setting_faith_declare_layout_TextView).text = Strings.faithDeclaration()

        val isTestPackage = AppUtils.isTestPackage()
        // The CFT, WebSocket and API domain rows appear only in test packages.
        cftLayout.visibility = if (isTestPackage) View.VISIBLE else View.GONE
        websocketLayout.visibility = if (isTestPackage) View.VISIBLE else View.GONE
        apiDomainLayout.visibility = if (isTestPackage) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.setting_user_protocol_TextView).text = Strings.userProtocol()
        findViewById<TextView>(R.id.setting_user_privacy_TextView).text = Strings.privacyPolicy()

        findViewById<TextView>(R.id.setting_clear_image_cache_TextView).text = Strings.clearImageCache()

        // Speed-up is hidden when the CFT QR code flag is off or the language is Thai. Its label
        // is only set when the row stays visible.
        if (!CharacterLimits.isCftQrCodeEnabled || LanguageUtils.isThai()) {
            speedUpLayout.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.setting_internet_speed_up_TextView).text = Strings.internetSpeedUp()
        }

        // The symbol setting is offered only for Chinese languages.
        if (!LanguageUtils.isChineseLanguage()) {
            symbolLayout.visibility = View.GONE
        }
    }

    private fun initSwitchStates() {
        val sp = SPSingleton.getInstance()
        // The defaults give a fresh install auto-download in Wi-Fi and volume-key page flip on,
        // with Wi-Fi-only audio and skip-homepage off.
        offlineSwitch.setState(sp.getBoolean("downloadInWifi", true))
        // CFT state comes from ServiceLocator rather than a preference key, unlike the other
        // switches.
        cftSwitch.setState(ServiceLocator.cftEnabled)
        playAudioWifiSwitch.setState(sp.getBoolean("playInWifi", false))
        skipHomePageSwitch.setState(sp.getBoolean("skipHomePage", false))
        bibleVolumeKeyPageControlSwitch.setState(sp.getBoolean("bibleReadVolumeButtonPageFlip", true))
        refreshNotificationSwitch()
        // The exit and delete-account rows both follow login state. They are set only here, so
        // they are not re-checked on resume.
        exitLayout.visibility = if (ServiceLocator.accountBl().isLoggedIn()) View.VISIBLE else View.GONE
        deleteAccountLayout.visibility = if (ServiceLocator.accountBl().isLoggedIn()) View.VISIBLE else View.GONE
    }

    // -- Cache --

    private fun refreshCacheSize() {
        // Runs in lifecycleScope, so a lookup still running when the activity is destroyed is
        // cancelled before it touches the text view.
        lifecycleScope.launch {
            val size = ImageLoader.getCacheSize(applicationContext)
            clearCacheSizeTextView.text = FileSizeFormatter.format(size)
        }
    }

    private fun refreshNotificationSwitch() {
        // Mirrors the system permission state; nothing on this screen writes it.
        notificationPermissionSwitch.setState(NotificationPermission.isEnabled(this))
    }

    private fun startClearImageCache() {
        // The dialog is shown before the coroutine starts, so it covers the whole clear.
        progressDialog = LoadingDialog(this, Strings.clearingCache()).also { it.show() }
        lifecycleScope.launch {
            try {
                val ok = ImageLoader.clearCache(applicationContext)
                if (ok) {
                    // On success the label is set straight to the formatted zero size without
                    // measuring again. On failure the real size is re-read through
                    // refreshCacheSize.
                    clearCacheSizeTextView.text = FileSizeFormatter.format(0L)
                } else {
                    refreshCacheSize()
                }
            } finally {
                progressDialog?.dismiss()
                progressDialog = null
                ToastUtils.showToast(Strings.cacheCleared(), false)
            }
        }
    }

    // -- System Notification Settings --

    private fun openNotificationSettings() {
        // On API 26 and above the intent opens the app's own notification page, given the package
        // as an extra. Older versions open the app details page through a package: URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:$packageName")
            }
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:$packageName")
            }
            startActivity(fallback)
        }
    }

    private fun showExitDialog() {
        CommAlertDialog.newBuilder(this)
            .setTitle(Strings.exitAccountTitle())
            .setMessage(Strings.exitAccountMessage())
            .setStartText(Strings.cancel())
            .setEndTextColor(R.color.red_06_color_light)
            .setEndText(Strings.exitAccount())
            .setOnViewClickListener(object : OnDialogViewClickListener {
                override fun onDialogViewClick(dialog: Dialog, v: View, tag: Int) {
                    // Only a click whose tag is 2 runs the exit sequence; any other tag does
                    // nothing here.
                    if (tag == 2) {
                        // Logout runs on a new IO-dispatcher scope and is not awaited; the steps
                        // below run right after it is launched.
                        CoroutineScope(Dispatchers.IO).launch { ServiceLocator.accountBl().logout() }
                        // Resets the stored selectVersionV4 value to an empty string and clears
                        // Donate's Cache before leaving.
                        SPSingleton.getInstance().putString("selectVersionV4", "")
                        Cache.clear()
                        // EpisodePlayer, imported under the alias KmmPlatHelper, gets
                        // notifyLanguageChanged before the screen closes with onBackPressed.
                        KmmPlatHelper.notifyLanguageChanged()
                        onBackPressed()
                    }
                }
            }).show()
    }

    // -- Theme Mode --

    @Composable
    private fun ThemeModeContent(modifier: Modifier = Modifier) {
        // Draws a title and a centered row of three options: follow system, light and dark. Each
        // option's checked flag comes from ThemeUtils.themeMode when the content is composed.
        Column(
            modifier = modifier
                .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
                .padding(bottom = 14.dp)
        ) {
            Text(
                text = Strings.themeMode(),
                color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                lineHeight = 19.sp,
                modifier = Modifier.padding(start = 20.dp, top = 18.dp),
            )
            // Fixed gap between the title and the option row.
            Spacer(modifier = Modifier.height(11.dp))

            Row(
                modifier = modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each item gets a stable test tag so UI tests can find it.
                ThemeModeItem(
                    themeMode = ThemeModeOption.FIT_SYSTEM,
                    checked = ThemeUtils.themeMode.isFitSystem(),
                    text = Strings.followSystem(),
                    testTag = "settings.themeModeFollowSystem",
                )

                Spacer(modifier = Modifier.width(24.dp))

                ThemeModeItem(
                    themeMode = ThemeModeOption.Light,
                    checked = ThemeUtils.themeMode.isLight(),
                    text = Strings.lightMode(),
                    testTag = "settings.themeModeLight",
                )

                Spacer(modifier = Modifier.width(24.dp))

                ThemeModeItem(
                    themeMode = ThemeModeOption.Dark,
                    checked = ThemeUtils.themeMode.isDark(),
                    text = Strings.darkMode(),
                    testTag = "settings.themeModeDark",
                )
            }
        }
    }

    /**
     * Draws one option: a 78 by 56 dp rounded preview box with its label, then a checkbox icon. A
     * tap applies the option through ThemeUtils.setThemeMode.
     */
    @Composable
    private fun ThemeModeItem(
        themeMode: ThemeModeOption,
        checked: Boolean,
        text: String,
        modifier: Modifier = Modifier,
        testTag: String? = null,
    ) {
        // The test tag is added only when one is given; otherwise the modifier is used unchanged.
        val itemModifier = if (testTag != null) modifier.testTag(testTag) else modifier
        // indication = null turns off the press ripple. The interaction source is remembered, so
        // it lasts across recompositions.
        Column(
            modifier = itemModifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { ThemeUtils.setThemeMode(this@SettingActivity, themeMode, true) },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The preview box colors depend on the option, not on the current theme: the dark
            // option gets the neutral_02 fill with neutral_09 text, the others neutral_07 with
            // neutral_01. All four come from fixed light-palette color resources.
            Box(
                modifier = modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(
                        if (themeMode.isDark()) colorResource(R.color.neutral_02_color_light)
                        else colorResource(R.color.neutral_07_color_light)
                    )
                    .size(width = 78.dp, height = 56.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = text,
                    color = if (themeMode.isDark()) colorResource(R.color.neutral_09_color_light)
                    else colorResource(R.color.neutral_01_color_light),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp,
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The icon comes from a theme attribute, so the checked and unchecked circles follow
            // the active theme. The box above does not.
            Image(
                painter = ColorResolver.resolveIcon(
                    if (checked) R.attr.theme_checkbox_circle_checked else R.attr.theme_checkbox_circle_light_normal
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        }
    }
}
