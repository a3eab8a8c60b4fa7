/*
 * Exposes PracticesViewModel.retry as a no-argument function. invoke casts the bound receiver to
 * PracticesViewModel and calls retry.
 */
package com.beltelix.app.wedevotebible.ui.home.practices

import app.core.bd8
import app.core.PracticesViewModel

/** Bound reference to [PracticesViewModel.retry]. */
internal class RetryRef(
  receiver: Any?,
) : bd8(
  0,
  receiver,
  PracticesViewModel::class.java,
  "retry",
  "retry()V",
  0,
), (() -> Unit) {

  override fun invoke() {
    (receiver as PracticesViewModel).retry()
  }
}
