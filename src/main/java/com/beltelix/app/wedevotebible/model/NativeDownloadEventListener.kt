/*
 * Single-method callback, so a Kotlin lambda can receive each download event.
 */
package com.beltelix.app.wedevotebible.model

fun interface NativeDownloadEventListener {
    fun onEvent(event: NativeDownloadEvent)
}
