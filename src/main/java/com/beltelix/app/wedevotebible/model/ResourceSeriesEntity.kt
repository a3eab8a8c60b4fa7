package com.beltelix.app.wedevotebible.model

/**
 * 资源系列实体类
 */
data class ResourceSeriesEntity(
    val seriesId: Long = 0,            // 系列ID
    val seriesName: String = "",       // 系列名称
    val copyright: String = "",        // 版权信息
    val description: String = "",      // 描述
    val displayOrder: Int = 0,         // 显示顺序
    val resourceUpdated: Boolean = false // 资源是否有更新
)
