package app.core

/**
 * Provides parent data to be read by the parent layout.
 */
interface ParentDataModifier : ScreenLifecycle {
    /** Modifies parent data to be used for the parent layout. */
    fun Lifecycle.modifyParentData(parentData: Any?): Any?
}
