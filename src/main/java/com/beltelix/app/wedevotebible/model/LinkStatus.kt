/*
 * Link status codes with a lookup from the raw Int.
 */
package com.beltelix.app.wedevotebible.model

enum class LinkStatus(val value: Int) {
    Invalid(0),
    Valid(1),
    OverLimit(2), // 超出限制
    TimeInvalid(3); // 时间失效

    companion object {
        /**
         * Any code outside 1–3, such as 0 or 7, becomes Invalid.
         */
        fun contentOf(value: Int): LinkStatus = when (value) {
            1 -> Valid
            2 -> OverLimit
            3 -> TimeInvalid
            else -> Invalid
        }
    }
}
