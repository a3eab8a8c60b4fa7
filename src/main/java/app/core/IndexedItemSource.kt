package app.core

/**
 * A source of items that can be retrieved by their index.
 */
interface IndexedItemSource {
	/**
	 * Returns the item for the given index.
	 */
	fun get(index: Int): ItemBinding
}
