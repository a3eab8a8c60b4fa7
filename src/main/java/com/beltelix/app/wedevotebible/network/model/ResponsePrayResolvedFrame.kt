package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

//祷告室匹配结果
@Serializable
data class ResponsePrayResolvedFrame(
    val frameId: String = "",
    val frameName: String = "",
    val language: String = "",
)
