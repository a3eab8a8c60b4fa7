package app.core

import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope

/**
 * 측정 범위와 제약 조건(constraints)을 받아 레이아웃을 측정합니다.
 */
interface LayoutMeasurer {
    /**
     * constraints is a packed Long rather than a Constraints object.
     */
    fun measure(listUpdateBase: MeasureScope, constraints: Long): MeasureResult
}
