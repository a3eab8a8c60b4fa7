/*
 * Holds one application-wide Context; getContext throws if setContext was never called.
 */
package com.ralterix.lib.tools

import android.content.Context

object ToolsLibAPP {
    @JvmField
    var appContext: Context? = null

    @JvmStatic
    fun getContext(): Context = appContext!!

    @JvmStatic
    fun setContext(app: Context) {
        appContext = app
    }
}
