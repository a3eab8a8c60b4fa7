/*
 * Wraps activity operations behind an interface for starting activities with extras and a request
 * code, reading a status bar color, and reaching the lifecycle holder and application.
 */
package app.core

import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity

interface ActivityHost {
    fun startActivity(target: Class<*>, extras: Bundle, requestCode: Int)
    fun getStatusBarColor(): Int?
    fun getController(): LifecycleHolder
    fun getApplication(): Application

    companion object {
        /**
         * Unless the caller passes one, the color comes from StatusBarColorProvider for this
         * activity.
         */
        fun create(
            activity: ComponentActivity,
            statusBarColor: Int? = StatusBarColorProvider.getStatusBarColor(activity)
        ): ActivityHost {
            return ActivityNavigator(activity = activity, statusBarColor = statusBarColor)
        }
    }
}
