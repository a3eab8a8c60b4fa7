/*
 * Message record whose eight fields all default to 0 or empty, allowing no-argument construction.
 */
package com.beltelix.app.wedevotebible.model

data class SystemMessageEntity(
    val messageId: Long = 0,
    val readStatus: Int = 0,
    val title: String = "",
    val content: String = "",
    val updateTime: Long = 0,
    val publishId: Long = 0,
    val status: Int = 0,
    val flag: Int = 0
)
