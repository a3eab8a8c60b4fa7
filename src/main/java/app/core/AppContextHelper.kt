/*
 * Returns the application context cast to Application, and resource names that fall back to the
 * numeric id.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.res.Resources

class AppContextHelper(
    val context: Context?,
) {
    fun getApplication(): Application? = context?.applicationContext as? Application

    fun getResourceName(id: Int): String =
        try {
            context!!.resources.getResourceName(id)
        } catch (_: Resources.NotFoundException) {
            // A missing resource yields the id's decimal text, e.g. 42 gives "42".
            id.toString()
        }
}
