/*
 * Adapts PracticesActions.endPractice to a (PracticeEndAction) -> Unit function. invoke casts the
 * bound receiver to PracticesActions and passes the action through unchanged.
 */
package com.beltelix.app.wedevotebible.ui.home.practices

import app.core.bd8
import app.core.PracticesActions

/** Bound reference to [PracticesActions.endPractice]. */
internal class EndPracticeRef(
  receiver: Any?,
) : bd8(
  1,
  receiver,
  PracticesActions::class.java,
  "endPractice",
  "endPractice(Lcom/beltelix/app/wedevotebible/ui/home/practices/PracticeEndAction;)V",
  0,
), (PracticeEndAction) -> Unit {
  override fun invoke(action: PracticeEndAction) =
    (receiver as PracticesActions).endPractice(action)
}
