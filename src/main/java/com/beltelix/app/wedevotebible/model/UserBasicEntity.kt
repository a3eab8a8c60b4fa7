/*
 * Holds a user's basic profile as immutable values. Every field defaults to an empty string, false
 * or zero, so a constructor call with no arguments yields a blank profile.
 */
package com.beltelix.app.wedevotebible.model

data class UserBasicEntity(
    val userName: String = "",
    val nickname: String = "",
    val avatarPath: String = "",
    val genderKey: String = "",
    val ageRangeKey: String = "",
    val country: String = "",
    val province: String = "",
    val city: String = "",
    val convertTimeKey: String = "",
    val addressDetail: String = "",
    val mobile: String = "",
    val email: String = "",
    val hasPassword: Boolean = false,
    val lastUpdateTime: Long = 0
)
