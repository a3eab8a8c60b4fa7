package app.core

import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import java.util.Comparator

/**
 * Swapping a and b makes larger pinned values come first. Ties return 0 and are left to a
 * tie-breaker.
 */
class KeySelector<T> : Comparator<GroupAnnouncement> {
  // 这里  pinned 需要降序 所以 让 b 在前 a在后
  override fun compare(a: GroupAnnouncement, b: GroupAnnouncement): Int {
    return compareValues(b.pinned, a.pinned)
  }
}
