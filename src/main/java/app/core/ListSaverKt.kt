/*
 * Builds a Saver from list-based save and restore functions: saving checks each non-null item with
 * canBeSaved, then stores a copy of the list, or null when it is empty.
 */
package app.core

fun <Original, Saveable> listSaver(
    save: SaverScope.(value: Original) -> List<Saveable>,
    restore: (list: List<Saveable>) -> Original?
): Saver<Original, Any> = Saver(
    save = { original ->
        val list = save(original)
        // Every non-null item must be saveable by this scope.
        for (index in list.indices) {
            val item = list[index]
            if (item != null) {
                // A rejected item throws IllegalArgumentException.
                require(canBeSaved(item)) { "item at index $index can't be saved: $item" }
            }
        }
        if (list.isNotEmpty()) ArrayList(list) else null
    },
    @Suppress("UNCHECKED_CAST")
    restore = restore as (Any) -> Original?
)
