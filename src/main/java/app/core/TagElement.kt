/*
 * Modifier element carrying a tag string. create builds a TagNode from it, update pushes it into
 * an existing node, and equality and hashing depend on the tag alone.
 */
package app.core

private class TagElement(val tag: String) : ModifierNodeElement<TagNode>() {
    override fun create(): TagNode {
        return TagNode(tag)
    }

    override fun update(node: TagNode) {
        node.updateTag(tag)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagElement) return false

        return tag == other.tag
    }

    override fun hashCode(): Int = tag.hashCode()
}
