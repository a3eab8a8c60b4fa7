/*
 * Holds a multi-window mode flag and, when one is supplied, the new Configuration.
 */
package app.core

import android.content.res.Configuration

internal class VoidResult {
    val multiWindowMode: Boolean
    /**
     * Stays null when the single-argument constructor is used.
     */
    var configuration: Configuration? = null

    constructor(isInMultiWindowMode: Boolean) {
        this.multiWindowMode = isInMultiWindowMode
    }

    constructor(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        this.multiWindowMode = isInMultiWindowMode
        this.configuration = newConfig
    }
}
