/*
 * Holds platform binding details: id, nickname and avatar path, each empty by default.
 */
package com.beltelix.app.wedevotebible.model

data class BindEntity(
    val platformId: String = "",
    val nickname: String = "",
    val avatarPath: String = "",
)
