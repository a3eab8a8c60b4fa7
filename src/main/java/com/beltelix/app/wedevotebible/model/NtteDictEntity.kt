/*
 * Pairs a Chinese word with its original word, number and status.
 */
package com.beltelix.app.wedevotebible.model

data class NtteDictEntity(
    val chineseWord: String = "",
    val originalWord: String = "",
    val originalNumber: String = "",
    val status: Int = 0,
)
