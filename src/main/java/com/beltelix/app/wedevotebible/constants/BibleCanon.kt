package com.beltelix.app.wedevotebible.constants

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The testament a book belongs to; its JSON form is the books' canon code ("ot", "nt").
 */
@Serializable
enum class BibleCanon {
    @SerialName("ot")
    OldTestament,

    @SerialName("nt")
    NewTestament,
}
