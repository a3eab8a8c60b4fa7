package app.core

import android.app.Activity

/**
 * The step after a login that moves this device's signed-out records to the account. The session layer moves them
 * itself when the identity changes (AnonymousDataMigrator), so nothing waits on the user here and the flow goes on.
 */
object DataMovePrompt {
    fun show(activity: Activity?, onMoveStarted: () -> Unit, onMoveFinished: () -> Unit, onDone: () -> Unit) {
        onDone()
    }
}
