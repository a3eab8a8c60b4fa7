package com.beltelix.app.wedevotebible.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.core.ServiceLocator
import app.core.ThemeUtils
import kotlin.math.abs

/**
 * Base of every screen.
 *
 * - Start check: a screen created in a process where APP.onCreate did not get past the guard
 *   (ServiceLocator never attached, e.g. the process was restored straight into this screen)
 *   opens LoadingActivity instead and finishes; [launchLoading] tells the subclass to stop its
 *   onCreate.
 * - Window: top/bottom padding for the system bars, transparent status/navigation bars,
 *   full-screen layout, title bar.
 * - Back: [onBackPressed] goes through [dispatchBackPressed], which subclasses override; with the
 *   swipe gesture enabled, a swipe from the left edge does the same.
 */
open class RootActivity : AppCompatActivity() {

    private var entryLaunched = false

    private var topPadding = true
    private var bottomPadding = true
    private var statusBarTransparent = false
    private var navigationBarTransparent = false
    private var fullScreenLayout = false
    private var fitsSystemWindows = true
    private var composeHandlesInsets = false
    private var showTitleBar = true
    private var swipeGestureEnabled = true
    private var backgroundTracking = false
    private var autoBackgroundTracking = true

    private var swipeStartX = -1f
    private var swipeStartY = -1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!ServiceLocator.isAttached() && !isLauncherScreen()) {
            entryLaunched = true
            startActivity(launcherIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
            return
        }
        if (isPortraitLocked()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        app.core.ThemeColors.refresh(this)
        pageBackgroundColor().takeIf { it != 0 }?.let { window.setBackgroundDrawable(ColorDrawable(it)) }
        setupStatusBar()
        setupToolbar()
    }

    // ---- page set-up (onCreate, once the start check passed) ------------------------------

    /** Screens are portrait only unless they say otherwise. */
    open fun isPortraitLocked(): Boolean = true

    /** The window's background behind the content; 0 keeps the theme's. */
    open fun pageBackgroundColor(): Int = 0

    /** Status bar icons follow the theme: dark on the day theme, light on the night theme. */
    open fun setupStatusBar() {
        applyStatusBarStyle(!ThemeUtils.isNightMode())
    }

    /** Shows or hides the window's title bar as [setShowTitleBar] last asked. */
    open fun setupToolbar() {
        setShowTitleBar(showTitleBar)
    }

    /** The launcher's own intent (LoadingActivity), as the home screen would start it. */
    private fun launcherIntent(): Intent =
        packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(this, LAUNCHER_CLASS)

    private fun isLauncherScreen(): Boolean =
        javaClass.name == (launcherIntent().component?.className ?: LAUNCHER_CLASS)

    // ---- start check ---------------------------------------------------------------------

    /**
     * True when this screen was replaced by LoadingActivity in onCreate (the app had not been
     * started through its launcher); the subclass then returns from onCreate at once.
     */
    fun launchLoading(): Boolean = entryLaunched

    // ---- window --------------------------------------------------------------------------

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        applyWindowInsets()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        applyWindowInsets()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        applyWindowInsets()
    }

    /** Whether the content is padded below the status bar (default true). */
    fun setTopPadding(enabled: Boolean) {
        topPadding = enabled
        applyWindowInsets()
    }

    /** Whether the content is padded above the navigation bar (default true). */
    fun setBottomPadding(enabled: Boolean) {
        bottomPadding = enabled
        applyWindowInsets()
    }

    /** Draws the content behind a transparent status bar. */
    fun setStatusBarTransparent(transparent: Boolean) {
        statusBarTransparent = transparent
        applyWindowFlags()
    }

    fun setTransparentStatusBar(transparent: Boolean) = setStatusBarTransparent(transparent)

    /** Draws the content behind a transparent navigation bar. */
    fun setTransparentNavigationBar(transparent: Boolean) {
        navigationBarTransparent = transparent
        applyWindowFlags()
    }

    /** Lays the content out edge to edge, under both system bars. */
    fun setFullScreenLayout(enabled: Boolean) {
        fullScreenLayout = enabled
        applyWindowFlags()
        applyWindowInsets()
    }

    /** Hides the status bar altogether (true) or shows it again (false). */
    fun setFullScreenMode(enabled: Boolean) {
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /** Whether the root view pads itself for the system bars; false leaves it to the content. */
    fun setFitsSystemWindows(fits: Boolean) {
        fitsSystemWindows = fits
        applyWindowInsets()
    }

    /** The Compose content applies the insets itself, so the root adds no padding. */
    fun setComposeHandlesInsets(handles: Boolean) {
        composeHandlesInsets = handles
        applyWindowInsets()
    }

    /** Shows or hides the window's title (action) bar. */
    fun setShowTitleBar(show: Boolean) {
        showTitleBar = show
        if (show) actionBar?.show() else actionBar?.hide()
    }

    /** Status bar icons dark on a light bar (true) or light on a dark bar (false). */
    fun applyStatusBarStyle(lightStatusBar: Boolean) {
        val decor = window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = if (lightStatusBar) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun applyWindowFlags() {
        val decor = window.decorView
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (statusBarTransparent || fullScreenLayout) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
        if (navigationBarTransparent || fullScreenLayout) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.navigationBarColor = Color.TRANSPARENT
        }
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = (decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) or flags
        applyWindowInsets()
    }

    private fun applyWindowInsets() {
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        content.setOnApplyWindowInsetsListener { view, insets ->
            val (top, bottom) = systemBarInsets(insets)
            // Only bars the content is drawn behind need padding; otherwise the window already
            // keeps the content clear of them.
            val padContent = fitsSystemWindows && !composeHandlesInsets && !fullScreenLayout
            view.setPadding(
                0,
                if (padContent && topPadding && statusBarTransparent) top else 0,
                0,
                if (padContent && bottomPadding && navigationBarTransparent) bottom else 0
            )
            insets
        }
        content.requestApplyInsets()
    }

    private fun systemBarInsets(insets: WindowInsets): Pair<Int, Int> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bars = insets.getInsets(WindowInsets.Type.systemBars())
            bars.top to bars.bottom
        } else {
            @Suppress("DEPRECATION")
            insets.systemWindowInsetTop to insets.systemWindowInsetBottom
        }

    // ---- back and swipe ------------------------------------------------------------------

    @Deprecated("Screens override dispatchBackPressed")
    override fun onBackPressed() {
        dispatchBackPressed()
    }

    /** What back does on this screen; by default it closes the screen. */
    open fun dispatchBackPressed() {
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /** Whether a swipe from the left edge goes back (default true). */
    fun setSwipeGestureEnabled(enabled: Boolean) {
        swipeGestureEnabled = enabled
    }

    fun setSwipeBackEnabled(enabled: Boolean) = setSwipeGestureEnabled(enabled)

    fun setSlideBackEnabled(enabled: Boolean) = setSwipeGestureEnabled(enabled)

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (swipeGestureEnabled) trackSwipe(event)
        return super.dispatchTouchEvent(event)
    }

    private fun trackSwipe(event: MotionEvent) {
        val density = resources.displayMetrics.density
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a swipe that starts at the left edge counts.
                if (event.x <= EDGE_DP * density) {
                    swipeStartX = event.x
                    swipeStartY = event.y
                } else {
                    swipeStartX = -1f
                }
            }
            MotionEvent.ACTION_UP -> {
                if (swipeStartX >= 0f) {
                    val dx = event.x - swipeStartX
                    val dy = abs(event.y - swipeStartY)
                    val slop = ViewConfiguration.get(this).scaledTouchSlop
                    if (dx > SWIPE_DP * density && dx > slop && dy < dx / 2) {
                        dispatchBackPressed()
                    }
                }
                swipeStartX = -1f
            }
            MotionEvent.ACTION_CANCEL -> swipeStartX = -1f
        }
    }

    // ---- background tracking -------------------------------------------------------------

    /** Whether this screen keeps its usage tracking while the app is in the background. */
    fun enableBackgroundTracking(enabled: Boolean) {
        backgroundTracking = enabled
    }

    /** Whether going to the background switches tracking on by itself (default true). */
    fun forceEnableAutoBackgroundTracking(enabled: Boolean) {
        autoBackgroundTracking = enabled
    }

    fun isBackgroundTrackingEnabled(): Boolean = backgroundTracking || autoBackgroundTracking

    // ---- helpers -------------------------------------------------------------------------

    /** Shows [message] as a toast, long when [isLong]; an empty message shows nothing. */
    fun showToast(message: String?, isLong: Boolean = false) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(this, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /** Hides the soft keyboard. */
    fun hideKeyBoard() {
        val view = currentFocus ?: window.decorView
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private companion object {
        const val LAUNCHER_CLASS = "com.beltelix.app.wedevotebible.base.LoadingActivity"

        /** Width of the left edge where a back swipe may start. */
        const val EDGE_DP = 24f

        /** Distance a back swipe must travel to the right. */
        const val SWIPE_DP = 80f
    }
}
