/*
 * Sets a View's render effect from an optional cached effect, or clears it when that effect is
 * null.
 */
package app.core

import android.view.View

object RenderEffectUtil {

    fun applyRenderEffect(view: View, target: CachedRenderEffect?) {
        if (target == null) {
            view.setRenderEffect(null)
        } else {
            view.setRenderEffect(target.renderEffect)
        }
    }

}
