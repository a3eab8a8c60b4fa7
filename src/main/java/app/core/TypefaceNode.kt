package app.core

import android.graphics.Typeface

class TypefaceNode(resolveResult: ResolveResult<*>, val next: TypefaceNode?) {

    @Suppress("UNCHECKED_CAST")
    val result = resolveResult as ResolveResult<Any>
    val initialValue: Any? = resolveResult.value
    val value: Typeface get() = initialValue as Typeface

    // True when this result, or any later one in the chain, no longer holds the value captured at construction.
    fun isStale(): Boolean = result.value !== initialValue || next?.isStale() == true
}
