package com.beltelix.app.wedevotebible.model

/**
 * 字体文件数据模型
 *
 * [resourceId] 资源 ID
 * [bold] 粗体字体文件名
 * [regular] 常规体字体文件名
 * [italic] 斜体字体文件名
 * [light] 细体字体文件名
 */
data class FontFileEntity(
    val resourceId: String = "",
    val bold: String = "",
    val regular: String = "",
    val italic: String = "",
    val light: String = ""
)
