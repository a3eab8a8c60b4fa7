package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * A resource (Bible version, dictionary, ...) as the purchase and trial lists carry it; every field
 * has a default, and absent attribute or file lists stay null.
 */
@Serializable
data class ResponseResourceDetail(
    val resourceId: String = "",
    val resourceTypeId: String = "",
    val categoryId: String = "",
    val seriesId: Long = 0,
    val resourceName: String = "",
    val resourceAbbrName: String = "",
    val resourceDescription: String = "",
    val copyright: String = "",
    val language: String = "",
    val author: String = "",
    val displayOrder: Int = 0,
    val status: Int = 0,
    val remark: String = "",
    val coverImgPath: String = "",
    val source: String = "",
    val relateResourceIds: String = "",
    val resourceExternalLink: String = "",
    val publicFlag: Int = 0,
    val dataFileName: String = "",
    val syncKey: Long = 0,
    val attributes: List<ResponseResourceAttribute>? = null,
    val files: List<ResponseResourceFile>? = null,
)
