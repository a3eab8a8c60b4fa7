/*
 * One book's USFM code, name and count; fields default to empty or zero.
 */
package com.beltelix.app.wedevotebible.model

data class BookGroupEntity(
    val bookUsfm: String = "",
    val bookName: String = "",
    val count: Int = 0,
)
