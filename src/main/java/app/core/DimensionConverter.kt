package app.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Density-independent sizes: as Compose [Dp] values, or as their plain dp number. */
object DimensionConverter {
    fun dp(value: Int): Dp = value.dp

    fun fromInt(value: Int): Float = value.dp.value

    fun areEqual(a: Float, b: Float): Boolean = Dp(a) == Dp(b)

    fun hash(value: Float): Int = value.hashCode()
}
