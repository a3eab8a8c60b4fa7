package app.core

/**
 * Exposes the lifecycle as the androidx.lifecycle type named g.
 */
interface LifecycleHolder {
    val lifecycle: androidx.lifecycle.g
}
