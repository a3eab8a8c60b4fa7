/*
 * Launch screen that decides whether startup may continue, prepares the database and session, then
 * forwards to language onboarding or the home screen. onCreate either shows a restricted-install
 * screen, finishes a duplicate launcher start, or sets up the layout, migration flags, locale and
 * fonts before proceedAfterCheck. Initialization runs in a lifecycle coroutine; on success it
 * initializes the session and posts a delayed message whose handler picks the next activity and
 * builds its intent from the incoming one. The initializing flag blocks back presses meanwhile,
 * and onPause cancels the pending message and finishes the activity.
 */
package com.beltelix.app.wedevotebible.base

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.AppUtils
import app.core.DatabaseInitializer
import app.core.DeepLinkIntents
import app.core.ErrorHandler
import app.core.InitResult
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.initializeSession
import app.core.StatusBarUtil
import app.core.ThemeUtils
import app.core.ToastUtils
import app.core.DialogHelper
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity
import com.beltelix.app.wedevotebible.user.settings.LanguageOnboardingActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class LoadingActivity : RootActivity() {

    private val TAG = "LoadingActivity"

    private val MSG_PROCEED = 1
    private var delay: Long = 0       // no Splash-screen artificial delay

    private lateinit var appNameTextView: TextView
    private lateinit var sloganTextView: TextView

    private var initializing = false

    /**
     * Uses the looper of the thread that constructs the activity, reacts only to MSG_PROCEED, and
     * reports every message as handled.
     */
    private val handler = Handler { msg ->
        if (msg.what == MSG_PROCEED) navigateToNextScreen()
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restricted app gets the restricted screen and skips all initialization, including the
        // onboarding flags and navigation.
        if (APP.isRestricted()) {
            showRestrictedInstallScreen()
            return
        }

        // A launcher start of an activity that is not the root of its task means the task is
        // already running, so this extra copy finishes at once.
        if (!isTaskRoot && intent?.action == Intent.ACTION_MAIN &&
            intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true
        ) {
            finish()
            return
        }

        setTopPadding(false)
        setBottomPadding(false)
        setStatusBarTransparent(true)
        StatusBarUtil.applyStatusBar(this)
        setContentView(R.layout.activity_loading_layout)
        setSwipeGestureEnabled(false)

        appNameTextView = findViewById(R.id.loading_app_name_TextView)
        sloganTextView  = findViewById(R.id.loading_slogan_TextView)

        // Remember whether the app was installed before version 6.
        try {
            SPSingleton.getInstance().getString("versionName", "0")?.let { stored ->
                val major = stored.substring(0, 1).toIntOrNull()
                if (major != null && major in 1..5) {
                    SPSingleton.getInstance().putBoolean("InstalledBeforeVersionSix", true)
                }
            }
        } catch (e: Exception) { e.toString() }

        // Decide the language onboarding state once: users that already picked
        // a language skip it (2), all others start it (1).
        val sp = SPSingleton.getInstance()
        if (sp.getInt("languageOnboardingState", 0) == 0) {
            val existing = sp.getString("language_wd_4", "")
            sp.putInt(
                "languageOnboardingState",
                if (!existing.isNullOrEmpty()) 2
                else 1
            )
        }

        LanguageUtils.applyLocale(
            this,
            LanguageUtils.resolveLanguageCode()
        )

        setupDisplay()

        appNameTextView.setText(R.string.loading_app_name)
        appNameTextView.textSize = if (AppUtils.isPelnetecFlavor()) 38f else 26f
        sloganTextView.setText(R.string.loading_sub_title)

        proceedAfterCheck()
    }

    /**
     * Leaving the screen cancels a pending navigation and finishes the activity. The startup
     * coroutine belongs to lifecycleScope, so it ends when the finished activity is destroyed.
     */
    override fun onPause() {
        super.onPause()
        handler.removeMessages(MSG_PROCEED)
        finish()
    }

    override fun dispatchBackPressed() {
        // While the database is being prepared, back shows a toast instead of leaving.
        if (initializing) {
            ToastUtils.show(LocalizedStrings.labelLoadingConfig, true)
        } else {
            super.dispatchBackPressed()
        }
    }

    private suspend fun initializeData() {
        // CancellationException is rethrown so coroutine cancellation still propagates. Any other
        // failure is ignored, and navigation is still scheduled after delay, which is 0 ms here.
        try {
            ServiceLocator.initializeSession()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Startup continues even if the session cannot be initialized.
        }
        handler.sendEmptyMessageDelayed(MSG_PROCEED, delay)
    }

    private fun proceedAfterCheck() {
        // Only known build flavors continue. Others get a warning dialog whose middle button goes
        // back, and no initialization runs.
        if (AppUtils.isKnownFlavor()) {
            startDataInitialization()
        } else {
            DialogHelper.showMessageDialog(
                context = this,
                message = LocalizedStrings.messagePirateWarning,
                onMiddleButtonClick = { onBackPressed() }
            )
        }
    }

    private fun navigateToNextScreen() {
        val sp = SPSingleton.getInstance()
        // Any state other than 2, including 1 and an unset 0, leads to language onboarding.
        val targetActivity = if (sp.getInt("languageOnboardingState", 0)
            != 2)
            LanguageOnboardingActivity::class.java
        else
            HomeMainActivity::class.java

        val intent = buildLaunchIntent(targetActivity)

        startActivity(intent)
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
        finish()
    }

    private fun setupDisplay() {
        ThemeUtils.instance.applyTheme(this)
        applyCustomTypeface()
    }

    private fun buildLaunchIntent(targetActivity: Class<*>): Intent {
        // A prebuilt deep-link intent is used unchanged; only when none is returned is a plain
        // intent built and filled from the incoming one.
        val prebuilt = when (targetActivity) {
            HomeMainActivity::class.java -> DeepLinkIntents.instance.forHome(this, intent)
            LanguageOnboardingActivity::class.java -> DeepLinkIntents.instance.forOnboarding(this, intent)
            else -> null
        }
        val newIntent = prebuilt ?: Intent(this, targetActivity)
        if (prebuilt != null) return newIntent

        // Incoming extras are copied, and the data URI is passed as the "url" string extra. For
        // ACTION_SEND, the shared stream URI goes in as "shareText".
        intent?.let { incoming ->
            incoming.extras?.let { newIntent.putExtras(it) }

            incoming.data?.toString()?.let { deepLink ->
                newIntent.putExtra("url", deepLink)
            }

            if (incoming.action == Intent.ACTION_SEND) {
                val sharedUri = getIntent().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                sharedUri?.let { newIntent.putExtra("shareText", it) }
            }
        }
        return newIntent
    }

    private fun applyCustomTypeface() {
        val typeface = Typeface.createFromAsset(assets, "fonts/urw-palladio-l-roman.ttf")
        sloganTextView.typeface = typeface
        appNameTextView.typeface = typeface
    }

    /**
     * Defaults to the low-memory text; the middle button triggers back navigation.
     */
    private fun showMessageDialog(message: String = LocalizedStrings.messageLowMemory) {
        DialogHelper.showMessageDialog(
            context = this,
            message = message,
            onMiddleButtonClick = { onBackPressed() }
        )
    }

    /**
     * Reuses the loading layout, swaps its texts for the restriction notice, and reveals the
     * button that opens this app's system settings page.
     */
    private fun showRestrictedInstallScreen() {
        setTopPadding(false)
        setBottomPadding(false)
        setStatusBarTransparent(true)
        StatusBarUtil.applyStatusBar(this)
        setContentView(R.layout.activity_loading_layout)
        setSwipeGestureEnabled(false)
        findViewById<TextView>(R.id.loading_app_name_TextView)
            .setText(R.string.restricted_installation_title)
        findViewById<TextView>(R.id.loading_slogan_TextView)
            .setText(R.string.restricted_installation_message)
        findViewById<TextView>(R.id.restricted_installation_uninstall_Button).apply {
            visibility = View.VISIBLE
            setOnClickListener { openAppSettings() }
        }
    }

    private fun openAppSettings() {
        startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:$packageName")
            )
        )
    }

    private fun startDataInitialization() {
        // initializing is set before the database work and cleared on every exit path:
        // cancellation (rethrown), a thrown error (generic dialog), or a returned result.
        lifecycleScope.launch(ErrorHandler.instance.getHandler()) {
            initializing = true
            val result = try {
                DatabaseInitializer.instance.initialize(this@LoadingActivity)
            } catch (e: CancellationException) {
                initializing = false
                throw e
            } catch (e: Throwable) {
                e.toString()
                initializing = false
                showMessageDialog()
                return@launch
            }
            initializing = false
            // Only Success goes on to the session and navigation. Every other result leaves the
            // user on this screen, with a dialog except in the pending-migration case.
            when (result) {
                InitResult.Success -> {
                    DatabaseInitializer.instance.onSuccess()
                    initializeData()
                }

                InitResult.InsufficientStorage -> {
                    showMessageDialog(message = LocalizedStrings.messageLowMemory)
                }

                InitResult.DatabaseFailure,
                InitResult.CorruptResource -> {
                    showMessageDialog(message = LocalizedStrings.messageLowMemory)
                }

                InitResult.DowngradeRejected -> {
                    showMessageDialog(message = LocalizedStrings.databaseDowngradeRejected)
                }

                InitResult.PendingLegacyStorageMigration -> {
                    // Startup stops here without showing a message.
                }
            }
        }
    }
}
