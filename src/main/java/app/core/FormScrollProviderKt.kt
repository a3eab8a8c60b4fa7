package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun FormScrollProvider(
    scrollState: ScrollState2,
    content: @Composable (Modifier2) -> Unit
) {
    // Holds the form's current y offset in pixels, starting at 0 before first layout.
    val scrollY = remember { IntStateFactory.create(0) }
    // Rebuilt only when scrollState changes, so providers see a stable holder across
    // recompositions.
    val scrollYHolder = remember(scrollState) { ScrollPositionHolder(scrollState, scrollY) }
    val scrollMod = PositionModifiers.onPositioned(Modifier2) { coordinates ->
        onScrollChanged(scrollY, coordinates)
    }
    LocalValues.provideFor(LazyValueHolder.lazyValue.provide(scrollYHolder)) {
        content(scrollMod)
    }
}

// Stores the y position (float bits in the low 32 bits of the packed offset) as an int.
private fun onScrollChanged(scrollY: MutableIntState2, coordinates: TextLayoutResult2) {
    // Low 32 bits hold the y float; e.g. 120.7f is truncated to 120.
    scrollY.setValue(Float.fromBits((PositionHelpers.packedOffset(coordinates) and 0xFFFFFFFF).toInt()).toInt())
}
