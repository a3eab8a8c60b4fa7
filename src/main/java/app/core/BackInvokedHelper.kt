package app.core

import android.os.Build
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/**
 * Keeps the platform callback registered only while the base input has enabled handlers, and
 * forwards its events to the base input.
 */
internal abstract class BackInvokedHelper(
    onBackInvokedDispatcher: OnBackInvokedDispatcher,
    onBackInvokedCallbackPriority: Int
) : BackEventInput() {
    protected val dispatcher: OnBackInvokedDispatcher
    private val priority: Int

    private val callback: OnBackInvokedCallback

    /**
     * Records whether this helper is currently registered with the dispatcher, so repeat state
     * changes don't double-register or double-unregister.
     */
    private var isRegistered = false
    /**
     * Handlers can be enabled or disabled many times, so this only moves the registration when the
     * state actually changes.
     */
    override fun onEnabledChanged(hasEnabledHandlers: Boolean) {
        updateRegistration(hasEnabledHandlers)
    }

    init {
        this.dispatcher = onBackInvokedDispatcher
        this.priority = onBackInvokedCallbackPriority
        // OnBackAnimationCallback only exists from API 34, so API 33 must use the plain callback
        // and only ever reports invocation.
        if (Build.VERSION.SDK_INT == 33) {
            // API 33 gets a plain callback without start, progress or cancel events.
            callback = OnBackInvokedCallback { onInvoked() }
        } else {
            callback = createAnimationCallback()
        }
    }

    /**
     * Creates the [OnBackAnimationCallback] backing this helper, converting the platform event
     * objects with [BackEventConverter] before dispatching them.
     */
    private fun createAnimationCallback(): OnBackInvokedCallback {
        return object : OnBackAnimationCallback {
            override fun onBackStarted(backEvent: BackEvent) {
                this@BackInvokedHelper.onStarted(BackEventConverter.from(backEvent))
            }

            override fun onBackProgressed(backEvent: BackEvent) {
                this@BackInvokedHelper.onProgressed(BackEventConverter.from(backEvent))
            }

            override fun onBackInvoked() {
                this@BackInvokedHelper.onInvoked()
            }

            override fun onBackCancelled() {
                this@BackInvokedHelper.onCancelled()
            }
        }
    }

    /**
     * Registers or unregisters the [callback] with the [dispatcher], as [shouldBeRegistered]
     * says. Idempotent with respect to [isRegistered].
     */
    private fun updateRegistration(shouldBeRegistered: Boolean) {
        if (shouldBeRegistered && !isRegistered) {
            // The priority set at construction is used for every registration.
            dispatcher.registerOnBackInvokedCallback(priority, callback)
            isRegistered = true
        } else if (!shouldBeRegistered && isRegistered) {
            dispatcher.unregisterOnBackInvokedCallback(callback)
            isRegistered = false
        }
    }
}
