/*
 * getObserver always returns null; when the node is not the root, it calls parent.resolve() first.
 */
package app.core

class TreeNode2(
    observer: Marker? = null,
    var isRoot: Boolean = false,
    val parent: NodeParent
) {

    fun getObserver():  Marker?{
        return if (isRoot) {
            null
        } else {
            parent.resolve()
            null
        }

    }
}
