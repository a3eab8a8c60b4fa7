/*
 * Editors act on a single current node: invokeWith runs an action with that node as receiver, and
 * releaseNode frees it; the other operations are left to implementations.
 */
package app.core

/**
 * Index-based editing operations on the children of a current node.
 */
interface NodeEditor<out T> {
    val currentNode: T

    fun add(node: @UnsafeVariance T)
    fun replace(index: Int, instance: @UnsafeVariance T)
    fun insert(index: Int, instance: @UnsafeVariance T)
    fun move(from: Int, to: Int, count: Int)
    fun removeRange(index: Int, count: Int)
    fun clear()
    fun finish()

    fun onStart() {}
    fun onEnd() {}
    fun invokeWith(action: T.(Any?) -> Unit, param: Any?) {
        action(currentNode, param)
    }
    /**
     * Only a node implementing Releasable is released; any other node is left as it is.
     */
    fun releaseNode() {
        val node = currentNode
        if (node is Releasable) {
            node.release()
        }
    }
}
