/*
 * Top-level layout helpers: a shared do-nothing graphics layer callback, a constraints value, and
 * factories that wrap a lookahead placeable or an owner as a placement scope.
 */
package app.core

val emptyOnChanged: (GraphicsLayerScope) -> Unit = EmptyHandler
val zeroConstraints: Long = constraints()

fun lookaheadLayout(
    lookaheadCapablePlaceable: LookaheadCapablePlaceable,
): PlacementScope = DensityDelegate(lookaheadCapablePlaceable)

fun ownerLayout(owner: ViewHolderHost): PlacementScope = LayoutNodeScope(owner)

private object EmptyHandler : (GraphicsLayerScope) -> Unit {
    fun onEvent(scope: GraphicsLayerScope) {}
    override fun invoke(scope: GraphicsLayerScope) = onEvent(scope)
}
