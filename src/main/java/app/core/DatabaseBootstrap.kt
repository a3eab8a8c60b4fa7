package app.core

import android.content.Context

/** The cold start of a screen opened while the app is not up, as LoadingActivity starts it: the local databases, then the session. */
object DatabaseBootstrap {
    suspend fun ensureReady(context: Context): DbStatus =
        DatabaseInitializer.instance.initialize(context).also {
            if (it == InitResult.Success) {
                DatabaseInitializer.instance.onSuccess()
                ServiceLocator.initializeSession()
            }
        }
}

/** The local databases' state after a start (DatabaseInitializer's result). */
typealias DbStatus = InitResult
