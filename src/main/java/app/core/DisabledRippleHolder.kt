/*
 * Keeps one shared, top-level BooleanValue that starts out false.
 */
package app.core

val disabledRippleState: BooleanValue = BooleanValue(false)
