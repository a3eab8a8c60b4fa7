/*
 * Converts a pointer icon Provider to an Android PointerIcon. An AndroidPointerIcon supplies its
 * own icon, a SystemPointerIcon maps to the system icon for its type, and anything else gets the
 * default system icon. The result is set on a view only when it differs from the current one.
 */
package app.core

import android.content.Context
import android.view.PointerIcon
import android.view.View

/**
 * Utility for applying a pointer icon to a view.
 */
object PointerIconApplier {
    fun applyIcon(view: View, icon: Provider) {
            val pointerIcon = toPointerIcon(view.context, icon)
        if (view.pointerIcon != pointerIcon) {
            view.pointerIcon = pointerIcon
        }
    }
        fun toPointerIcon(
            context: Context,
            icon: Provider
        ): PointerIcon = when (icon) {
            is AndroidPointerIcon -> icon.pointerIcon
            is SystemPointerIcon -> PointerIcon.getSystemIcon(context, icon.type)
            else -> PointerIcon.getSystemIcon(context, PointerIcon.TYPE_DEFAULT)
        }
}
