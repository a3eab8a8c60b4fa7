package app.core

import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupModel
import kotlin.reflect.KClass

/**
 * Query used to fetch data from the store.
 *
 * All of the property names used in the query methods are the DataClass property names, not the DB column names.
 */
class Query<T : Any> internal constructor(internal val store: WriteTransaction, internal val clazz: KClass<T>, internal val criteria: Criteria?) {
    private val orders = mutableListOf<Pair<String, SortOrder2>>()
    private var limit: Int? = null

    /**
     * Passes criteria and orders only; limit applies to list().
     */
    fun cursor(): QueryCursor<T> {
        return QueryCursor(store, clazz, criteria, orders)
    }

    /**
     * Add an order to the query
     *
     * @param field The property name to sort by
     * @param sort The direction, defaults to ascending
     */
    fun orderBy(field: String, sort: SortOrder2 = SortOrder2.ASCENDING): Query<T> {
        // Orders accumulate; calling orderBy again appends rather than replacing.
        orders.add(field to sort)
        return this
    }

    /**
     * Add multiple orders to the query
     */
    fun orderByAll(vararg fields: Pair<String, SortOrder2>): Query<T> {
        this.orders.addAll(fields)
        return this
    }

    fun setLimit(value: Int): Query<T> {
        this.limit = value
        return this
    }

    /**
     * Compute the list of results for this query
     */
    fun list(): List<T> {
        return store.selectSorted(clazz, criteria, orders, limit)
    }

    /**
     * Lazily compute the count of results for this query
     */
    fun countLazy(): LazyResult<Long> {
        // The count runs when the LazyResult is read, not here; a null aggregate is reported as 0.
        return LazyResult { countValue(this@Query) }
    }

    /**
     * Lazily compute the sum of a given property for all items matching this query
     *
     * @param property The property name to sum
     */
    fun sumLazy(property: String, type: KClass<Long>): LazyResult<Long> {
        // coalesce turns the null sum over no rows into 0. The type argument is not read.
        return LazyResult { sumValue(this@Query, property) }

    }

    /**
     * Lazily compute the maximum of a given property for all items matching this query
     *
     * @param property The property name to find the max of
     */
    fun maxLazy(property: String, type: KClass<Long>): LazyResult<Long?> {
        // Stays null when no rows match, since SQL max over no rows is null.
        return LazyResult { maxValue(this@Query, property) }
    }

    /**
     * Maps a property to its column: dataId on sync models becomes row_id, order on group models
     * becomes sort_order, others go camelCase to snake_case.
     */
    internal fun columnName(propertyName: String): String =
        if (propertyName == "dataId" && clazz.isSyncModel()) {
            "row_id"
        } else if (
            propertyName == "order" &&
            (clazz == GroupModel::class || clazz == GroupActivityModel::class)
        ) {
            "sort_order"
        } else {
            // e.g. "publishTime" becomes "publish_time" and "page2Id" becomes "page2_id"; runs of
            // capitals are not split, so "URLValue" becomes "urlvalue".
            propertyName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
        }

    private fun <T : Any> countValue(query: Query<T>): Long {
        return query.store.aggregate(query.clazz, query.criteria, "count(*)") ?: 0L
    }

    private fun <T : Any> sumValue(query: Query<T>, propertyName: String): Long {
        return query.store.aggregate(query.clazz, query.criteria, "coalesce(sum(${query.columnName(propertyName)}), 0)") ?: 0L
    }

    private fun <T : Any> maxValue(query: Query<T>, propertyName: String): Long? {
        return query.store.aggregate(query.clazz, query.criteria, "max(${query.columnName(propertyName)})")
    }
}
