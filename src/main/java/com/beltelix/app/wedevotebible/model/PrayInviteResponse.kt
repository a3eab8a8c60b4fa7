/*
 * Lists the two actions a user can take on an invite.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 邀请响应动作。
 */
enum class PrayInviteResponse(
    val value: String
) {
    /**
     * value is the lowercase string form kept with each action.
     */
    Join("join"),
    NotNow("notnow")
}
