/*
 * Top-level shortcut that calls AppTheme.current() anew on every read.
 */
package app.core

val current: AppTheme
    get() = AppTheme.current()
