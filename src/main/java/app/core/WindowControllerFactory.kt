package app.core

import android.view.View
import android.view.Window
import android.view.WindowInsetsController

/** The [WindowController] of a window, over the platform's WindowInsetsController. */
object WindowControllerFactory {
    @JvmStatic
    fun getController(window: Window, decorView: View): WindowController {
        val controller: WindowInsetsController? = window.insetsController ?: decorView.windowInsetsController
        return object : WindowController {
            override fun show(types: Int) {
                controller?.show(types)
            }

            override fun hide(types: Int) {
                controller?.hide(types)
            }

            override fun setLightStatusBars(light: Boolean) {
                val mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                controller?.setSystemBarsAppearance(if (light) mask else 0, mask)
            }

            override fun setBarsBehavior(behavior: Int) {
                controller?.systemBarsBehavior = behavior
            }
        }
    }

    /** Whether the window's content is laid out inside the system bars (false: edge to edge). */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows)
    }
}
