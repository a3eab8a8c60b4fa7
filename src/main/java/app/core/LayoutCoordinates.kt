package app.core

/**
 * Access to the layout coordinates of the pointer input modifier.
 */
inline val PointerInputModifierNode.layoutCoordinates: LayoutCoordinates
    get() = requireCoordinator(NodeKind(16))
