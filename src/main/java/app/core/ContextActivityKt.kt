/*
 * Follows baseContext through ContextWrapper layers until it reaches a ComponentActivity,
 * returning null when the chain ends without one.
 */
package app.core

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity

fun Context.findComponentActivity(): ComponentActivity? {
    var current = this
    if (current is ComponentActivity) {
        return current
    }
    while (current is ContextWrapper) {
        if (current is ComponentActivity) {
            return current
        }
        current = current.baseContext
    }
    return null
}
