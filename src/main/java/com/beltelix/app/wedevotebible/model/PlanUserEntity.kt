/*
 * Profile of a plan member, who counts as a Reader unless a role is given.
 */
package com.beltelix.app.wedevotebible.model

data class PlanUserEntity (
    val userId: String = "",
    val nickname: String = "",
    val avatarPath: String = "",
    val userRole: PlanUserRole = PlanUserRole.Reader) : PlatformSerializable
