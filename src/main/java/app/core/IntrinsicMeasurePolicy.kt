/*
 * Lets an implementer supply only measure. Each of the four intrinsic-size methods wraps measure
 * in an anonymous sre.f adapter, then passes that adapter, the scope, the measurable and the given
 * dimension to a helper on sre.a and returns its Int. Each adapter forwards its three arguments
 * unchanged to measure.
 */
package app.core

import app.core.byc
import app.core.cyc
import app.core.esa
import app.core.gsa
import app.core.sre
import app.core.xxc

interface IntrinsicMeasurePolicy : ScreenLifecycle {
    /**
     * The four intrinsic methods differ only in which sre.a helper they call and whether they pass
     * a width or a height.
     */
    fun getMinIntrinsicWidth(scope: gsa, measurable: esa, width: Int): Int {
        return sre.a.b(object : sre.f {
            override fun b(
                measureScope: cyc,
                childMeasurable: xxc,
                constraints: Long
            ): byc {
                return measure(measureScope,childMeasurable,constraints)
            }

        }, scope, measurable, width)
    }
    fun getMaxIntrinsicWidth(scope: gsa, measurable: esa, width: Int): Int {
        return sre.a.f(object : sre.f {
            override fun b(
                measureScope: cyc,
                childMeasurable: xxc,
                constraints: Long
            ): byc {
                return measure(measureScope,childMeasurable,constraints)
            }

        }, scope, measurable, width)
    }
    fun getMinIntrinsicHeight(scope: gsa, measurable: esa, height: Int): Int {
        return sre.a.h(object : sre.f {
            override fun b(
                measureScope: cyc,
                childMeasurable: xxc,
                constraints: Long
            ): byc {
                return measure(measureScope,childMeasurable,constraints)
            }

        }, scope, measurable, height)
    }
    fun getMaxIntrinsicHeight(scope: gsa, measurable: esa, height: Int): Int {
        return sre.a.d(object : sre.f {
            override fun b(
                measureScope: cyc,
                childMeasurable: xxc,
                constraints: Long
            ): byc {
                return measure(measureScope,childMeasurable,constraints)
            }

        }, scope, measurable, height)
    }

    /**
     * This is the only abstract member, and the adapters' b overrides delegate to it, so
     * implementations must provide it.
     */
    fun measure(scope: cyc, measurable: xxc, constraints: Long):byc
}
