package app.core

import kotlin.math.max
import kotlin.math.min

/**
 * Merges two positions by keeping the smaller one.
 */
public val minComparator: MergingAlignmentLine = MergingAlignmentLine(::min)

/**
 * Merges two positions by keeping the larger one.
 */
public val maxComparator: MergingAlignmentLine = MergingAlignmentLine(::max)

/** Merges two positions with this line's merge function. */
public fun AlignmentLine.compareAt(position1: Int, position2: Int): Int = merger(position1, position2)
