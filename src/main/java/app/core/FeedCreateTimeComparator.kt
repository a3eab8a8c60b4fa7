/*
 * Orders feeds by createTime, earliest first.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Feed

class FeedCreateTimeComparator : Comparator<Feed> {
    override fun compare(a: Feed, b: Feed): Int = compareValues(a.createTime, b.createTime)
}
