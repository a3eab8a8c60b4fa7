/*
 * Declared as a fun interface, so a lambda can supply cancel().
 */
package com.beltelix.app.wedevotebible.model

fun interface BibleIndexProgressSubscription {
    fun cancel()
}
