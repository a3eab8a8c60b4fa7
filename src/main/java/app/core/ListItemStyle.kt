package app.core

/** How a list's row at an index is drawn: its test tag. */
class ListItemStyle(val testTag: String) {
    companion object {
        fun forIndex(index: Int) = ListItemStyle("listItem_$index")
    }
}
