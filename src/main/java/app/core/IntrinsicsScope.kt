/*
 * Layout attachment, coordinates, height, direction and visibility; isEnabled defaults to false.
 */
package app.core

import app.core.wnb
import app.core.ynb

internal interface IntrinsicsScope {
    val isAttached: Boolean
    val coordinates: wnb
    val height: Int
    val layoutDirection: ynb
    val isEnabled: Boolean
        get() = false
    val isVisible: Boolean
}
