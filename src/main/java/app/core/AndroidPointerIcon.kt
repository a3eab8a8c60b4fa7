/*
 * Implements Provider with a single pointerIcon property of the Android PointerIcon type.
 */
package app.core

import android.view.PointerIcon

internal class AndroidPointerIcon : Provider {

    val pointerIcon: PointerIcon
        get() = throw NullPointerException()
}
