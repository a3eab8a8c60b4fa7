/*
 * Exposes PracticesActions.startPrayerPractice as a Function0<Unit>. invoke casts the bound
 * receiver to PracticesActions, so a receiver of any other type fails there with
 * ClassCastException.
 */
package com.beltelix.app.wedevotebible.ui.home.practices

import app.core.bd8
import app.core.PracticesActions

/** Bound reference to [PracticesActions.startPrayerPractice]. */
class StartPrayerRef(
  receiver: Any?,
) : bd8(
  0,
  receiver,
  PracticesActions::class.java,
  "startPrayerPractice",
  "startPrayerPractice()V",
  0,
), Function0<Unit> {

  override fun invoke() {
    (receiver as PracticesActions).startPrayerPractice()
  }
}
