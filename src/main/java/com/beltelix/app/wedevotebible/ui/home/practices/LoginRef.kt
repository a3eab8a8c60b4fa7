/*
 * Exposes PracticesActions.login as a no-argument function. invoke casts the bound receiver to
 * PracticesActions and calls login.
 */
package com.beltelix.app.wedevotebible.ui.home.practices

import app.core.bd8
import app.core.PracticesActions

/** Bound reference to [PracticesActions.login]. */
class LoginRef(
  receiver: Any?,
) : bd8(
  0,
  receiver,
  PracticesActions::class.java,
  "login",
  "login()V",
  0,
), (() -> Unit) {

  override fun invoke() {
    (receiver as PracticesActions).login()
  }
}
