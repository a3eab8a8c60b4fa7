package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

//祷告室回想录标注分享响应
@Serializable
data class ResponsePrayReflectionShared(
    val reflectionId: String = "",
    val shared: Boolean = false,
)
