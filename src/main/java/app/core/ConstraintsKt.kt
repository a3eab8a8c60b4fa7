/*
 * Builds Long-encoded constraints from main-axis and cross-axis bounds, and reorders width and
 * height bounds into main and cross slots according to an Orientation. Every builder ends in
 * ConstraintsKt.Constraints, with bounds passed as main min, main max, cross min, cross max;
 * constraintsOf only returns its argument unchanged.
 */
package app.core

inline fun orientedConstraintsOf(mainAxisMin: Int, mainAxisMax: Int, crossAxisMin: Int, crossAxisMax: Int): Long {
    return constraintsOf(ConstraintsKt.Constraints(mainAxisMin, mainAxisMax, crossAxisMin, crossAxisMax))
}

inline fun constraintsOf(value: Long): Long {
    return value
}

// The main axis is the width for horizontal orientation and the height otherwise.
inline fun Long.swapAxes(orientation: Orientation): Long {
    // For a vertical orientation the height bounds fill the main slots and the width bounds the
    // cross slots, so minWidth 10 and maxHeight 50 become cross min 10 and main max 50.
    return orientedConstraintsOf(if (orientation == Orientation.Horizontal) Constraints(this).minWidth else Constraints(this).minHeight, if (orientation == Orientation.Horizontal) Constraints(this).maxWidth else Constraints(this).maxHeight, if (orientation == Orientation.Horizontal) Constraints(this).minHeight else Constraints(this).minWidth, if (orientation == Orientation.Horizontal) Constraints(this).maxHeight else Constraints(this).maxWidth)
}

/**
 * Omitted bounds always default to width for the main axis and height for the cross axis, whatever
 * the layout's orientation.
 */
inline fun constraintsFromBounds(constraints: Long, mainAxisMin: Int = Constraints(constraints).minWidth, mainAxisMax: Int = Constraints(constraints).maxWidth, crossAxisMin: Int = Constraints(constraints).minHeight, crossAxisMax: Int = Constraints(constraints).maxHeight): Long {
    return orientedConstraintsOf(mainAxisMin, mainAxisMax, crossAxisMin, crossAxisMax)
}

/**
 * Gives the same result as swapAxes, but calls ConstraintsKt.Constraints directly.
 */
inline fun toOrientedConstraints(constraints: Long, orientation: Orientation): Long {
    return if (orientation == Orientation.Horizontal) ConstraintsKt.Constraints(Constraints(constraints).minWidth, Constraints(constraints).maxWidth, Constraints(constraints).minHeight, Constraints(constraints).maxHeight) else ConstraintsKt.Constraints(Constraints(constraints).minHeight, Constraints(constraints).maxHeight, Constraints(constraints).minWidth, Constraints(constraints).maxWidth)
}
