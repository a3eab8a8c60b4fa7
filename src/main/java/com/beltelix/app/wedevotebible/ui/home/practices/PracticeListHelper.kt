package com.beltelix.app.wedevotebible.ui.home.practices

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity

/** Helper functions for the practices invite list. */
object PracticeListHelper {

  /** Returns true when there is more than one item. */
  fun shouldShowToggle(total: Int): Boolean = total > 1

  /** Finds the range of the first occurrence of [groupName] in [text], or null if there is none. */
  fun findHighlightRange(text: String, groupName: String): IntRange? {
    // An empty name would match at 0, so it is treated as no highlight.
    if (groupName.isEmpty()) return null
    val start = text.indexOf(groupName)
    if (start < 0) return null
    // Exclusive end. Example: "Join Alpha" and "Alpha" give 5..9.
    return start until start + groupName.length
  }

  /** Returns 0 when expanded, otherwise [total] - 1 but never below 0. */
  fun getVisibleStartIndex(total: Int, isExpanded: Boolean): Int {
    if (isExpanded) return 0
    // Example: 3 items collapsed gives 2, and 0 items gives 0 rather than -1.
    return (total - 1).coerceAtLeast(0)
  }

  /** Prayer invites followed by plan activities, each indexed within its own list. */
  fun combineInvites(
    prayInvites: List<PrayInviteEntity>,
    planInvites: List<GroupActivity>,
  ): List<PracticeListItem> {
    // Both lists restart indexing at 0, so an index is unique only together with its type.
    return prayInvites.mapIndexed { index, invite ->
      PracticeListItem.Pray(
        invite = invite,
        index = index,
      )
    } + planInvites.mapIndexed { index, activity ->
      PracticeListItem.Plan(
        activity = activity,
        index = index,
      )
    }
  }

  /** While collapsed only the first item is kept. */
  fun limitVisibleInvites(invites: List<PracticeListItem>, isExpanded: Boolean): List<PracticeListItem> {
    if (isExpanded) return invites
    // Take on an empty list returns an empty list.
    return invites.take(1)
  }
}
