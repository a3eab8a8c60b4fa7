package app.core

/** Holds the components of a context menu. */
internal class TextContextMenuData(val components: List<TextContextMenuItem>) {
    companion object {
        /** An empty context menu. */
        val Empty = TextContextMenuData(emptyList())
    }

    /**
     * Puts each component on its own tab-indented line between brackets.
     */
    override fun toString(): String =
        "TextContextMenuData(components=${components.joinToString(
            separator = "\n\t",
            prefix = "[\n\t",
            postfix = "\n]"
        )})"
}
