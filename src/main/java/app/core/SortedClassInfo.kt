package app.core

/**
 * An item in a list of sorted classes, identified by its index in that list.
 */
class SortedClassInfo(
    val sortedIndex: Int,
    val name: String? = null,
    val inlineClass: String? = null,
)
