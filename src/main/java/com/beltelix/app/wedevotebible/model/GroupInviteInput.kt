/*
 * Invite input: code and group id are required, share channel is nullable.
 */
package com.beltelix.app.wedevotebible.model

data class GroupInviteInput(
    val inviteCode: String,
    val groupId: String,
    val channel: ShareChannel?
)
