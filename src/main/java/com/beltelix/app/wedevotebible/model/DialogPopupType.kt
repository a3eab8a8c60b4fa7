/*
 * Maps a popup type string to a constant. contentOf compares against PlanCommonTransfer.value, so
 * only that exact string matches and everything else is Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class DialogPopupType(val value: String) {
    Unknown(""),
    PlanCommonTransfer("plan.common.transfer");

    companion object {
        fun contentOf(value: String): DialogPopupType {
            return if (value == PlanCommonTransfer.value) {
                PlanCommonTransfer
            } else {
                Unknown
            }
        }
    }
}
