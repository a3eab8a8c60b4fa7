package app.core

import android.app.Activity
import com.ralterix.lib.tools.singleton.SPSingleton

/** The devotion text size (a WebView's text zoom is five times it): 14 to 30 in steps of 2, 20 unless chosen. */
object TextSizeHelper {
    private const val KEY = "DevotionTextSize"

    fun loadTextSize(): Int = SPSingleton.getDefault().getInt(KEY, 20)

    fun sizeFromIndex(index: Int): Int = 14 + index * 2

    fun saveTextSize(size: Int) {
        SPSingleton.getDefault().putInt(KEY, size)
    }
}

/** The devotion text size sheet: its seek bar's steps are [TextSizeHelper]'s sizes; each move is saved and handed to [onSizeSelected] (the step). */
class TextSizeDialog(activity: Activity) : SeekBarDialog(activity) {
    var onSizeSelected: (Int) -> Unit = {}

    init {
        setOnProgressChanged { onSizeSelected(it) }
    }

    override fun loadValue() {
        seekBar.progress = (TextSizeHelper.loadTextSize() - 14) / 2
    }

    override fun saveValue(progress: Int) = TextSizeHelper.saveTextSize(TextSizeHelper.sizeFromIndex(progress))
}
