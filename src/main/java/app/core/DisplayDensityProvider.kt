/*
 * Returns the context's display-metrics density for DensityProvider.
 */
package app.core

import android.content.Context

/** Android 屏幕密度提供者 */
object DisplayDensityProvider : DensityProvider {

    override fun density(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
