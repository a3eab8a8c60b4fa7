/*
 * Exposes an item's count, enabled flag, header, footer and other layouts, index, source, style
 * and flags, with sameAs for comparison and observe taking a layout block.
 */
package app.core

interface ItemState {
    fun getItemCount(): Int
    fun isEnabled(): Boolean
    fun getPrimary(): ItemLayout
    fun getSecondary(): ItemLayout
    fun getIndex(): Int
    fun getSource(): ItemSource
    fun getStyle(): ItemOptions
    fun sameAs(other: ItemState): Boolean
    fun observe(block: (ItemLayout) -> Unit)
    fun getHeader(): ItemLayout
    fun getFooter(): ItemLayout
    fun getFlags(): Int
}
