/*
 * Modifier2 extensions that append an icon element to the chain. One variant also carries a
 * touch-bounds expansion, and overrideDescendants is passed through unchanged.
 */
package app.core

fun Modifier2.applyIcon(
  icon: Provider,
  overrideDescendants: Boolean = false
): Modifier2 {
  return then(IconElement(icon, overrideDescendants))
}

fun Modifier2.applyIconWithTouchBounds(
  icon: Provider,
  overrideDescendants: Boolean,
  touchBoundsExpansion: TouchBoundsExpansion
): Modifier2 {
  return then(TouchBoundsIconElement(icon, overrideDescendants, touchBoundsExpansion))
}
