/*
 * Bundles an error reporter with the application context taken from any given context.
 */
package app.core

import android.content.Context

class AppEnvironment2(context: Context, val errorReporter: ErrorReporter) {
    val appContext: Context = context.applicationContext
}
