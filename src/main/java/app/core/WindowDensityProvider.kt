/*
 * Reads the display density from the current window metrics of the context's WindowManager.
 */
package app.core

import android.content.Context
import android.view.WindowManager

object WindowDensityProvider : DensityProvider {
    override fun getDensity(context: Context): Float {
        val windowManager = context.getSystemService(WindowManager::class.java)
        return windowManager.getCurrentWindowMetrics().getDensity()
    }
}
