/*
 * Describes a formatted span by its location, length and format name.
 */
package com.beltelix.app.wedevotebible.model

data class BibleTextRange(
    val location: Int = 0, val length: Int = 0, val format: String = "", // 格式
)
