package com.beltelix.app.wedevotebible.model

/**
 * Declaration order fixes each constant's ordinal, so reordering changes any ordinal-based values.
 */
enum class OriginalType {
    BDAG,     //希腊
    CBOL,     //希伯来
    BHCD     //亚兰
}
