package com.beltelix.app.wedevotebible.network.model

import com.beltelix.app.wedevotebible.constants.ApiType
import kotlinx.serialization.Serializable

/** One entry of the server's API status list (GET /v3/system/apistatus): a kind of data that has changed. */
@Serializable
data class ApiStatusEntity(val apiType: String = "", val extraInfo: String? = null, val dataCount: Long = 0) {
    val apiTypeEnum: ApiType? get() = ApiType.entries.firstOrNull { it.value == apiType }
}
