package app.core

class IndexedItemLookup(private val items: List<Any?>) : (Int) -> Any? {

    // Reads the item at the index but never supplies a value
    override fun invoke(index: Int): Any? {
        // The read still throws for an index outside the list.
        items[index]
        return null
    }
}
