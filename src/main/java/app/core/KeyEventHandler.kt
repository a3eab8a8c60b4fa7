/*
 * Screen lifecycle contract extended with two key event callbacks, each returning a Boolean.
 */
package app.core

import android.view.KeyEvent

interface KeyEventHandler : ScreenLifecycle {
    fun onKeyEvent(event: KeyEvent): Boolean

    fun onPreKeyEvent(event: KeyEvent): Boolean
}
