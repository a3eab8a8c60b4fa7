package app.core

import android.view.View

/** View helpers for window insets and elevation. */
object InsetsHelper {
    /** What an insets listener does with the insets a view receives. */
    fun interface OnApplyInsetsListener {
        fun onApplyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat
    }

    /** The insets the window last dispatched to [view]'s hierarchy; null before it is attached. */
    @JvmStatic
    fun getRootInsets(view: View): WindowInsetsCompat? = view.rootWindowInsets?.let { WindowInsetsCompat(it) }

    /** Routes the insets [view] receives through [listener]. */
    @JvmStatic
    fun setOnApplyInsetsListener(view: View, listener: OnApplyInsetsListener?) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null)
            return
        }
        view.setOnApplyWindowInsetsListener { v, insets ->
            val result = listener.onApplyInsets(v, WindowInsetsCompat(insets))
            result.toWindowInsets() ?: insets
        }
    }

    /** Asks the window to dispatch its insets to [view] again. */
    @JvmStatic
    fun requestApplyInsets(view: View) = view.requestApplyInsets()

    @JvmStatic
    fun getElevation(view: View): Float = view.elevation

    @JvmStatic
    fun setElevation(view: View, elevation: Float) {
        view.elevation = elevation
    }
}
