/*
 * Wraps another mapping and returns its results unchanged, checking only results whose input
 * offset lies inside the source text's length.
 */
package app.core

import app.core.t0f
import app.core.tmn

/**
 * Offset mapping that checks the delegate's results for offsets inside the text bounds.
 */
class OffsetMappingWrapper(
    private val delegate: t0f,
    private val originalLength: Int,
    private val transformedLength: Int
) : t0f {
    override fun a(offset: Int): Int {
        val result = delegate.a(offset)
        // Offsets outside 0..transformedLength skip the check, e.g. offset -1 returns the
        // delegate's result directly.
        if (offset >= 0 && offset <= transformedLength) {
            tmn.b(result, originalLength, offset)
        }
        return result
    }
    
    override fun b(offset: Int): Int {
        val result = delegate.b(offset)
        if (offset >= 0 && offset <= originalLength) {
            tmn.a(result, transformedLength, offset)
        }
        return result
    }
}
