package app.core

/**
 * Exposes the androidx.lifecycle Lifecycle.
 */
interface LifecycleHolder {
    val lifecycle: androidx.lifecycle.Lifecycle
}
