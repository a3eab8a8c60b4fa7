/*
 * Click handler for one index: it stores that index as selected in the ItemState2, then passes it
 * to selectTabIfNeeded.
 */
package app.core

class ItemClickAction(private val index: Int, private val selectTabIfNeeded: (Int) -> Unit, private val pagerState: ItemState2) :
  () -> Unit {

  public fun selectItem() {
    setSelectedIndex(pagerState, index)
    selectTabIfNeeded.invoke(index)
  }

  operator override fun invoke() = selectItem()
}
