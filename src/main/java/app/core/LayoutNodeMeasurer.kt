/*
 * Max intrinsic queries measure childMeasurables, while min queries measure
 * childLookaheadMeasurables; each FromWidth or FromHeight method gives the same result as its
 * counterpart. Because the policy is kept in snapshot state, a read made under snapshot
 * observation is tracked, and replacing the policy through the setter or updateMeasurePolicy
 * invalidates that reader.
 */
package app.core

import androidx.compose.runtime.mutableStateOf

/**
 * Keeps a [MeasurePolicy] in snapshot state and answers intrinsic size queries for [layoutNode] with it.
 */
internal class LayoutNodeMeasurer(
    private val layoutNode: Owner,
    measurePolicy: MeasurePolicy,
) {
    /**
     * Backing state; all reads and writes go through measurePolicy below.
     */
    private val measurePolicyState = mutableStateOf(measurePolicy)
    var measurePolicy: MeasurePolicy
        get() = measurePolicyState.value
        set(value) {
            measurePolicyState.value = value
        }

    /**
     * Reads the policy at call time, so a replaced policy takes effect on the next query.
     */
    fun maxIntrinsicHeight(width: Int): Int =
        measurePolicy.maxIntrinsicHeight(
            layoutNode.measureScope,
            layoutNode.childMeasurables,
            width
        )

    fun maxIntrinsicWidth(height: Int): Int =
        measurePolicy.maxIntrinsicWidth(
            layoutNode.measureScope,
            layoutNode.childMeasurables,
            height
        )

    /**
     * Unlike the max queries, the min queries pass lookahead children to the policy.
     */
    fun minIntrinsicHeight(width: Int): Int =
        measurePolicy.minIntrinsicHeight(
            layoutNode.measureScope,
            layoutNode.childLookaheadMeasurables,
            width
        )

    fun minIntrinsicWidth(height: Int): Int =
        measurePolicy.minIntrinsicWidth(
            layoutNode.measureScope,
            layoutNode.childLookaheadMeasurables,
            height
        )
    /**
     * Returns the same value as maxIntrinsicHeight for the same width.
     */
    fun maxIntrinsicHeightFromWidth(width: Int): Int =
        measurePolicy.maxIntrinsicHeight(layoutNode.measureScope, layoutNode.childMeasurables, width)

    fun maxIntrinsicWidthFromHeight(height: Int): Int =
        measurePolicy.maxIntrinsicWidth(layoutNode.measureScope, layoutNode.childMeasurables, height)

    fun minIntrinsicHeightFromWidth(width: Int): Int =
        measurePolicy.minIntrinsicHeight(layoutNode.measureScope, layoutNode.childLookaheadMeasurables, width)

    fun minIntrinsicWidthFromHeight(height: Int): Int =
        measurePolicy.minIntrinsicWidth(layoutNode.measureScope, layoutNode.childLookaheadMeasurables, height)

    /**
     * Goes through the setter, so this write is a snapshot state change like a direct assignment.
     */
    fun updateMeasurePolicy(measurePolicy: MeasurePolicy) {
        this.measurePolicy = measurePolicy
    }
}
