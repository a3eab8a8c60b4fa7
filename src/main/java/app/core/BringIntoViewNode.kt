/*
 * Keeps this node registered in the node collection of its current BringIntoViewRequesterImpl.
 * Assigning a requester moves the node from the old requester's collection to the new one,
 * attaching registers it again, and detaching takes it out.
 */
package app.core

internal class BringIntoViewNode(requester: BringIntoViewRequester) :
    Modifier2.BaseItem() {
    var attached: Boolean = false

    var requester: BringIntoViewRequester = requester
        set(value) {
            // Removes the node from the old requester before adding it to the new one, so
            // assigning the same requester again does not register the node twice.
            clearRequester()
            if (value is BringIntoViewRequesterImpl) {
                value.nodes.add(this)
            }
            field = value
        }

    override fun isRequesting(): Boolean = attached

    override fun onAttach() {
        // Registers this node with the current requester again.
        this.requester = requester
    }

    override fun onDetach() {
        clearRequester()
    }

    fun clearRequester() {
        (requester as? BringIntoViewRequesterImpl)?.nodes?.remove(this)
    }
}
