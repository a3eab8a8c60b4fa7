/*
 * Declares node creation, removal, text and flush calls for virtual autofill children; no behavior
 * or call order is defined here.
 */
package app.core

import android.view.ViewStructure
import android.view.autofill.AutofillId

/** 为虚拟子节点建立自动填充结构并通报节点变化. */
interface AutofillBridge {
    fun newChildNode(parentId: AutofillId, virtualId: Long): oxn

    fun removeNode(id: AutofillId)

    fun addNode(node: ViewStructure)

    fun idForVirtualChild(virtualChildId: Long): AutofillId

    fun setNodeText(id: AutofillId, text: CharSequence)

    fun flush()
}
