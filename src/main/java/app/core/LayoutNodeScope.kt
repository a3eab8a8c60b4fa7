/*
 * Placement scope that answers coordinates, density, font scale, layout direction and height by
 * reading the owner and its root on each call.
 */
package app.core

private class LayoutNodeScope(
    private val owner: ViewHolderHost,
) : Placeable.PlacementScope() {
    override fun coordinates(): LayoutCoordinates = owner.root.layoutCoordinates()

    override fun fontScale(): Float = owner.density.fontScale()

    override fun getDensity(): Float = owner.density.getDensity()

    override fun layoutDirection(): LayoutDirection = owner.layoutDirection

    override fun height(): Int = owner.root.layoutHeight()
}
