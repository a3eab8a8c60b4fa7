package app.core

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * The status bar set up in one go on older systems: `StatusBarBuilder.with(activity)`, the
 * options, then [init] applies them to the activity's window.
 */
class StatusBarBuilder private constructor(private val activity: Activity) {
    private var fullScreen = false
    private var fitsSystemWindows = false
    private var keyboardEnable = false
    private var barColorRes = 0
    private var barFlags = BarFlags.FLAG_SHOW_BAR

    /** Content drawn under the status bar. */
    fun fullScreen(fullScreen: Boolean) = apply { this.fullScreen = fullScreen }

    /** The content view keeps clear of the bars. */
    fun fitsSystemWindows(fits: Boolean) = apply { this.fitsSystemWindows = fits }

    /** The window resizes for the soft keyboard. */
    fun keyboardEnable(enable: Boolean) = apply { this.keyboardEnable = enable }

    /** The bar's colour, a colour resource. */
    fun barColor(colorRes: Int) = apply { this.barColorRes = colorRes }

    fun hideBar(flags: BarFlags) = apply { this.barFlags = flags }

    @Suppress("DEPRECATION")
    fun init() {
        val window = activity.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = if (barColorRes != 0) activity.getColor(barColorRes) else Color.TRANSPARENT
        var ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (fullScreen) ui = ui or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (barFlags == BarFlags.FLAG_HIDE_BAR) {
            ui = ui or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        window.decorView.systemUiVisibility = ui
        if (keyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity.findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0)?.fitsSystemWindows = fitsSystemWindows
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): StatusBarBuilder = StatusBarBuilder(activity)
    }
}
