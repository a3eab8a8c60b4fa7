/*
 * Maps a nullable account response into an account entity, turning each missing string into an
 * empty string so the entity holds no null strings.
 */
package com.beltelix.app.wedevotebible.model

fun AccountInfoResponse.toAccountEntity(): AccountEntity {
    // hasPassword and lastUpdateTime are copied with no default; a null bind list becomes an empty
    // list, and each bind item gets the same empty-string defaults.
    return AccountEntity(
        userId = userId ?: "",
        basicEntity = UserBasicEntity(
            userName = userName ?: "",
            nickname = nickname ?: "",
            avatarPath = avatarPath ?: "",
            genderKey = gender ?: "",
            ageRangeKey = ageRange ?: "",
            country = country ?: "",
            province = province ?: "",
            city = city ?: "",
            convertTimeKey = convertTime ?: "",
            addressDetail = addressDetail ?: "",
            mobile = mobile ?: "",
            email = email ?: "",
            hasPassword = hasPassword,
            lastUpdateTime = lastUpdateTime
        ),
        bindInfoList = (bindInfoList ?: emptyList()).map { bind ->
            BindEntity(
                platformId = bind.platformId ?: "",
                nickname = bind.nickname ?: "",
                avatarPath = bind.avatarPath ?: ""
            )
        }
    )
}
