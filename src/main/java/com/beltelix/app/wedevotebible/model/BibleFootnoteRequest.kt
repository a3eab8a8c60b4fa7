/*
 * Wraps a cancel callback that runs on every cancel() call; only code in the same module can
 * construct one.
 */
package com.beltelix.app.wedevotebible.model

class BibleFootnoteRequest internal constructor(
    private val onCancel: () -> Unit
) {
    fun cancel() {
        onCancel()
    }
}
