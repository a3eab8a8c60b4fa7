// Stand-in for androidx.core.view.WindowInsetsCompat: a window's insets by type, over the platform's WindowInsets.
package androidx.core.view

import android.graphics.Insets
import android.view.WindowInsets

class WindowInsetsCompat(private val insets: WindowInsets) {
    fun getInsets(typeMask: Int): Insets = insets.getInsets(typeMask)

    object Type {
        @JvmStatic fun systemBars(): Int = WindowInsets.Type.systemBars()
        @JvmStatic fun ime(): Int = WindowInsets.Type.ime()
    }
}
