/*
 * Declares a single-method strategy that turns layout size, item size, paddings, index and count
 * into an item offset. Start ignores every input and returns 0.
 */
package app.core

fun interface ItemPlacement
{
	fun computeOffset(
		layoutSize: Int,
		itemSize: Int,
		beforeContentPadding: Int,
		afterContentPadding: Int,
		itemIndex: Int,
		itemCount: Int
	): Int

	object Start: ItemPlacement
	{
		override fun computeOffset(
			layoutSize: Int,
			itemSize: Int,
			beforeContentPadding: Int,
			afterContentPadding: Int,
			itemIndex: Int,
			itemCount: Int
		): Int = 0

		override fun toString(): String = "Start"
	}
}
