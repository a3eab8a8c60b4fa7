/*
 * Lifecycle-aware component that receives focus properties to apply.
 */
package app.core

interface FocusPropertiesConsumer : ScreenLifecycle {
    fun applyFocusProperties(focusProperties: FocusProperties)
}
