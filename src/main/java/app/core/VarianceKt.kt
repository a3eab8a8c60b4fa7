/*
 * Merges two variances from the Kotlin reflection type model, and combineVariance only forwards to
 * mergeVariance.
 */
package app.core

import kotlin.reflect.jvm.internal.impl.types.Variance

public fun combineVariance(variance: Variance, that: Variance): Variance {
    return mergeVariance(variance, that);
}

// INVARIANT yields to the other variance; two different non-invariant variances conflict.
public fun mergeVariance(thisVariance: Variance, other: Variance): Variance {
    // This check comes first, so INVARIANT with INVARIANT returns INVARIANT.
    if (thisVariance == Variance.INVARIANT) {
        return other;
    } else {
        if (other == Variance.INVARIANT) {
            return thisVariance;
        } else {
            if (thisVariance == other) {
                return thisVariance;
            } else {
                // For example, IN with OUT reaches this line and throws, while IN with IN has
                // already returned.
                throw IllegalStateException("CONFLICTING_PROJECTION");
            }
        }
    }
}
