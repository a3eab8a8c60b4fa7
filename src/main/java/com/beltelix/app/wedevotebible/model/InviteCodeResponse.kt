/*
 * Serializable holder for an invite code, which may be null.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class InviteCodeResponse(
    var inviteCode: String?, // 邀请码
)
