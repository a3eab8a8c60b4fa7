package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

// App update URL entity.
@Serializable
data class AppUpdateUrlEntity(
    val url: String = "",
)
