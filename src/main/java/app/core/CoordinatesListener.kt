/*
 * Adds one callback to Modifier2.Listener that receives a changed TextLayoutResult2.
 */
package app.core

interface CoordinatesListener : Modifier2.Listener {

    fun onCoordinatesChanged(coordinates: TextLayoutResult2)
}
