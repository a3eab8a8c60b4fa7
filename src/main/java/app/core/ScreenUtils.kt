package app.core

import android.content.Context
import android.content.res.Configuration
import com.ralterix.lib.tools.ToolsLibAPP
import com.ralterix.lib.widget.view.AdaptiveImageView

/**
 * Screen size facts read once at start ([setup], from APP.onCreate) and on demand.
 */
class ScreenUtils private constructor() {
    @Volatile
    private var widthPx = 0

    @Volatile
    private var heightPx = 0

    /** Reads the display size of the application context. */
    fun setup() {
        val metrics = ToolsLibAPP.getContext().resources.displayMetrics
        widthPx = metrics.widthPixels
        heightPx = metrics.heightPixels
    }

    fun widthPixels(): Int {
        if (widthPx == 0) setup()
        return widthPx
    }

    fun heightPixels(): Int {
        if (heightPx == 0) setup()
        return heightPx
    }

    companion object {
        @JvmStatic
        val instance: ScreenUtils by lazy { ScreenUtils() }

        /** Screen width in pixels. */
        @JvmStatic
        fun getScreenWidth(): Int = instance.widthPixels()

        /** The picture fills the screen's width (its height follows). */
        @JvmStatic
        fun fitImageView(view: AdaptiveImageView) {
            view.fitType = 1
        }

        /** A large or extra-large screen (smallest width of 600dp or more). */
        @JvmStatic
        fun isTablet(context: Context): Boolean {
            val config = context.resources.configuration
            return config.smallestScreenWidthDp >= 600 ||
                (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }
    }
}
