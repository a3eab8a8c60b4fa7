/*
 * Hands a bring-into-view requester to a callback: the requester on attach, null on detach, and
 * again immediately when the callback is replaced while attached. The requester does nothing
 * unless the node is attached; when it is, it launches a coroutine that visits the nearest
 * ancestor with the given target position.
 */
package app.core

import kotlinx.coroutines.launch

internal class BringIntoViewNode2(
    onRequesterReady: (((TargetPosition) -> Unit)?) -> Unit
) : Modifier2.BaseItem() {

    private var requesterCallback: (((TargetPosition) -> Unit)?) -> Unit = onRequesterReady

    private val requester: (TargetPosition) -> Unit = { targetPosition: TargetPosition ->
        if (isAttached) {
            coroutineScope.launch {
                NodeAncestorVisitor.visitNearestAncestor(this@BringIntoViewNode2) {
                    targetPosition
                }
            }
        }
    }

    override fun onAttach() {
        requesterCallback(requester)
    }

    override fun onDetach() {
        requesterCallback(null)
    }

    /**
     * Replacing the callback while detached only stores it, and the next onAttach delivers the
     * requester to it.
     */
    fun setRequesterCallback(onRequesterReady: (((TargetPosition) -> Unit)?) -> Unit) {
        requesterCallback = onRequesterReady
        if (isAttached) {
            onRequesterReady(requester)
        }
    }
}
