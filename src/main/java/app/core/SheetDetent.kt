package app.core

/** How tall a bottom sheet may grow, as a share of the screen height. */
enum class SheetDetent(val screenFraction: Float) {
    Medium(0.5f),
    Large(0.9f),
}
