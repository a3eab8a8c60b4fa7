/*
 * Bundles a user id, basic profile and bound account list; id and list default empty.
 */
package com.beltelix.app.wedevotebible.model

data class AccountEntity(
    val userId: String = "",
    val basicEntity: UserBasicEntity = UserBasicEntity(),
    val bindInfoList: List<BindEntity> = emptyList(),
)
