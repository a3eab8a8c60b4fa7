package app.core

/**
 * A magnified view around a point of interest.
 */
interface Magnifier {

    /**
     * The center position of this magnifier.
     */
    val center: Long
    /**
     * Shows the magnifier with the specified parameters.
     *
     * @param sourceCenter The center point of the magnifier's content.
     * @param magnifierCenter The displayed position of the magnifier.
     * @param zoom The zoom level for the magnifier content.
     */
    fun show(
        sourceCenter: Long,
        magnifierCenter: Long,
        zoom: Float
    )

    /**
     * Updates the magnifier.
     */
    fun update()

    /**
     * Dismisses the magnifier.
     */
    fun dismiss()
}
