/*
 * Lets a Runnable be passed where a Kotlin () -> Unit is expected.
 */
package com.beltelix.app.wedevotebible.bible.search

class RunnableAdapter(private val receiver: Runnable) : () -> Unit {
    override operator fun invoke(): Unit = receiver.run()
}
