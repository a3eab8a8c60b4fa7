/*
 * Adds two KeyEvent callbacks, each returning a Boolean, to ScreenLifecycle.
 */
package app.core

import android.view.KeyEvent

interface KeyEventHandler2 : ScreenLifecycle {
    fun onKeyEvent(event: KeyEvent): Boolean

    fun onPreKeyEvent(event: KeyEvent): Boolean
}
