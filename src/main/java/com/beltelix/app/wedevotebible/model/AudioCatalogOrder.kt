package com.beltelix.app.wedevotebible.model

/** The order an album's audio catalog is listed in. */
enum class AudioCatalogOrder {
    Ascending,
    Descending,
}
