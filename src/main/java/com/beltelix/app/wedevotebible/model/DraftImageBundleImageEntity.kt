/*
 * One bundled image: relative path plus MIME type, both empty by default.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DraftImageBundleImageEntity(
    val relativePath: String = "",
    val mimeType: String = ""
)
