package app.core

import app.core.m0f
import app.core.qaj
import app.core.t86
import app.core.xhg
import app.core.yvn
import app.core.z55
import android.os.Build
import android.view.ViewConfiguration

internal class WheelScrollScaler(
    private val viewConfiguration: ViewConfiguration,
) : qaj {

    override fun z55.c(
        event: xhg,
        bounds: Long
    ): Long {
        // Both factors are negated, so a positive wheel value gives a negative scroll delta.
        val horizontal = -horizontalScrollFactor()
        val vertical = -verticalScrollFactor()
        // Folds every pointer change of the event into one packed value.
        val pointerValue = event.c().fold(m0f.b.c()) { acc, pointerInputChange ->
            m0f.q(acc, pointerInputChange.m())
        }
        // return the scroll delta for the event given the view configurations
        val x = Float.fromBits((pointerValue shr 32).toInt()) * vertical
        val y = Float.fromBits((pointerValue and 0xffffffffL).toInt()) * horizontal
        // Repacks the raw bits of the two floats, x in the high 32 bits and y in the low 32.
        return m0f.e((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))
    }

    /**
     * Scroll factor for a mouse wheel: the platform value from [viewConfiguration] above API 26,
     * otherwise 64dp in pixels.
     */
    fun z55.verticalScrollFactor(): Float {
        // O is API 26 and the test is strictly greater, so API 26 itself uses the 64dp fallback.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            yvn.a.a(viewConfiguration)
        } else {
            U1(t86.j(64))
        }
    }

    /**
     * Scroll factor for a mouse wheel: the platform value from [viewConfiguration] above API 26,
     * otherwise 64dp in pixels.
     */
    fun z55.horizontalScrollFactor(): Float {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            yvn.a.b(viewConfiguration)
        } else {
            U1(t86.j(64))
        }
    }
}
