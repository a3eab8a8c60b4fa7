package com.beltelix.app.wedevotebible.ui.home.practices

import app.core.f2c
import app.core.i2c

/** An [f2c] whose [a] does nothing. */
class NoopDisposable(private val scope: i2c) : f2c {
  /**
   * Stands in where nothing needs releasing, so calling it any number of times is harmless.
   */
  override fun a() = Unit
}
