/*
 * Mirrors list changes onto the root item's adapter. After a general change it also asks the
 * root's host to refresh.
 */
package app.core

internal class ListUpdateCallback(root: ListItem) : ListUpdateBase<ListItem>(root) {
    /**
     * Base handling runs before the refresh; when the root has no host, nothing is refreshed.
     */
    override fun onChanged() {
        super.onChanged()
        root().host()?.refresh()
    }

    override fun onCleared() {
        adapter().clear()
    }

    /**
     * A reset goes to the root item itself rather than to the adapter.
     */
    override fun onReset() {
        root().reset()
    }

    override fun onItemInserted(index: Int, instance: ListItem) {
        adapter().insertItem(index, instance)
    }

    override fun onRangeInserted(index: Int, count: Int) {
        adapter().insertRange(index, count)
    }

    override fun onRangeMoved(from: Int, to: Int, count: Int) {
        adapter().moveRange(from, to, count)
    }

    override fun onItemChanged(index: Int, instance: ListItem) {
        // Nothing to do here.
    }
}
