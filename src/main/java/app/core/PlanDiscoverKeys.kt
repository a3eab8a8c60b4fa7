package app.core

/**
 * Keys share the prefix "planDiscover.category_<id>"; itemKey(3, 0) gives
 * "planDiscover.category_3.item_0".
 */
object PlanDiscoverKeys {
    fun moreKey(categoryId: Int) = "planDiscover.category_$categoryId.more"
    fun titleKey(categoryId: Int) = "planDiscover.category_$categoryId.title"
    fun itemKey(categoryId: Int, index: Int) = "planDiscover.category_$categoryId.item_$index"
}
