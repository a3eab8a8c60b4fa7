package app.core
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Ruler
import androidx.compose.ui.unit.Density

/**
 * Because it extends Density, ruler values can be computed from dp and sp conversions.
 */
internal interface RulerScope2 : Density {

    /** Coordinates of the layout whose rulers are being set. */
    val coordinates: LayoutCoordinates

    /** Sets the value of this ruler. */
    fun Ruler.setRulerValue(value: Float)
}
