/*
 * Returns the truncated mean item score plus trailingItemCount, or 0 when there are no items.
 */
package app.core

fun ListLayoutSpec.averageScore(): Int {
    val items = this.items
    // For example, scores 3 and 4 with one trailing item give 7 / 2 = 3, plus 1 = 4.
    return if (items.isEmpty()) 0 else items.sumOf { item -> item.score } / items.size + this.trailingItemCount
}
