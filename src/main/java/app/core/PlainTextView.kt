/*
 * A TextView whose long click first calls startSelectMode, then runs the normal long-click
 * handling and returns its result.
 */
package app.core

import android.content.Context
import android.widget.TextView

class PlainTextView(context: Context) : TextView(context) {

    override fun performLongClick(): Boolean {
        startSelectMode()
        return super.performLongClick()
    }
}
