/*
 * Maps profile field keys such as "gender" to update kinds. fromValue compares the input with each
 * constant's own value, and every key it does not recognise returns Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class UserProfileUpdateType(val value: String) {
    Nickname("nickname"),
    AvatarPath("avatarPath"),
    Gender("gender"),
    AgeRange("ageRange"),
    ConvertTime("convertTime"),
    Unknown("");

    companion object {
        fun fromValue(value: String): UserProfileUpdateType {
            return when (value) {
                Nickname.value -> Nickname
                AvatarPath.value -> AvatarPath
                Gender.value -> Gender
                AgeRange.value -> AgeRange
                ConvertTime.value -> ConvertTime
                else -> Unknown
            }
        }
    }
}
