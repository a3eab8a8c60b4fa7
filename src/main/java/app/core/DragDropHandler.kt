/*
 * Receives platform drag events for a view and forwards them to one root DragNode, which the
 * rootHolder modifier element hands out on every create. Items registered through add are told
 * when a drag starts, and the set is cleared when the drag ends, so registrations last for one
 * drag. Only the started and drop actions return a result; every other action returns false.
 */
package app.core

import android.view.DragEvent
import android.view.View

class DragDropHandler(
    private val dragStarter: DragStarter<TransferData, DragSize, DrawBlock<DrawTarget, DrawResult>, Boolean>
) : View.OnDragListener, DragTargetSet {
    private val rootNode = DragNode()
    private val targets = DragItemCollection<DragItem>()
    /**
     * equals is identity and update does nothing, so the same node instance is kept for the
     * element's whole life.
     */
    private val rootHolder = object : ModifierNodeElement<DragNode>() {
        override fun create(): DragNode {
            return rootNode
        }

        override fun update(node: DragNode) {
        }

        override fun equals(other: Any?): Boolean {
            return other === this
        }

        override fun hashCode(): Int {
            return rootNode.hashCode()
        }
    }

    override fun contains(item: DragItem): Boolean {
        return targets.contains(item)
    }

    override fun add(item: DragItem) {
        targets.add(item)
    }

    fun getRootHolder(): Modifier {
        return rootHolder
    }

    override fun onDrag(v: View, event: DragEvent): Boolean {
        val wrapper = DragEventWrapper(event)

        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                // The root's answer is taken before items are notified, and only it decides
                // whether this view accepts the drag.
                val result = rootNode.onDragStarted(wrapper)
                for (item in targets) {
                    item.notifyDragStarted(wrapper)
                }
                return result
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                rootNode.onDragEntered(wrapper)
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                rootNode.onDragLocation(wrapper)
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                rootNode.onDragExited(wrapper)
            }

            DragEvent.ACTION_DROP -> {
                return rootNode.onDrop(wrapper)
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                rootNode.onDragEnded(wrapper)
                targets.clear()
            }
        }
        return false
    }
}
