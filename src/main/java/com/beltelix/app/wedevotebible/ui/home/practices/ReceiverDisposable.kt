/*
 * A disposal action whose a unregisters the given GreetingMomentReceiver from the given context.
 * Android throws IllegalArgumentException if that receiver is not registered there.
 */
package com.beltelix.app.wedevotebible.ui.home.practices

import app.core.k2c
import app.core.l2c
import android.content.Context

/** Unregisters the greeting moment [receiver] from [context]. */
class ReceiverDisposable(
  private val scope: k2c,
  private val context: Context,
  private val receiver: GreetingMomentReceiver,
) : l2c {
  override fun a() {
    context.unregisterReceiver(receiver)
  }
}
