/*
 * Abstraction for handing an android.view.Window to code that needs one.
 */
package app.core

import android.view.Window

interface WindowProvider {
    fun getWindow(): Window
}
