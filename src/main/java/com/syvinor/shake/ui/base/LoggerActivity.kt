/*
 * Logs a debug line after each lifecycle callback's super call, and passes the layout resource id
 * up to AppCompatActivity, which sets it as the content view. The messages are fixed text, so
 * every subclass logs the same wording.
 */
package com.syvinor.shake.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.syvinor.shake.internal.utils.AppLogger

/**
 * Activity that logs its lifecycle events.
 */
internal open class LoggerActivity(@LayoutRes layoutId: Int) :
    AppCompatActivity(layoutId) {

    /**
     * Logging after super means the message appears only once the base class step has completed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.debug("ShakeActivity onCreate called")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.debug("ShakeActivity onDestroy called")
    }

    override fun onPause() {
        super.onPause()
        AppLogger.debug("ShakeActivity onPause called")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.debug("ShakeActivity onResume called")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.debug("ShakeActivity onSaveInstanceState called")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.debug("ShakeActivity onStart called")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.debug("ShakeActivity onStop called")
    }
}
