/*
 * Orders GroupActivity items by activityStartTime, latest first, because b is compared before a.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupActivity
import java.util.Comparator

class GroupActivityStartTimeComparator<T> : Comparator<GroupActivity> { // 大的在前（降序排列）
  override fun compare(a: GroupActivity, b: GroupActivity): Int {
    return compareValues(b.activityStartTime, a.activityStartTime)
  }
}
