/*
 * Keeps a current node with a back stack: add pushes the current node and then replaces it, finish
 * pops the previous node back, and clear empties the stack and returns to root.
 */
package app.core

abstract class NodeHistory<T>(val root: T) : NodeEditor<T>{
    private val history: ArrayList<T> = StackUtils.create()
    private var current:T = root
    override val currentNode: T
        get() = current

    final override fun clear() {
        StackUtils.clear(history)
        setCurrent(root)
        onCleared()
    }

    override fun add(node: T) {
        StackUtils.push(history, currentNode)
        setCurrent(node)
    }

    override fun finish() {
        setCurrent(StackUtils.pop(this.history))
    }

    abstract fun onCleared()

    /**
     * Every change of the current node goes through here, so a subclass can override it to react.
     */
    open fun setCurrent(value: T) {
        current = value
    }

}
