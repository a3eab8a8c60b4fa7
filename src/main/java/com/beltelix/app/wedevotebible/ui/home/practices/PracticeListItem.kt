package com.beltelix.app.wedevotebible.ui.home.practices

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity

/** A row of the practices invite list: a prayer invite or a plan activity. */
sealed interface PracticeListItem {
  /**
   * index is the position within the prayer invite list, not within the combined list.
   */
  data class Pray(
    val invite: PrayInviteEntity,
    val index: Int,
  ) : PracticeListItem

  /**
   * index counts from 0 within the plan activities only.
   */
  data class Plan(
    val activity: GroupActivity,
    val index: Int,
  ) : PracticeListItem
}
