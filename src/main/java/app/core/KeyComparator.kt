/*
 * Applies the wrapped comparator first and breaks its ties by lastUpdateTime, newest first, since
 * b is passed before a.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import java.util.Comparator

class KeyComparator<T>(private val comparator: Comparator<GroupAnnouncement>) :
  Comparator<GroupAnnouncement> {

  override fun compare(a: GroupAnnouncement, b: GroupAnnouncement): Int {
    val compare = comparator.compare(a, b)
    // 结构化一下：如果 上面2个都有 或者 没有 那就比较当前字段
    if (compare != 0) return compare
    return compareValues(b.lastUpdateTime, a.lastUpdateTime) // 降序
  }
}
