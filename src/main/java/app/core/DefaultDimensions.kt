/*
 * Exposes a default size of 1.dp through a getter over a private constant.
 */
package app.core
import androidx.compose.ui.unit.dp

object DefaultDimensions {
  val defaultSize
    get() = DEFAULT_SIZE

  private val DEFAULT_SIZE = 1.dp
}
