package app.core

/**
 * Exposes a FloatHolder state alongside a read-only isEnabled flag.
 */
interface StatefulHolder {
    val state:FloatHolder
    val isEnabled:Boolean
}
