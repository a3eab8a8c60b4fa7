/*
 * Adapts a ComponentActivity to ActivityHost, so callers can launch screens that return a result,
 * read the configured status bar color and reach the activity's application.
 */
package app.core

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity

/**
 * [ActivityHost] adapter that starts activities through a [ComponentActivity]
 * for `startActivityForResult`-based flows.
 */
class ActivityNavigator(
    private val activity: ComponentActivity,
    private val statusBarColor: Int?
) : ActivityHost {
    override fun getController(): LifecycleHolder = activity

    override fun getStatusBarColor(): Int? = statusBarColor

    override fun startActivity(target: Class<*>, extras: Bundle, requestCode: Int) {
        val intent = Intent(activity, target).putExtras(extras)
        // The result comes back to this activity with the same requestCode, so the activity has to
        // handle it.
        activity.startActivityForResult(intent, requestCode)
    }

    override fun getApplication(): Application = activity.application
}
