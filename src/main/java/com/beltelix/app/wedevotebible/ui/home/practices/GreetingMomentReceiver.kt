/*
 * A broadcast receiver that ignores the context and intent and runs the supplied callback on every
 * onReceive.
 */
package com.beltelix.app.wedevotebible.ui.home.practices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Invokes [callback] for every broadcast it receives. */
class GreetingMomentReceiver(private val callback: () -> Unit) : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    callback()
  }
}
