/*
 * Abstract status bar styler whose resetWindow leaves the window untouched.
 */
package app.core

import android.view.Window

abstract class WindowHandler : StatusBarStyler {
  override fun resetWindow(window: Window) {}
}
