/*
 * Holds reusable drawing objects for a border (an image bitmap, its canvas, a draw scope and an
 * outline path) and gives the holder value-style equality over all four.
 */
package app.core

/**
 * Border specific remember object
 */
internal class BorderCache(
    var imageBitmap: ImageBitmap? = null,
    var canvas: Canvas? = null,
    var canvasDrawScope: CanvasDrawScope? = null,
    private var borderPath: Path? = null,
) {
    /**
     * The first read builds the path with createPath and stores it in borderPath; since equals and
     * hashCode compare borderPath, that first read can change this cache's equality and hash.
     */
    val outline: Path
        get() {
            return borderPath ?: createPath().also {
                this.borderPath = it
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BorderCache) return false

        if (imageBitmap != other.imageBitmap) return false
        if (canvas != other.canvas) return false
        if (canvasDrawScope != other.canvasDrawScope) return false
        if (borderPath != other.borderPath) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageBitmap?.hashCode() ?: 0
        result = 31 * result + (canvas?.hashCode() ?: 0)
        result = 31 * result + (canvasDrawScope?.hashCode() ?: 0)
        result = 31 * result + (borderPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BorderCache(imageBitmap=$imageBitmap, " +
            "canvas=$canvas, " +
            "canvasDrawScope=$canvasDrawScope, " +
            "borderPath=$borderPath)"
    }
}
