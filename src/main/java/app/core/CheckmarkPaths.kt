/*
 * Bundles two Paths and a PathMeasure, each defaulting to a new empty instance.
 */
package app.core

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure

class CheckmarkPaths(
    val checkPath: Path = Path(),
    val pathMeasure: PathMeasure = PathMeasure(),
    val pathToDraw: Path = Path(),
)
