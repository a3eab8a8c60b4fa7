/*
 * Declares three values, and ordinals follow declaration order: Active 0, ForMe 1, Grace 2.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayWallFace {
    Active,
    ForMe,
    Grace
}
