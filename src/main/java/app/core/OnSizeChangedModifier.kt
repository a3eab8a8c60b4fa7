package app.core

import androidx.compose.ui.unit.IntSize

internal class OnSizeChangedModifier(
    private var onSizeChanged: (IntSize) -> Unit
) : BaseItem(), OnRemeasuredModifier {
    override val measureEnabled: Boolean = true

    /**
     * The previous size passed to onSizeChanged.
     */
    private var lastSize = IntSize(Int.MIN_VALUE, Int.MIN_VALUE)

    /**
     * Updates to the given size. If there is a difference compared to the previous
     * size the handler will be invoked.
     */
    override fun updateSize(size: IntSize) {
        // The handler runs before lastSize is stored, so if it throws, the same size fires again
        // next time.
        if (lastSize != size) {
            onSizeChanged(size)
            lastSize = size
        }
    }

    fun setOnSizeChanged(onSizeChanged: (IntSize) -> Unit) {
        this.onSizeChanged = onSizeChanged
        // The reset makes the new handler receive the next size even if it matches the old one.
        lastSize = IntSize(Int.MIN_VALUE, Int.MIN_VALUE)
    }
}
