package app.core

import android.webkit.URLUtil

/** Tells a web link apart from a Bible chapter reference. */
object ReferenceValidator {
    @JvmStatic
    fun isValid(ref: String): Boolean = URLUtil.isNetworkUrl(ref)
}
