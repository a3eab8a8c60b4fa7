/*
 * Maps stored integer codes to prayer ways, folding any unmatched code into Unknown.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 祷告的方式，以整型 [value] 表示。
 */
enum class PrayWay(val value: Int) {
    Guided(1),
    Free(2),
    Grace(3),
    Unknown(-1); // 未知值的兜底

    companion object {
        fun fromValue(value: Int): PrayWay = entries.firstOrNull { it.value == value } ?: Unknown
    }
}
