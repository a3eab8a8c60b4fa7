package app.core

import android.content.res.Resources

/** Density-independent pixels to pixels, with the display's density. */
object DpConverter {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
