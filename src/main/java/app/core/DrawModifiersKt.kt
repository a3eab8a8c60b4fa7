package app.core

/**
 * Creates a draw cache modifier that builds its drawing with [onBuildDrawCache] in a new
 * [DrawCacheScope].
 */
public fun createDrawCacheModifier(onBuildDrawCache: DrawCacheScope.() -> DrawResult): DrawCacheModifier {
    // Each call gets its own new DrawCacheScope, so cached drawing state is never shared between
    // modifiers built here.
    val drawCacheModifier = DrawCacheModifierImpl(DrawCacheScope(), onBuildDrawCache)
    return drawCacheModifier
}

/**
 * Appends a [DrawElement] that draws with [onDraw].
 */
public fun Modifier.drawBehind(onDraw: DrawScope.() -> Unit): Modifier {
    val element = DrawElement(onDraw)
    return then(element)
}

/**
 * Appends an element whose drawing is built by [onBuildDrawCache].
 */
public fun Modifier.drawWithCache(onBuildDrawCache: DrawCacheScope.() -> DrawResult): Modifier {
    val drawWithCacheModifier = DrawWithCacheElement(onBuildDrawCache)
    return then(drawWithCacheModifier)
}

/**
 * Appends a [DrawModifierElement] that draws with [onDraw] in a [ContentDrawScope].
 */
public fun Modifier.drawWithContent(onDraw: ContentDrawScope.() -> Unit): Modifier {
    val element = DrawModifierElement(onDraw)
    return then(element)
}
