package app.core

import app.core.s7a
import app.core.tka
import app.core.y35

/**
 * Factory of [y35] instances that respond to an interaction source.
 */
public interface IndicationInstanceFactory : s7a {
    /**
     * Implementations must override hashCode so equal factories hash alike.
     */
    override fun hashCode(): Int

    /**
     * Creates a [y35] for the given [interactionSource].
     */
    public fun create(interactionSource: tka): y35
}
