/*
 * Wraps an Int mode code without boxing and exposes three predefined constants.
 */
package app.core

import kotlin.jvm.JvmInline

@JvmInline value class ArcMode(private val value: Int) {
    companion object {
        val MODE5: ArcMode = ArcMode(5)

        val MODE4: ArcMode = ArcMode(4)

        val default: ArcMode = ArcMode(0)
    }
}
