/*
 * A layout node that forces its child to a height computed by heightCalc from the insets merged
 * through klo.g with g3(). The merged value is cached in resolvedInsets, and each refresh is
 * followed by bpb.b(this), so measure only reads the cache.
 */
package app.core

import app.core.bpb
import app.core.klo
import app.core.sda
import app.core.xko
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

internal class InsetsHeightNode(
    var insets: xko,
    var heightCalc: (xko, Density) -> Int,
) : sda(), LayoutModifierNode {

    /**
     * Insets combined with those already consumed by ancestors; recomputed on attach and update.
     */
    private var resolvedInsets: xko = klo.a()

    override fun i3() {
        resolvedInsets = klo.g(insets, g3())
        super.i3()
        bpb.b(this)
    }

    /**
     * Returns the ancestor value unchanged and adds nothing of its own.
     */
    override fun f3(ancestorConsumedInsets: xko): xko {
        return ancestorConsumedInsets
    }

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val height = heightCalc(resolvedInsets, this)
        // A zero height skips measuring the child entirely and reports a 0x0 size.
        if (height == 0) {
            return layout(0, 0) {}
        }

        // Pinning both min and max forces that exact height, so 48 gives 48 whatever height came
        // in, while the width constraints stay as given.
        val placeable =
            measurable.measure(
                constraints.copy(
                    minHeight = height,
                    maxHeight = height,
                ),
            )

        return layout(placeable.width, height) { placeable.place(0, 0) }
    }

    fun update(insets: xko, heightCalc: (xko, Density) -> Int) {
        // The lambda is compared by identity, so a new lambda object with identical code still
        // triggers a refresh.
        if (this.insets == insets && heightCalc === this.heightCalc) return

        this.insets = insets
        this.heightCalc = heightCalc
        resolvedInsets = klo.g(insets, g3())
        bpb.b(this)
    }
}
