/*
 * Declares a Modifier2.Element that receives a TextLayoutResult2 through onCoordinates.
 */
package app.core

interface CoordinatesListener2 : Modifier2.Element {
    fun onCoordinates(coordinates: TextLayoutResult2)
}
